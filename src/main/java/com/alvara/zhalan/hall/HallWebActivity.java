/*
 * Shows one web page, chosen by the integer "type" Intent extra (0 when absent) and mapped to a
 * URL by ContentsBean.getTableHtml. onCreate reads type, sets up the header and the WebView's
 * clients and settings, then loads the page. The back control finishes the activity, and a custom
 * WebViewClient stops links with two URL prefixes from loading.
 */
package com.alvara.zhalan.hall;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;

public class HallWebActivity extends Base2Activity {
    private WebView activity_hall_web;
    private static final String TAG = "HallWebActivity";
    /**
     * Set from the Intent before initWeb runs, because initWeb builds its URL from it; the two
     * form screens here pass 1 and 2.
     */
    private int type;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_web);
        activity_hall_web = findViewById(R.id.activity_hall_web);
        type = getIntent().getIntExtra("type", 0);
        initHeader();
        initWeb();
        activity_hall_web.loadUrl(ContentsBean.getTableHtml(type));
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("\u529e\u4e8b\u6d41\u7a0b");
        back.setOnClickListener(v -> finish());
    }

    private void initWeb() {
        activity_hall_web.setWebChromeClient(new MyWebChromeClient());
        activity_hall_web.setWebViewClient(new MyWebViewClient());
        activity_hall_web.getSettings().setDefaultTextEncodingName("utf-8");
        //适应屏幕  大小自适应
        activity_hall_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //设置webview 自适应手机屏幕，默认为false
        activity_hall_web.getSettings().setUseWideViewPort(false);
        activity_hall_web.getSettings().setSupportZoom(true);
        //设置WebView默认字体大小
        activity_hall_web.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        Log.e(TAG, "initWeb: "+ Build.VERSION.SDK_INT);
        // This branch decides the final layout algorithm and replaces the NORMAL set above:
        // TEXT_AUTOSIZING exists from KitKat (API 19) on, so older devices keep NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity_hall_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            activity_hall_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        activity_hall_web.loadUrl(ContentsBean.getTableHtml(type));
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Returning true stops the WebView from following a URL that begins with "intent" or
         * "youku"; any other URL falls through to the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截跳转第三方应用的链接
            if (url.startsWith("intent") || url.startsWith("youku")) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
    }
}
