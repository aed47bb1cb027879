/*
 * Shows one exam page from the "url" extra in a WebView and watches its navigation for a success
 * address that carries the grade after '#'. When that address appears, a hidden grade panel is
 * shown. Its finish button opens TestResultActivity with the title, today's date and the grade,
 * and its retry button reloads the starting URL. Every other link loads in the same WebView with
 * the panel hidden. Both the header back button and the system back key ask for confirmation
 * before leaving.
 */
package com.alvara.zhalan.test;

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

public class TestWebActivity extends Base2Activity {
    private static final String TAG = "CommentWebActivity";
    private WebView activity_questionnaire_wv;
    private Context context;
    /**
     * url is the exam's starting address, kept for retries. tittleText comes from the "tittle"
     * extra and is both the header text and the title passed on to the result screen.
     */
    private String url, tittleText;
    /**
     * Grade panel with the grade text and the finish and retry buttons.
     */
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
        tittleText = getIntent().getStringExtra("tittle");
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
        // The panel starts hidden so it appears only after a success address.
        if (testDialog.getVisibility() == View.VISIBLE) {
            testDialog.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleText);
        // Leaving through the header goes through the same confirmation as the back key.
        back.setOnClickListener(view -> showAlert());
    }

    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TestWebActivity.this);
        builder.setTitle("提示");
        builder.setMessage("是否退出考试中心?");
        // A null listener makes cancel just close the dialog.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定",
                (dialog, which) -> TestWebActivity.this.finish());
        builder.create().show();
    }

    private void initWebView() {
        activity_questionnaire_wv.loadUrl(url);
        WebSettings webSettings = activity_questionnaire_wv.getSettings();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(false);

        // The later call wins, so the wide viewport is on.
        webSettings.setUseWideViewPort(true);
        //启用JS脚本
        webSettings.setJavaScriptEnabled(true);
        //步回自动聚焦第一个输入框
        webSettings.setNeedInitialFocus(true);
        activity_questionnaire_wv.setWebViewClient(new MyWebViewClient());
        activity_questionnaire_wv.setWebChromeClient(new MyWebChromeClient());
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading: " + url);
            if (url.contains("http://success.app/#")) {
                // Shows the grade panel; a second success URL keeps it shown with the new grade.
                showGoneView();
                testGrade.setText(url.split("#")[1]);
                testFinish.setOnClickListener(v -> {
                    Intent intent = new Intent(context, TestResultActivity.class);
                    intent.putExtra("tittle", tittleText);
                    intent.putExtra("date", "填写日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    intent.putExtra("grade", url.split("#")[1]);
                    startActivity(intent);
                    finish();
                });
                testAgain.setOnClickListener(v -> {
                    // Reloads the field url, which is the exam's start address, not the success
                    // address held in the parameter of the same name.
                    activity_questionnaire_wv.loadUrl(TestWebActivity.this.url);
                    if (testDialog.getVisibility() == View.VISIBLE) {
                        testDialog.setVisibility(View.GONE);
                    }
                });
            } else {
                if (testDialog.getVisibility() == View.VISIBLE) {
                    testDialog.setVisibility(View.GONE);
                }
                // Loading the link here and returning true keeps all navigation inside this
                // WebView and lets each link be checked first.
                activity_questionnaire_wv.loadUrl(url);
            }
            return true;
        }
    }

    private void showGoneView() {
        testDialog.setVisibility(View.VISIBLE);
    }

    /**
     * super is not called, so the back key closes the screen only through the dialog's confirm
     * button.
     */
    @Override
    public void onBackPressed() {
        showAlert();
    }

    private class MyWebChromeClient extends WebChromeClient {
    }

}
