/*
 * Each resume, Enter in the search box, date pick or pull-to-refresh sets page back to 1 and calls
 * initData(REFRESH), while reaching the list's end calls initData(LOAD). initData sends the date
 * and keyword filters with page and row, and getResult applies the reply. The first reply takes
 * the INIT branch whatever its type, because no adapter is set yet; that branch builds the adapter
 * and the list's listeners once. page then always holds the next page to ask for, checked against
 * totalPage from the latest reply.
 */
package com.alvara.zhalan.voluntaryActivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.ActivityIndexAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ActivityIndexBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.util.Calendar;

/**
 * 志愿服务：类型 "1" 的活动列表，可按日期和关键字筛选，每次回到页面从第 1 页重新加载。
 */
public class ActivityIndexActivity extends Base2Activity {

    private Activity context;
    private LRecyclerView activityQuestionIndexList;
    private ImageButton navigationBtnLeft;
    private TextView navigationTvTitle;
    private TextView navigationBtnRight;
    private TextView headerActivityDateTv;
    private ImageView headerActivityDateIv;
    private EditText headerActivityEt;
    private LinearLayout headerActivityDate;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LoadingAlertDialog loadingAlertDialog;
    private ActivityIndexAdapter adapter;
    private int page = 1;//下一次请求的页数
    /**
     * Set from every reply's pagination; the load-more listener stops asking once page passes it.
     */
    private int totalPage;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_index);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate makes the initial load; later ones reload after coming
        // back from the detail or sponsor screen.
        page = 1;
        initData(REFRESH);
    }

    private void assignViews() {
        activityQuestionIndexList = (LRecyclerView) findViewById(R.id.activity_question_index_list);
        headerActivityDate = (LinearLayout) findViewById(R.id.header_activity_date);
        headerActivityDateTv = (TextView) findViewById(R.id.header_activity_date_tv);
        headerActivityDateIv = (ImageView) findViewById(R.id.header_activity_date_iv);
        headerActivityEt = (EditText) findViewById(R.id.header_activity_et);
        navigationBtnLeft = (ImageButton) findViewById(R.id.navigation_btn_left);
        navigationTvTitle = (TextView) findViewById(R.id.navigation_tv_title);
        navigationBtnRight = (TextView) findViewById(R.id.navigation_btn_right);
        navigationTvTitle.setText("志愿服务");
        navigationBtnLeft.setOnClickListener(v -> finish());
        //发起
        navigationBtnRight.setText("发起");
        navigationBtnRight.setVisibility(View.VISIBLE);
        navigationBtnRight.setOnClickListener(v -> startActivity(new Intent(context, ActivitySponsorActivity.class)));
        headerActivityDate.setOnClickListener(v -> showDateDialog());
        //搜索
        headerActivityEt.setOnKeyListener((v, keyCode, event) -> {
            if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                // A new keyword restarts from page 1; initData reads the box's text itself.
                page = 1;
                initData(REFRESH);
                return true;
            }
            return false;
        });
    }

    //日期弹框
    private void showDateDialog() {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            // monthOfYear is zero-based, hence the +1, and month and day are zero-padded: month
            // index 0 with day 5 gives "-01-05".
            headerActivityDateTv.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));
            // Nothing in this class resets the date text, so once a date is picked that filter
            // stays on for every later load.
            headerActivityDateIv.setVisibility(View.GONE);
            page = 1;
            initData(REFRESH);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    //type: 1 刷新, 2 加载更多
    private void initData(final int type) {
        loadingAlertDialog.show();
        // The placeholder "日期" or an empty label passes null for the date, and an empty box passes
        // null for the keyword, in place of that filter.
        String date = headerActivityDateTv.getText().toString();
        String keyword = headerActivityEt.getText().toString();
        AppObservable.bindActivity(this, ApiHttp.http.getActivityIndex(ContentsBean.token,
                null,
                "1",
                page + "",
                row + "",
                TextUtils.isEmpty(date) || date.equals("日期") ? null : date,
                TextUtils.isEmpty(keyword) ? null : keyword))
                .subscribe(bean -> {
                    loadingAlertDialog.dismiss();
                    getResult(bean, type);
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    // A failed request still ends the list's refresh or load-more state, so the
                    // indicator does not keep spinning.
                    activityQuestionIndexList.refreshComplete(row);
                    dealError(throwable);
                });
    }

    //type: 1 刷新, 2 加载更多, 3 初始化列表
    private void getResult(ActivityIndexBean bean, int type) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        if (activityQuestionIndexList.getAdapter() == null) {
            // No adapter yet means this is the first reply, so it builds the list even when the
            // request was a REFRESH.
            type = INIT;
        }
        switch (type) {
            case REFRESH:
                // A refresh swaps the rows inside the same adapter rather than building a new one.
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activityQuestionIndexList.setNoMore(false);
                // Load more is allowed only when the reply reports more than one page.
                activityQuestionIndexList.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // Takes the page the server says it returned; the page++ below then points at the
                // one after, e.g. current_page 2 leaves page 3.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                break;
            case INIT:
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activityQuestionIndexList.addItemDecoration(divider);
                activityQuestionIndexList.setLayoutManager(new LinearLayoutManager(context));
                activityQuestionIndexList.setOnLoadMoreListener(() -> {
                    // With totalPage 3, page is 2 after the first load; loading pages 2 and 3
                    // leaves it at 3 and then 4, so the next pull finds 4 > 3 and marks the end.
                    if (page <= totalPage) {
                        initData(LOAD);
                    } else {
                        activityQuestionIndexList.setNoMore(true);
                    }
                });
                // Pull-to-refresh restarts at page 1, as a resume does.
                activityQuestionIndexList.setOnRefreshListener(() -> {
                    page = 1;
                    initData(REFRESH);
                });
                adapter = new ActivityIndexAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activityQuestionIndexList.setAdapter(mLRecyclerViewAdapter);
                // The adapter keeps this bean and changes its list in place, so positions stay valid.
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    TextView state = (TextView) view.findViewById(R.id.item_activity_index_state);
                    Intent intent = new Intent(context, ActivityDetailActivity.class);
                    intent.putExtra("id", bean.getData().get(position).getId() + "");
                    // The row's status text travels along, so the detail screen shows the same
                    // label.
                    intent.putExtra("state", state.getText().toString());
                    startActivity(intent);
                });
                activityQuestionIndexList.refreshComplete(row);
                // A single page of results turns load more off from the start.
                if (totalPage <= 1) {
                    activityQuestionIndexList.setLoadMoreEnabled(false);
                }
                break;
        }
        // Runs for every type, so after a first-page REFRESH or INIT page becomes 2.
        page++;
    }
}
