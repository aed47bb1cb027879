/*
 * Shows one article in a WebView, with a header, a comment box, a comment counter, a favourite
 * button and a share button. The article comes from one of two serialized intent extras, "data" or
 * "data2", and every field lookup uses the first when it is non-null and the second otherwise.
 * onCreate reads the extras and then runs assignViews, which fills the header and footer, wires
 * the listeners and ends with initWeb loading the URL. After that, initUm builds the share
 * payload. Comment, favourite and share-report requests go through ApiHttp with
 * ContentsBean.token, bound to this activity by AppObservable, and failures are passed to
 * dealError.
 */
package com.alvara.zhalan.news;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ArticleSlideBean;
import com.alvara.zhalan.bean.CollectionBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.NewsListBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * dealError, which handles every failed request here, is not defined in this class and comes from
 * Base2Activity or its ancestors.
 */
public class NewsWebActivity extends Base2Activity {

    private static final String TAG = "NewsWebActivity";
    private EditText newsFooterEt;
    private RelativeLayout newsFooterPinglun;
    private ImageView newsFooterCollection;
    private ImageView newsFooterShare;
    private String url;
    private WebView activityNewsWebView;
    private LinearLayout activityNewsWeb;
    private View activityNewsWebFooter;
    /**
     * Article from the "data" extra; when it is null, every lookup falls back to dataBean2 from
     * "data2", so at least one of them must be present or the ternaries throw a
     * NullPointerException.
     */
    private NewsListBean.DataBean dataBean;
    private ArticleSlideBean.DataBean dataBean2;
    private Context context;
    private View realHeader;
    /**
     * Both headers get a back button that calls finish and the same styling; realHeader is made
     * visible only in the category 18–21 branch of assignViews, while falseHeader is always titled
     * "详情".
     */
    private View falseHeader;
    private TextView webTittle;
    private TextView time;
    private TextView from;
    /**
     * Shown before each comment or favourite request and dismissed on both the success path and
     * the error path.
     */
    private LoadingAlertDialog loadingAlertDialog;
    private TextView newsFooterNumber;
    private LinearLayout activity_news_web_header;

    /**
     * Returns LoginActivity as the class the base activity asks for.
     */
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be inflated before assignViews, because every findViewById call there
        // depends on it.
        setContentView(R.layout.activity_news_web);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        // Either extra may be absent; a null dataBean selects dataBean2 everywhere below.
        dataBean = (NewsListBean.DataBean) getIntent().getSerializableExtra("data");
        dataBean2 = (ArticleSlideBean.DataBean) getIntent().getSerializableExtra("data2");
        assignViews();

        // Builds the share payload in web, which umShow and onRequestPermissionsResult read, so it
        // must run before the share button can be used.
        initUm();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below so the WebView pauses and resumes along with the activity.
        activityNewsWebView.onResume();
    }

    /***
     * 状态栏透明
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only FLAG_TRANSLUCENT_STATUS, using OR or AND-NOT, so the other window
        // flags keep their values.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityNewsWebView.onPause();
    }

    /**
     * Share content: null until initUm runs, then reused for every share.
     */
    private UMWeb web;

    private void initUm() {
        // URL, thumbnail and title all use the same dataBean-then-dataBean2 fallback; the URL is
        // also kept in the url field.
        url = dataBean == null ? dataBean2.getUrl() : dataBean.getUrl();
        UMImage image = new UMImage(NewsWebActivity.this, dataBean == null ? dataBean2.getPic() : dataBean.getPic());//网络图片
        web = new UMWeb(url);
        web.setTitle(dataBean == null ? dataBean2.getTitle() : dataBean.getTitle());//标题
        web.setThumb(image);
    }

    private void assignViews() {
        activityNewsWeb = (LinearLayout) findViewById(R.id.activity_news_web);
        activityNewsWebView = (WebView) findViewById(R.id.activity_news_web_view);
        activityNewsWebFooter = findViewById(R.id.activity_news_web_footer);
        newsFooterEt = (EditText) findViewById(R.id.news_footer_et);
        newsFooterPinglun = (RelativeLayout) findViewById(R.id.news_footer_pinglun);
        newsFooterNumber = (TextView) findViewById(R.id.news_footer_number);
        newsFooterCollection = (ImageView) findViewById(R.id.news_footer_collection);
        newsFooterShare = (ImageView) findViewById(R.id.news_footer_share);
        webTittle = (TextView) findViewById(R.id.activity_news_web_tittle);
        time = (TextView) findViewById(R.id.activity_news_web_time);
        from = (TextView) findViewById(R.id.activity_news_web_from);
        activity_news_web_header = (LinearLayout) findViewById(R.id.activity_news_web_header);
        realHeader = findViewById(R.id.realHeader);
        falseHeader = findViewById(R.id.falseHeader);

        // Both headers contain children with the ids left and tittle, so each lookup is scoped to
        // its own header instead of using the activity's findViewById, which would return only the
        // first match.
        RelativeLayout back = (RelativeLayout) realHeader.findViewById(R.id.left);
        RelativeLayout back1 = (RelativeLayout) falseHeader.findViewById(R.id.left);
        back.setOnClickListener((e) -> finish());
        back1.setOnClickListener((e) -> finish());
        TextView tittle = (TextView) realHeader.findViewById(R.id.tittle);
        TextView tittle1 = (TextView) falseHeader.findViewById(R.id.tittle);
        realHeader.setBackgroundResource(R.color.headerBg);
        falseHeader.setBackgroundResource(R.color.headerBg);
        tittle.setTextColor(0xffffffff);
        tittle1.setTextColor(0xffffffff);
        tittle.setTextSize(18);
        tittle1.setTextSize(18);
        tittle1.setText("详情");

        // This category id decides the header and, in initWeb, the wide viewport; for 18, 19, 20
        // or 21, realHeader shows the article title and the in-page header block is hidden.
        int id = dataBean == null ? dataBean2.getArticle_category_id() : dataBean.getArticle_category_id();
        Log.e(TAG, "assignViews: " + id);
        if (id == 18 || id == 19 || id == 20 || id == 21) {
            realHeader.setVisibility(View.VISIBLE);
            activity_news_web_header.setVisibility(View.GONE);
            tittle.setText(dataBean == null ? dataBean2.getTitle() : dataBean.getTitle());
            realHeader.setBackgroundResource(R.color.headerBg);
        }
        String time_create = dataBean == null ? dataBean2.getTime_create() : dataBean.getTime_create();
        String source = dataBean == null ? dataBean2.getSource() : dataBean.getSource();
        // Same value as id; -16 blanks the source line, so category -16 shows "" while category 5
        // shows "文章来源：" followed by the source.
        int category_id = dataBean == null ? dataBean2.getArticle_category_id() : dataBean.getArticle_category_id();
        webTittle.setText(dataBean == null ? dataBean2.getTitle() : dataBean.getTitle());
        time.setText("发布时间：" + time_create);
        from.setText(category_id == -16 ? "" : "文章来源：" + source);

        // The comment count is turned into text by concatenation, and "0" hides the badge: a count
        // of 0 gives GONE, while 7 shows "7". submitResult later increments this text.
        String s_number = dataBean == null ? dataBean2.getNumber_comments() + "" : dataBean.getNumber_comments() + "";
        newsFooterNumber.setVisibility(s_number.equals("0") ? View.GONE : View.VISIBLE);
        newsFooterNumber.setText(s_number);
        // 0 shows icon_shoucang and any other value shows icon_shoucang_o; collectionResult
        // applies the same rule to the server's reply.
        int is_collection = dataBean == null ? dataBean2.getIs_collection() : dataBean.getIs_collection();
        newsFooterCollection.setImageResource(is_collection == 0 ? R.drawable.icon_shoucang : R.drawable.icon_shoucang_o);


        // Enter in the comment field submits through onKeyListener; the three footer buttons share
        // one click listener that switches on the view id.
        newsFooterEt.setOnKeyListener(onKeyListener);
        newsFooterCollection.setOnClickListener(onClickListener);
        newsFooterPinglun.setOnClickListener(onClickListener);
        newsFooterShare.setOnClickListener(onClickListener);
        // Called last, so the page loads only after every view is bound and styled.
        initWeb(id);

    }

    View.OnClickListener onClickListener = (v) -> {
        switch (v.getId()) {
            // Opens NewsCommentActivity with the article id, passed as a string in the "id" extra.
            case R.id.news_footer_pinglun:
                Intent intent = new Intent(context, NewsCommentActivity.class);
                intent.putExtra("id", dataBean == null ? dataBean2.getId() + "" : dataBean.getId() + "");
                startActivity(intent);
                break;
            case R.id.news_footer_collection:
                collection();
                break;
            case R.id.news_footer_share:

                // On API 23 and above, requests runtime permissions with code 123 and leaves
                // opening the share panel to onRequestPermissionsResult; older versions open it at
                // once through umShow.
                if (Build.VERSION.SDK_INT >= 23) {

                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                } else {
                    umShow();
                }
                break;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 123 is handled, and the panel opens once the dialog returns, whatever
        // grantResults contains; it builds the same ShareAction as umShow.
        if (requestCode == 123) {
            new ShareAction(this).withText("hello")
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                    .setCallback(umShareListener).open();
        }
    }

    private void umShow() {
        // Share panel with the text "hello", the web payload, the two WEIXIN targets and
        // umShareListener for the outcome.
        new ShareAction(NewsWebActivity.this).withText("hello")
                .withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN).setCallback(umShareListener).open();
    }

    /**
     * Turns the share outcome into a toast, and after a successful share reports it to the server
     * through postShare; the reply is ignored and only errors reach dealError.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            // An SMS result returns before both the toast and the server report.
            if (platform == SHARE_MEDIA.SMS) {
                return;
            }
            Toast.makeText(NewsWebActivity.this.context, " 分享成功啦", Toast.LENGTH_SHORT).show();
            //分享
            AppObservable.bindActivity(NewsWebActivity.this, ApiHttp.http.postShare(dataBean == null ? dataBean2.getId() + "" : dataBean.getId() + "", ContentsBean.token))
                    .subscribe(s -> {
                            },
                            e -> dealError(e));

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(NewsWebActivity.this.context, " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable is logged only when it is non-null.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NewsWebActivity.this.context, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void initWeb(int id) {

        // All settings are applied before loadUrl so that they take effect for the first page.
        activityNewsWebView.setWebChromeClient(new MyWebChromeClient());
        activityNewsWebView.setWebViewClient(new MyWebViewClient());
        activityNewsWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // The layout algorithm set here is replaced by the SDK check below.
        activityNewsWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        activityNewsWebView.getSettings().setBuiltInZoomControls(true);
        activityNewsWebView.getSettings().setDisplayZoomControls(true);
        activityNewsWebView.getSettings().setDomStorageEnabled(true);
        activityNewsWebView.getSettings().setJavaScriptEnabled(true);
        activityNewsWebView.getSettings().setNeedInitialFocus(true);
        // The wide viewport is used only for categories 18–21, the same ids that get realHeader in
        // assignViews.
        if (id == 18 || id == 19 || id == 20 || id == 21) {
            activityNewsWebView.getSettings().setUseWideViewPort(true);
        } else {
            activityNewsWebView.getSettings().setUseWideViewPort(false);
        }
        // KitKat and later use TEXT_AUTOSIZING; older versions use NORMAL.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activityNewsWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            activityNewsWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }


        // Same URL fallback as the url field set in initUm.
        activityNewsWebView.loadUrl(dataBean == null ? dataBean2.getUrl() : dataBean.getUrl());

    }

    /**
     * 重写WebChromeClient
     */
    private class MyWebChromeClient extends WebChromeClient {
    }

    /**
     * 重写WebViewClient
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // intent: and youku links are swallowed instead of being loaded
            if (url.startsWith("intent") || url.startsWith("youku")) {
                return true;
            } else {
                // Any other URL gets the default WebViewClient handling, which lets the WebView
                // load it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    View.OnKeyListener onKeyListener = (v, keyCode, event) -> {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Only the key-down of Enter submits and is consumed, so no newline is inserted;
                // the key-up and every other key return false, and the EditText handles them as
                // usual.
                if (KeyEvent.ACTION_DOWN == event.getAction()) {
                    submit();
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    };

    private void submit() {
        // Sends the article id, the token and the field's current text; the dialog stays up until
        // submitResult or the error branch dismisses it.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.postTalk(dataBean == null ? dataBean2.getId() + "" : dataBean.getId() + "", ContentsBean.token, newsFooterEt.getText().toString()))
                .subscribe(s -> {
                            submitResult();
                        },
                        e -> {
                            loadingAlertDialog.dismiss();
                            dealError(e);
                        });
    }

    private void submitResult() {
        loadingAlertDialog.dismiss();
        newsFooterEt.setText("");
        Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
        newsFooterNumber.setVisibility(View.VISIBLE);
        // An empty badge becomes "1"; otherwise the shown number goes up by one, so a hidden "0"
        // becomes a visible "1" and "7" becomes "8".
        if (TextUtils.isEmpty(newsFooterNumber.getText().toString())) {
            newsFooterNumber.setText("1");
        } else {
            newsFooterNumber.setText("" + (Integer.parseInt(newsFooterNumber.getText().toString()) + 1));
        }
    }

    private void collection() {

        loadingAlertDialog.show();
        // Sends the article id and token; the icon then follows the is_collection value in the
        // response rather than being changed locally.
        AppObservable.bindActivity(this, ApiHttp.http.getCollection(dataBean == null ? dataBean2.getId() + "" : dataBean.getId() + "", ContentsBean.token))
                .subscribe(collectionBean -> collectionResult(collectionBean),
                        e -> {
                            loadingAlertDialog.dismiss();
                            dealError(e);
                        });

    }

    private void collectionResult(CollectionBean collectionBean) {
        loadingAlertDialog.dismiss();
        // The response's message is shown as it arrives.
        Toast.makeText(context, collectionBean.getMessage(), Toast.LENGTH_SHORT).show();
        newsFooterCollection.setImageResource(collectionBean.getData().getIs_collection() == 0 ? R.drawable.icon_shoucang : R.drawable.icon_shoucang_o);
    }

    private String getHtmlData(String bodyHTML) {
        // Wraps a body fragment in a full document with a device-width viewport and zoom disabled,
        // plus CSS that caps images at the container width and keeps their aspect ratio.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }


}
