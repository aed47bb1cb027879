/*
 * Opens the page given by the url extra in a WebView, shows the title extra in the header, and
 * finishes the screen when back is pressed. assignViews configures the view and starts loading
 * before initHeader sets the title. The WebViewClient drops links whose URL starts with one of two
 * prefixes.
 */
package com.alvara.zhalan.home;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

public class Da19Activity extends Base2Activity{
    private WebView activityNewsWebView;
    private LinearLayout activityNewsWebHeader;
    private LinearLayout activityNewsWeb;
    private String tittleText;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_19);

        // Both extras are read before assignViews, which loads url, and before initHeader, which
        // shows tittleText.
        tittleText = getIntent().getStringExtra("tittle");
        url = getIntent().getStringExtra("url");

        assignViews();
        initHeader();
    }

    private void assignViews() {
        activityNewsWeb = (LinearLayout) findViewById(R.id.activity_news_web);
        activityNewsWebHeader = (LinearLayout) findViewById(R.id.activity_news_web_header);
        activityNewsWebView = (WebView) findViewById(R.id.activity_news_web_view);
        activityNewsWebView.setWebChromeClient(new MyWebChromeClient());
        activityNewsWebView.setWebViewClient(new MyWebViewClient());

        // JavaScript and DOM storage are switched on for the loaded page, and wide-viewport layout
        // is turned off.
        activityNewsWebView.getSettings().setJavaScriptEnabled(true);
        activityNewsWebView.getSettings().setDefaultTextEncodingName("utf-8");
        activityNewsWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        activityNewsWebView.getSettings().setDomStorageEnabled(true);
        activityNewsWebView.getSettings().setNeedInitialFocus(true);
        activityNewsWebView.getSettings().setUseWideViewPort(false);

        activityNewsWebView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the link is handled, so nothing is loaded for these
            // two prefixes; every other URL gets the default handling.
            if (url.startsWith("intent") || url.startsWith("youku")) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        back.setOnClickListener(v->finish());
        tittle.setText(tittleText);
    }

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }
}
