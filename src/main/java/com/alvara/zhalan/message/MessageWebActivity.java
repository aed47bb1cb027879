/*
 * Shows one message's content in a WebView and, for some messages, offers a button to send a
 * receipt. onCreate reads the url, type, reply and id extras before assignViews, because
 * assignViews uses type, isReply and the user's category to decide whether the bottom button
 * appears and which state it shows. Tapping the button in its unreplied state calls postReply.
 * postReply posts the message id and, on success, switches the button to the replied,
 * non-clickable state. initWebView loads the url with JavaScript enabled and a logging
 * WebViewClient.
 */
package com.alvara.zhalan.message;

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

import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class MessageWebActivity extends Base2Activity {

    private static final String TAG = "CommentWebActivity";
    private WebView activity_questionnaire_wv;
    private String url;
    private String tittleText;
    private LinearLayout testDialog;
    private TextView testGrade;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private Button testFinish;
    private Button testAgain;
    private Context context;

    private Button activity_questionnaire_web_bottom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_web);
        context = this;
        activity_questionnaire_wv = (WebView) findViewById(R.id.activity_questionnaire_wv);
        url = getIntent().getStringExtra("url");
        // Missing extras default to 0: type 0 hides the button, and reply 0 selects the unreplied
        // state.
        type = getIntent().getIntExtra("type",0);
        isReply = getIntent().getIntExtra("reply",0);
        id = getIntent().getIntExtra("id",0);
        Log.e(TAG, "onCreate: " + url);
        assignViews();
        initWebView();
        initHeader();
    }
    private int type;
    private int isReply = 0;
    private void assignViews() {
        testDialog = (LinearLayout) findViewById(R.id.test_dialog);
        testGrade = (TextView) findViewById(R.id.test_grade);
        testFinish = (Button) findViewById(R.id.test_finish);
        testAgain = (Button) findViewById(R.id.test_again);
        activity_questionnaire_web_bottom = (Button) findViewById(R.id.activity_questionnaire_web_bottom);
        if (testDialog.getVisibility() == View.VISIBLE) {
            testDialog.setVisibility(View.GONE);
        }
        // The button shows only for type 2 messages when ContentsBean.userData has category 2. Its
        // text and state are still set below even when it is hidden.
        if(type == 2 && ContentsBean.userData.getCategory() == 2){
            activity_questionnaire_web_bottom.setVisibility(View.VISIBLE);
        }else {
            activity_questionnaire_web_bottom.setVisibility(View.GONE);
        }
        if(isReply == 0){
            activity_questionnaire_web_bottom.setText("回执");
            activity_questionnaire_web_bottom.setBackgroundResource(R.drawable.shape_f44336_bottom_btn);
            activity_questionnaire_web_bottom.setOnClickListener((v)->{
                postReply();
            });
        }else {
            // For a message already replied to, no listener is attached and clicks are disabled.
            activity_questionnaire_web_bottom.setClickable(false);
            activity_questionnaire_web_bottom.setText("已回执");
            activity_questionnaire_web_bottom.setBackgroundResource(R.drawable.shape_565656_bottom_btn);
        }

    }

    private int id;

    private void postReply() {
        // The id is sent as a string along with ContentsBean.token. On error the button stays
        // unchanged and the error goes to dealError.
        AppObservable.bindActivity(this, ApiHttp.http.postReplyMsg(ContentsBean.token, id+""))
                .subscribe((bean) -> {
                    activity_questionnaire_web_bottom.setText("已回执");
                    activity_questionnaire_web_bottom.setBackgroundResource(R.drawable.shape_565656_bottom_btn);
                    activity_questionnaire_web_bottom.setClickable(false);
                }, (e) -> {
                    dealError(e);
                });
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("消息");
        back.setOnClickListener((v) -> {
            finish();
        });
    }

    private void initWebView() {
        // loadUrl is called before the settings and clients below are applied.
        activity_questionnaire_wv.loadUrl(url);//加载url
        WebSettings webSettings = activity_questionnaire_wv.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);//启用JS脚本
        webSettings.setNeedInitialFocus(true);
        // The last setUseWideViewPort call wins, so the wide viewport ends up off.
        webSettings.setUseWideViewPort(false);
        activity_questionnaire_wv.setWebViewClient(new MyWebViewClient());
        activity_questionnaire_wv.setWebChromeClient(new MyWebChromeClient());
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading: " + url);
            // Deferring to super keeps the default handling; because a client is set, links open
            // inside this WebView rather than in another app.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
    }
}
