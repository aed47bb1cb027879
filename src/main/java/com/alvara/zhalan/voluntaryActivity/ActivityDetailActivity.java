/*
 * onCreate reads the "id" and "state" extras, then initData fetches the detail for that id and
 * updateUI fills the web view, title, date, counts, joined names and the sign-up button. That
 * button's request toggles the sign-up: joining shows an overlay whose button hides it and
 * reloads, while leaving reloads at once. Enter in the footer box posts a comment, which bumps the
 * shown comment count without a reload. Every request shows the loading dialog and dismisses it on
 * success and on error alike, handing errors to dealError.
 */
package com.alvara.zhalan.voluntaryActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 志愿活动详情（类型 "1"）：报名/取消报名、回车发表评论、查看评论。
 */
public class ActivityDetailActivity extends Base2Activity {

    private Context context;
    private WebView activityDetailWeb;
    private TextView itemActivityDetailTittle;
    private TextView itemActivityDetailState;
    private TextView activityDetailTime;
    private TextView activityDetailCount;
    private TextView activityDetailNumber;
    private TextView activityDetailPeople;
    private EditText newsFooterEt;
    private RelativeLayout newsFooterPinglun;
    private TextView newsFooterNumber;
    private TextView voluntaryFooterCommit;
    private RelativeLayout activityDetailDialog;
    private Button activityDetailCommitSucceed;
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Replaced in onCreate by the intent extra; getStringExtra gives null when the opener leaves
     * it out.
     */
    private String id = "";
    /**
     * The row's status text from the list screen; it is shown as given and initData never
     * refreshes it.
     */
    private String state = "";

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        id = getIntent().getStringExtra("id");
        state = getIntent().getStringExtra("state");
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        // Order matters: assignViews binds the views and the listeners that use id, and initData's
        // reply writes into those views.
        initHeader();
        assignViews();
        initData();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("活动详情");
        back.setOnClickListener(v -> finish());
    }

    private void assignViews() {
        activityDetailWeb = (WebView) findViewById(R.id.activity_detail_web);
        itemActivityDetailTittle = (TextView) findViewById(R.id.item_activity_detail_tittle);
        itemActivityDetailState = (TextView) findViewById(R.id.item_activity_detail_state);
        activityDetailTime = (TextView) findViewById(R.id.activity_detail_time);
        activityDetailCount = (TextView) findViewById(R.id.activity_detail_count);
        activityDetailNumber = (TextView) findViewById(R.id.activity_detail_number);
        activityDetailPeople = (TextView) findViewById(R.id.activity_detail_people);
        newsFooterEt = (EditText) findViewById(R.id.news_footer_et);
        newsFooterPinglun = (RelativeLayout) findViewById(R.id.news_footer_pinglun);
        newsFooterNumber = (TextView) findViewById(R.id.news_footer_number);
        voluntaryFooterCommit = (TextView) findViewById(R.id.voluntary_footer_commit);
        activityDetailDialog = (RelativeLayout) findViewById(R.id.activity_detail_dialog);
        activityDetailCommitSucceed = (Button) findViewById(R.id.activity_detail_commit_succeed);

        // With a WebViewClient set, links in the page load inside this view instead of being
        // handed to another app.
        activityDetailWeb.getSettings().setJavaScriptEnabled(true);
        activityDetailWeb.setWebViewClient(new WebViewClient());
        itemActivityDetailState.setText(state);
        // 回车发表评论
        newsFooterEt.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down half counts, so one press posts once; returning true consumes the
            // Enter key.
            if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                submit();
                return true;
            }
            return false;
        });
        // The comment list gets the same activity id under the "id" extra it reads.
        newsFooterPinglun.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityCommentActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        });
        // Closing the joined overlay reloads, so the button label, join count and names match the
        // new state.
        activityDetailCommitSucceed.setOnClickListener(v -> {
            activityDetailDialog.setVisibility(View.GONE);
            initData();
        });
    }

    @Override
    public void initData() {
        loadingAlertDialog.show();
        // Both callbacks dismiss the dialog first, so neither a reply nor a failure leaves it
        // showing.
        AppObservable.bindActivity(this, ApiHttp.http.getActivityDetail(id, ContentsBean.token, "1")).subscribe(bean -> {
            loadingAlertDialog.dismiss();
            updateUI(bean);
        }, throwable -> {
            loadingAlertDialog.dismiss();
            dealError(throwable);
        });
    }

    private void updateUI(ActivityDetailBean bean) {
        ActivityDetailBean.DataBean data = bean.getData();
        activityDetailWeb.loadUrl(data.getUrl());
        itemActivityDetailTittle.setText(data.getTitle());
        // time_activity is in seconds; 1000L makes the product a long, so a value such as
        // 1500000000 becomes milliseconds without the wrap an int product would give. The day is
        // formatted in the device's default time zone.
        activityDetailTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(data.getTime_activity() * 1000L)));
        activityDetailCount.setText(data.getPeo_number() + "人");
        activityDetailNumber.setText(data.getCount_join() + "人");
        newsFooterNumber.setText(data.getNumber_comments() + "");
        // A null or empty list shows "暂无" instead of names.
        if (data.getUsers_join() == null || data.getUsers_join().size() == 0) {
            activityDetailPeople.setText("暂无");
        } else {
            StringBuilder builder = new StringBuilder();
            for (ActivityDetailBean.DataBean.UsersJoinBean user : data.getUsers_join()) {
                builder.append(user.getUsername()).append("、");
            }
            // Each name is followed by "、", and dropping the last character removes the trailing
            // one: users A and B give "A、B、", then "A、B". The list is non-empty in this branch, so
            // there is always one to drop.
            activityDetailPeople.setText(builder.deleteCharAt(builder.length() - 1).toString());
        }
        // is_join 1 means already signed up, so the button offers cancelling; any other value
        // offers joining. Both labels send the same request, and the listener is set again on each
        // reload.
        voluntaryFooterCommit.setText(data.getIs_join() == 1 ? "取消报名" : "我要报名");
        voluntaryFooterCommit.setOnClickListener(v -> getActivityJoin());
    }

    private void submit() {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.postActivityTalk(id, ContentsBean.token, newsFooterEt.getText().toString()))
                .subscribe(s -> {
                    loadingAlertDialog.dismiss();
                    Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                    newsFooterEt.setText("");
                    // Counts up from the label updateUI set, e.g. 12 becomes 13, instead of
                    // reloading; this needs the label to hold a plain integer.
                    int num = Integer.parseInt(newsFooterNumber.getText().toString());
                    newsFooterNumber.setText(++num + "");
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }

    // 报名与取消报名是同一个请求，返回的 is_join 为新的状态
    private void getActivityJoin() {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getActivityJoin(id, ContentsBean.token, "1")).subscribe(s -> {
            loadingAlertDialog.dismiss();
            // The reply's is_join is the state after the request: 1 shows the success overlay,
            // which reloads when closed; anything else shows a toast and reloads straight away.
            if (s.getData().getIs_join() == 1) {
                activityDetailDialog.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, "已取消报名", Toast.LENGTH_SHORT).show();
                initData();
            }
        }, throwable -> {
            loadingAlertDialog.dismiss();
            dealError(throwable);
        });
    }
}
