/*
 * Shows a web page in a WebView under a fixed header title, loading the address from the system
 * property "zhalan.portal" or a built-in default. onCreate sets the layout, then hides the test
 * dialog, configures and loads the WebView, and finally sets the header title and back button. The
 * page runs with JavaScript, zoom controls and wide-viewport layout. Links the page opens are
 * logged and then loaded inside the same WebView.
 */
package com.alvara.zhalan.synthesize;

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

public class HulunBeirActivity extends Base2Activity {
    private static final String TAG = "FileWebActivity";
    private Context context;

    private LinearLayout testDialog;
    private TextView testGrade;
    private Button testFinish;
    private Button testAgain;
    private WebView activity_questionnaire_wv;

    /**
     * url is set in initWebView and read there for logging and loading.
     */
    private String url, tittleText;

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
        // assignViews needs the layout set above, since it looks up views that only exist
        // after setContentView.
        assignViews();
        initWebView();
        initHeader();
    }

    private void assignViews() {
        testDialog = (LinearLayout) findViewById(R.id.test_dialog);
        testGrade = (TextView) findViewById(R.id.test_grade);
        testFinish = (Button) findViewById(R.id.test_finish);
        testAgain = (Button) findViewById(R.id.test_again);
        // Hides the test dialog if the layout shows it, so it does not cover the page when the
        // screen opens.
        if (testDialog.getVisibility() == View.VISIBLE)
            testDialog.setVisibility(View.GONE);
    }


    @Override
    protected void initHeader() {
        // The base setup runs first because tittle and back are inherited from Base2Activity and
        // are used right below.
        super.initHeader();
        tittle.setText("呼伦贝尔智慧党建");
        // finish closes this screen and returns to whichever activity is below it in the back
        // stack.
        back.setOnClickListener(view -> finish());
    }


    private void initWebView() {
        // The site's address is the system property "zhalan.portal" when it is set.
        url = System.getProperty("zhalan.portal", "http://203.0.113.15:8090/");
        // Logs the address in use, whether the property value or the default.
        Log.e(TAG, "initWebView: " + url);
        WebSettings webSettings = activity_questionnaire_wv.getSettings();
        //支持使用屏幕控件或手势进行缩放
        webSettings.setBuiltInZoomControls(true);
        //排版适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //WebView是否支持加载屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Asks the WebView to give a page element focus when the view itself requests focus.
        webSettings.setNeedInitialFocus(true);
        //支持viewport宽度设置
        webSettings.setUseWideViewPort(true);
        // Both clients are set before loadUrl, so the first load already goes through
        // MyWebViewClient.
        activity_questionnaire_wv.setWebViewClient(new MyWebViewClient());
        activity_questionnaire_wv.setWebChromeClient(new MyWebChromeClient());
        activity_questionnaire_wv.loadUrl(url);
    }

    /**
     * Logs each link the page navigates to and returns the default result, which is false, so the
     * WebView loads the link itself instead of handing it to another app.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading: " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Has no overrides and so keeps default behaviour, but setting any WebChromeClient lets the
     * WebView show JavaScript alert dialogs, which it does not show when none is set.
     */
    private class MyWebChromeClient extends WebChromeClient {
    }
}
