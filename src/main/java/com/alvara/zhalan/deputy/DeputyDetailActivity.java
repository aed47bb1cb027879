/*
 * Displays one activity record loaded by id and lets the user post comments and toggle their
 * sign-up. onCreate takes "id" and "state" from the intent, creates its own loading dialog and
 * binds the views. initData then fetches the detail, and updateUI fills the text fields, the
 * participant list and the embedded page URL. Comments are posted from the Enter key in the footer
 * field, and the shown comment count is bumped locally. The sign-up button calls the join
 * endpoint, whose reply decides the button label and whether the success dialog appears;
 * confirming that dialog reloads the whole detail through initData.
 */
package com.alvara.zhalan.deputy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ActivityDetailBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.voluntaryActivity.ActivityCommentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 活动详情
 */
public class DeputyDetailActivity extends Base2Activity {
    private final static String TAG = "DeputyDetailActivity";
    private Context context;
    private TextView voluntaryFooterCommit;
    private EditText newsFooterEt;
    private RelativeLayout newsFooterPinglun;
    private TextView newsFooterNumber;
    private TextView itemActivityDetailTittle; //活动标题
    private TextView itemActivityDetailState; //所处状态
    private TextView activityDetailTime; //活动时间
    private TextView activityDetailNumber;
    private TextView activityDetailPeople;
    /**
     * Defaults to an empty string, but onCreate overwrites it with the intent extra, and every
     * request here sends it.
     */
    private String id = "";
    private String state = "";
    private WebView activity_detail_web;
    private TextView activity_detail_type; //活动类型
    private TextView activity_detail_money; //活动经费
    private TextView activity_detail_troubles; //解决问题个数
    private TextView activity_detail_unit; //工作单位
    private TextView activity_detail_trouble_people;
    private TextView activity_detail_count; //活动参与人数
    /**
     * This activity creates its own dialog instance in onCreate and shows and dismisses it around
     * every request.
     */
    private LoadingAlertDialog loadingAlertDialog;
    private RelativeLayout activity_detail_dialog; //弹出框
    private Button activity_detail_commit_succeed;//确定
    /**
     * Enter is acted on only for ACTION_DOWN, so one key press triggers a single submit; returning
     * true consumes that event so the EditText does not also handle it.
     */
    View.OnKeyListener onKeyListener = (v, keyCode, event) -> {
        if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            //处理事件
            submit();
            return true;
        } else {
            return false;
        }
    };

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_deputy);
        id = getIntent().getStringExtra("id");
        state = getIntent().getStringExtra("state");
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);

        // Views must be bound before initData, because the response callback writes into them.
        assignViews();
        initData();
        initHeader();

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("在职党员进社区");
        back.setOnClickListener(v -> finish());
    }

    private void assignViews() {

        newsFooterEt = (EditText) findViewById(R.id.news_footer_et);
        newsFooterPinglun = (RelativeLayout) findViewById(R.id.news_footer_pinglun);
        newsFooterNumber = (TextView) findViewById(R.id.news_footer_number);
        voluntaryFooterCommit = (TextView) findViewById(R.id.voluntary_footer_commit);
        activity_detail_web = (WebView) findViewById(R.id.activity_detail_web);

        // JavaScript is enabled for the detail page whose URL comes from the response.
        activity_detail_web.getSettings().setJavaScriptEnabled(true);
        activity_detail_web.setWebChromeClient(new MyWebChromeClient());
        // Setting a WebViewClient keeps link navigation inside this WebView; the subclass only
        // delegates to the default behaviour.
        activity_detail_web.setWebViewClient(new MyWebViewClient());

        // 设置输入框的回车事件
        newsFooterEt.setOnKeyListener(onKeyListener);

        // Tapping the comment counter opens the full comment list for the same activity id.
        newsFooterPinglun.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityCommentActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        });
        itemActivityDetailTittle = (TextView) findViewById(R.id.item_activity_detail_tittle);
        itemActivityDetailState = (TextView) findViewById(R.id.item_activity_detail_state);
        activityDetailTime = (TextView) findViewById(R.id.activity_detail_time);
        activityDetailNumber = (TextView) findViewById(R.id.activity_detail_number1);
        activityDetailPeople = (TextView) findViewById(R.id.activity_detail_people);
        activity_detail_type = (TextView) findViewById(R.id.activity_detail_type);
        activity_detail_money = (TextView) findViewById(R.id.activity_detail_money);
        activity_detail_troubles = (TextView) findViewById(R.id.activity_detail_troubles);
        activity_detail_unit = (TextView) findViewById(R.id.activity_detail_unit);
        activity_detail_trouble_people = (TextView) findViewById(R.id.activity_detail_trouble_people);
        activity_detail_count = (TextView) findViewById(R.id.activity_detail_count);
        activity_detail_dialog = (RelativeLayout) findViewById(R.id.activity_detail_dialog);
        activity_detail_commit_succeed = (Button) findViewById(R.id.activity_detail_commit_succeed);

        // The state label comes straight from the intent extra and is not updated by the detail
        // response.
        itemActivityDetailState.setText(state);
        voluntaryFooterCommit.setText("我要报名");

        // Closing the success dialog refetches the detail so the participant names and counts
        // reflect the new sign-up.
        activity_detail_commit_succeed.setOnClickListener(v -> {
            activity_detail_dialog.setVisibility(View.GONE);
            initData();
        });

    }

    @Override
    public void initData() {
        loadingAlertDialog.show();
        // The "2" argument is passed as is and matches the value getActivityJoin sends.
        AppObservable.bindActivity(this, ApiHttp.http.getActivityDetail(id, ContentsBean.token, "2")).subscribe(s -> {
            loadingAlertDialog.dismiss();
            updateUI(s);
        }, throwable -> {
            loadingAlertDialog.dismiss();
            dealError(throwable);
        });
    }

    private void submit() {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.postActivityTalk(id, ContentsBean.token, newsFooterEt.getText().toString()))
                .subscribe(s -> {
                    loadingAlertDialog.dismiss();
                    Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                    newsFooterEt.setText("");
                    // The counter is incremented locally instead of refetching: a shown "5"
                    // becomes "6" after a successful post. This relies on the label holding a
                    // plain integer, which updateUI sets from the response.
                    int num = Integer.parseInt(newsFooterNumber.getText().toString());
                    newsFooterNumber.setText(++num + "");
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }

    private void updateUI(ActivityDetailBean bean) {
        activity_detail_web.loadUrl(bean.getData().getUrl());
        itemActivityDetailTittle.setText(bean.getData().getTitle());
        // The timestamp is in seconds; multiplying by 1000L keeps the millisecond value in long
        // arithmetic, and the date is formatted in the device's default time zone.
        activityDetailTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(bean.getData().getTime_activity() * 1000L)));
        activityDetailNumber.setText(bean.getData().getCount_join() + "人");
        newsFooterNumber.setText(bean.getData().getNumber_comments() + "");


        // Only categories 1 to 3 have a label, so any other value leaves whatever text the view
        // already had.
        switch (bean.getData().getCategory()) {
            case 1:
                activity_detail_type.setText("民生求助");
                break;
            case 2:
                activity_detail_type.setText("社区公益");
                break;
            case 3:
                activity_detail_type.setText("社区管理");
                break;

        }

        activity_detail_money.setText(bean.getData().getMoney() + "元");
        activity_detail_troubles.setText(bean.getData().getFix_number());
        activity_detail_unit.setText(bean.getData().getUnit());
        activity_detail_count.setText(bean.getData().getPeo_number() + "人");
        activity_detail_trouble_people.setText(bean.getData().getSy_number() + "人");

        // An empty participant list hides the line, which also keeps deleteCharAt from running on
        // an empty builder.
        if (bean.getData().getUsers_join().size() == 0) {
            activityDetailPeople.setVisibility(View.GONE);
        } else {
            StringBuilder builder = new StringBuilder();
            for (ActivityDetailBean.DataBean.UsersJoinBean userBean : bean.getData().getUsers_join()) {
                builder.append(userBean.getUsername() + "、");
            }
            // Every name is followed by a separator, so the last character is dropped: ["A","B"]
            // builds "A、B、" and becomes "A、B".
            String people = builder.deleteCharAt(builder.length() - 1).toString();
            activityDetailPeople.setText(people);
            activityDetailPeople.setVisibility(View.VISIBLE);
        }


        if (bean.getData().getIs_join() == 1) {
            voluntaryFooterCommit.setText("取消报名");
        } else {
            voluntaryFooterCommit.setText("我要报名");
        }

        // The listener is attached only after the first successful load, so the button does
        // nothing until the detail has arrived.
        voluntaryFooterCommit.setOnClickListener(v ->
                getActivityJoin()
        );
    }

    /**
     * The same endpoint both joins and cancels, and the is_join value in the reply decides the
     * outcome. A value of 1 shows the success dialog, anything else shows the cancel toast, and
     * the button label is set from that same value.
     */
    private void getActivityJoin() {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this,
                ApiHttp.http.getActivityJoin(id, ContentsBean.token, "2")).subscribe(s -> {
            loadingAlertDialog.dismiss();
            Log.e(TAG, "getActivityJoin: " + s.toString());
            if (s.getData().getIs_join() == 1) {
                activity_detail_dialog.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, "已取消报名", Toast.LENGTH_SHORT).show();
            }
            voluntaryFooterCommit.setText(s.getData().getIs_join() == 1 ? "取消报名" : "我要报名");
        }, throwable -> {
            loadingAlertDialog.dismiss();
            dealError(throwable);
        });
    }


    /**
     * Returns the default decision, so links clicked in the page load inside this WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

    }
}
