/*
 * Shows a questionnaire page in a WebView, with the URL and title taken from the launching intent.
 * The WebViewClient intercepts every navigation. A URL containing the success address closes this
 * screen and opens TestResultActivity with the fill-in date, and any other URL is loaded in the
 * same WebView. The header back button and the system back button both go through the same exit
 * confirmation.
 */
package com.alvara.zhalan.questionnaire;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuestionnaireWebActivity extends Base2Activity{
    private static final String TAG = "QuestionnaireWebActivit";
    private Context context;

    private WebView activity_questionnaire_wv;
    private String url;
    private String tittleText;



    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_web);

        context = this;
        activity_questionnaire_wv = findViewById(R.id.activity_questionnaire_wv);
        url = getIntent().getStringExtra("url");
        tittleText = getIntent().getStringExtra("tittle");
        Log.e(TAG, "onCreate: "+url );
        // The WebView is set up before the header so the page starts loading as soon as the
        // activity is created.
        initWebView();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleText);
        back.setOnClickListener(view -> {
            showAlert();
        });
    }

    private void showAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出问卷调查?");
        // A null listener lets "cancel" just close the dialog; only the positive button finishes
        // the activity.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", (dialog, which) -> finish());
        builder.create().show();
    }

    private void initWebView(){
        activity_questionnaire_wv.loadUrl(url);
        WebSettings webSettings = activity_questionnaire_wv.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(true);
        activity_questionnaire_wv.setWebViewClient(new MyWebViewClient());
        activity_questionnaire_wv.setWebChromeClient(new MyWebChromeClient());
    }

    private class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading: "+url );
            // A URL containing this address marks the questionnaire as completed instead of being
            // loaded.
            if (url.contains("http://success.app/")){
                Intent intent = new Intent(context, TestResultActivity.class);
                intent.putExtra("tittle", "填写问卷");
                // The date is today's date as a four-digit year, a two-digit month and a two-digit
                // day, joined by hyphens.
                intent.putExtra("date", "填写日期："+new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                startActivity(intent);
                // Finishing here means back from the result screen does not return to the filled
                // form.
                finish();
            }else {
                activity_questionnaire_wv.loadUrl(url);
            }
            // Returning true tells the WebView that the navigation was handled here, either by the
            // loadUrl above or by leaving the page.
            return true;
        }

    }

    /**
     * Adds no behaviour beyond the defaults of WebChromeClient.
     */
    private class MyWebChromeClient extends WebChromeClient{

    }

    /**
     * Back goes through the confirmation dialog instead of closing the questionnaire straight
     * away.
     */
    @Override
    public void onBackPressed() {
        showAlert();
    }
}
