/*
 * Opens an attachment, given as a file address in the "url" extra, inside a WebView by wrapping
 * that address in a preview service address. The layout is the same one the exam page uses, so the
 * grade panel is looked up and kept hidden; nothing here makes it visible. Zoom and overview mode
 * are on so pages fit the screen and can be enlarged, and links are left to the WebView.
 */
package com.alvara.zhalan.unit;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

public class FileWebActivity extends Base2Activity {
    private static final String TAG = "FileWebActivity";
    private WebView activity_questionnaire_wv;
    private Context context;
    private String url, tittleText;
    private LinearLayout testDialog;
    private TextView testGrade;
    private Button testFinish, testAgain;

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
        url = getIntent().getStringExtra("url");
        Log.e(TAG, "onCreate: " + url);
        assignViews();
        initWebView();
        initHeader();
    }

    private void assignViews() {
        testDialog = (LinearLayout) findViewById(R.id.test_dialog);
        testGrade = (TextView) findViewById(R.id.test_grade);
        testFinish = (Button) findViewById(R.id.test_finish);
        testAgain = (Button) findViewById(R.id.test_again);
        if (testDialog.getVisibility() == View.VISIBLE) {
            testDialog.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("附件");
        // The header back button closes the screen at once, without the confirmation used on the
        // exam page.
        back.setOnClickListener(view -> finish());
    }

    private void initWebView() {
        // Files are shown through the online document preview service, whose address is the system
        // property "zhalan.preview" when it is set.
        url = System.getProperty("zhalan.preview", "http://ow365.cn/?i=YOUR_OW365_ID") + "&furl=" + url;
        Log.e(TAG, "initWebView: " + url);
        WebSettings webSettings = activity_questionnaire_wv.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Together with the wide viewport below, overview mode starts zoomed out so the page width
        // fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setUseWideViewPort(true);
        activity_questionnaire_wv.setWebViewClient(new MyWebViewClient());
        activity_questionnaire_wv.setWebChromeClient(new MyWebChromeClient());
        // Loaded after the clients are set, so link loads from the start go through
        // MyWebViewClient.
        activity_questionnaire_wv.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading: " + url);
            // The default returns false, so the WebView loads the link itself; this override only
            // logs it.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
    }
}
