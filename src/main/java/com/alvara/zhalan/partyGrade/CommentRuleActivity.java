/*
 * Shows the bundled comment_rule.htm asset in a WebView with JavaScript enabled, keeping followed
 * links inside that view; the header back button simply closes the screen.
 */
package com.alvara.zhalan.partyGrade;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

public class CommentRuleActivity extends Base2Activity {

    private static final String TAG = "CommentRuleActivity";

    private Context context;
    private WebView activity_questionnaire_wv;
    private LinearLayout testDialog;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_web);
        context = this;
        activity_questionnaire_wv = (WebView) findViewById(R.id.activity_questionnaire_wv);

        initWebView();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("党员评议规则说明");
        back.setOnClickListener(v -> {
            finish();
        });
    }

    private void initWebView() {

        // The page comes from the app's own assets, not the network.
        activity_questionnaire_wv.loadUrl("file:///android_asset/comment_rule.htm");
        WebSettings webSettings = activity_questionnaire_wv.getSettings();
        /*设置自适应屏幕*/
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The setting is then set to true two lines below; only that last value has effect.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);   // 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);       //设置支持JavaScript

        webSettings.setNeedInitialFocus(true);            // 当 WebView 调用requestFocus()时是否设置焦点，

        activity_questionnaire_wv.setWebViewClient(new MyWebViewClient());
        activity_questionnaire_wv.setWebChromeClient(new MyWebChromeClient());

    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Loading the URL into the same view and returning true keeps every followed link inside
         * this WebView instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Adds no overrides, so the WebView gets WebChromeClient's default handling.
     */
    private class MyWebChromeClient extends WebChromeClient {


    }
}
