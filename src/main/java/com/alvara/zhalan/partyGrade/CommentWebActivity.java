package com.alvara.zhalan.partyGrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import com.alvara.zhalan.questionnaire.TestResultActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentWebActivity extends Base2Activity {

    private static final String TAG = "CommentWebActivity";

    private Context context;
    private WebView activity_questionnaire_wv;
    /**
     * Both come from the intent extras "url" and "tittle"; url is the first page loaded.
     */
    private String tittleText, url;
    private LinearLayout testDialog;
    private TextView testGrade;
    private Button testFinish;
    private Button testAgain;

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
        tittleText = getIntent().getStringExtra("tittle");
        Log.e(TAG, "onCreate: "+url );
        assignViews();
        initWebView();
        initHeader();
    }

    private void assignViews() {
        testDialog = (LinearLayout) findViewById(R.id.test_dialog);
        testGrade = (TextView) findViewById(R.id.test_grade);
        testFinish = (Button) findViewById(R.id.test_finish);
        testAgain = (Button) findViewById(R.id.test_again);

        // The result panel starts hidden.
        if (testDialog.getVisibility() == View.VISIBLE) {
            testDialog.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleText);
        back.setOnClickListener(v -> {
            showAlert();
        });
    }

    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", (dialog, which) -> {
            finish();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void initWebView() {
        activity_questionnaire_wv.loadUrl(url);
        WebSettings webSettings = activity_questionnaire_wv.getSettings();
        /*设置自适应屏幕*/
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(false);
        // Only this later call counts, so wide viewport support ends up on.
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);       //设置支持JavaScript

        webSettings.setNeedInitialFocus(true);            // 当 WebView 调用requestFocus()时是否设置焦点，

        activity_questionnaire_wv.setWebViewClient(new MyWebViewClient());
        activity_questionnaire_wv.setWebChromeClient(new MyWebChromeClient());

    }

    /**
     * Flips the result panel between shown and hidden.
     */
    private void showGoneView() {
        if (testDialog.getVisibility() == View.VISIBLE) {
            testDialog.setVisibility(View.GONE);
        } else {
            testDialog.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        showAlert();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading: " + url);
            // the page reports the final grade after '#'
            if (url.contains("http://success.app/#")) {
                Intent intent = new Intent(context, TestResultActivity.class);
                intent.putExtra("tittle", tittleText);
                intent.putExtra("text", tittleText + "为：");
                intent.putExtra("date", "打分日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                intent.putExtra("grade", url.split("#")[1]);
                startActivity(intent);
                finish();
            } else {
                // Any other address hides the result panel and is loaded into this same WebView;
                // returning true stops the WebView from handling it itself as well.
                if (testDialog.getVisibility() == View.VISIBLE) {
                    testDialog.setVisibility(View.GONE);
                }
                activity_questionnaire_wv.loadUrl(url);
            }
            return true;
        }

    }

    /**
     * Adds no overrides, so the WebView gets WebChromeClient's default handling.
     */
    private class MyWebChromeClient extends WebChromeClient {


    }
}
