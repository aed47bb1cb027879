/*
 * Shows a paged list of activity entries for the user id passed in the launching intent, filtered
 * by an optional picked date and an optional search keyword. Every reload path (onResume, the
 * Enter key in the search box, a date pick and pull-to-refresh) resets page to 1 and calls
 * initData(REFRESH), while scrolling to the end calls initData(LOAD). initData shows the waiting
 * dialog, sends page, row and the filters, and hands the response to getResult, which builds the
 * list on the first response and afterwards replaces or appends rows. page and totalPage are
 * shared state: getResult advances page after each response, and the load-more listener compares
 * page with totalPage.
 */
package com.alvara.zhalan.deputy;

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
import android.widget.RelativeLayout;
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

public class DeputyIndexActivity extends Base2Activity {

    private Activity context;
    private LRecyclerView activityQuestionIndexList;
    private ImageButton navigationBtnLeft;
    private TextView navigationTvTitle;
    private TextView navigationBtnRight;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LoadingAlertDialog loadingAlertDialog;//等待框
    private RelativeLayout headerContainer;
    private LinearLayout headerActivityDate;
    private TextView headerActivityDateTv;
    private ImageView headerActivityDateIv;
    private EditText headerActivityEt;
    private ActivityIndexAdapter adapter;
    /**
     * Next page to request. It is reset to 1 before every reload and incremented by getResult
     * after each response, so once page 1 has loaded it holds 2.
     */
    private int page = 1;//页数
    /**
     * Page count taken from the latest response's pagination meta. Once page passes it, the
     * load-more listener stops requesting.
     */
    private int totalPage;
    private String userId = "";//用户id
    private String tittleText = "";
    /**
     * Page size sent with each request. It is also passed to every refreshComplete call on the
     * list.
     */
    private int row = 12;//每页行数

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_index);
        this.context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        activityQuestionIndexList = (LRecyclerView) findViewById(R.id.activity_question_index_list);
        // getStringExtra yields null when an extra is absent. The title falls back to a default
        // text when it is set, and userId is sent exactly as read.
        tittleText = getIntent().getStringExtra("tittle");
        userId = getIntent().getStringExtra("userId");
        assignViews();
    }

    /**
     * Runs on the first show after onCreate and again whenever the user comes back, for example
     * from DeputySponsorActivity or DeputyDetailActivity. Each time, the list is fetched again
     * from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        initData(REFRESH);
    }

    private void assignViews() {
        //头部布局
        headerActivityDate = (LinearLayout) findViewById(R.id.header_activity_date);
        headerActivityDateTv = (TextView) findViewById(R.id.header_activity_date_tv);
        headerActivityDateIv = (ImageView) findViewById(R.id.header_activity_date_iv);
        headerActivityEt = (EditText) findViewById(R.id.header_activity_et);
        //标题顶部
        navigationBtnLeft = (ImageButton) findViewById(R.id.navigation_btn_left);
        navigationBtnRight = (TextView) findViewById(R.id.navigation_btn_right);
        headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        navigationTvTitle = (TextView) findViewById(R.id.navigation_tv_title);
        navigationTvTitle.setText(TextUtils.isEmpty(tittleText) ? "志愿服务" : tittleText);
        navigationBtnLeft.setOnClickListener(v -> finish());
        //发布
        navigationBtnRight.setText("发起");
        navigationBtnRight.setVisibility(View.VISIBLE);
        navigationBtnRight.setOnClickListener(v -> startActivity(new Intent(context, DeputySponsorActivity.class)));
        //日期
        headerActivityDate.setOnClickListener(v -> showDateDialog());
        //搜索
        headerActivityEt.setOnKeyListener((v, keyCode, event) -> {
            // Enter produces both a down and an up event. Acting only on ACTION_DOWN runs the
            // search once per press, and returning true consumes the key.
            if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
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
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months and the picker's monthOfYear are zero-based, hence the +1. For example,
        // monthOfYear 2 and dayOfMonth 5 become "03" and "05".
        new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
            String months = String.format("%02d", monthOfYear + 1);
            String days = String.format("%02d", dayOfMonth);
            headerActivityDateTv.setText(year1 + "-" + months + "-" + days);
            // The icon is hidden once a date is chosen, and nothing in this class shows it again.
            headerActivityDateIv.setVisibility(View.GONE);
            page = 1;
            initData(REFRESH);
        }, year, month, day).show();
    }

    private void initData(final int type) {
        // Both the success and the error callback dismiss this dialog, so it never stays up after
        // a response.
        loadingAlertDialog.show();
        // The date goes out only when the label is non-empty and differs from its default literal;
        // otherwise it is null. An empty keyword is also sent as null, which leaves that filter
        // off.
        AppObservable.bindActivity(this, ApiHttp.http.getActivityIndex(ContentsBean.token,
                userId,
                "2",
                page + "",
                row + "",
                !TextUtils.isEmpty(headerActivityDateTv.getText().toString()) && !headerActivityDateTv.getText().toString().equals("日期") ? headerActivityDateTv.getText().toString() : null,
                TextUtils.isEmpty(headerActivityEt.getText().toString()) ? null : headerActivityEt.getText().toString()))
                .subscribe(activityIndexBean -> {
                            loadingAlertDialog.dismiss();
                            getResult(activityIndexBean, type);
                        }
                        , throwable -> {
                            loadingAlertDialog.dismiss();
                            // Stops the list's refresh or load indicator so the user can pull or
                            // scroll again. page is left unchanged, so the next attempt requests
                            // the same page.
                            activityQuestionIndexList.refreshComplete(row);
                            dealError(throwable);
                        });
    }

    //type: 1 刷新, 2 加载更多, 3 初始化列表, 4 重置数据
    private void getResult(final ActivityIndexBean bean, int type) {
        // totalPage is updated before the switch, so the load-more check always uses the latest
        // count.
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // Whatever type the caller asked for, the first response builds the list, because adapter
        // and mLRecyclerViewAdapter are still null until case INIT creates them.
        if (activityQuestionIndexList.getAdapter() == null) {
            type = INIT;
        }
        switch (type) {
            case REFRESH:
                adapter.clearData();
                adapter.addAll(bean);
                // 通知数据变化
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activityQuestionIndexList.setNoMore(false);
                activityQuestionIndexList.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // Takes the page number from the server, and the page++ at the end turns it into
                // the next page to fetch. For example, current_page 3 leaves page at 4.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                // 通知数据变化
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                break;
            case INIT:
                // Closes the waiting dialog again while the list is being built.
                loadingAlertDialog.dismiss();
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activityQuestionIndexList.addItemDecoration(divider);
                activityQuestionIndexList.setLayoutManager(new LinearLayoutManager(context));//添加布局管理器
                // For example, with totalPage 3, once page 3 has loaded page is 4. 4 <= 3 fails,
                // so the list is marked as having no more pages and no request is sent.
                activityQuestionIndexList.setOnLoadMoreListener(() -> {
                    if (page <= totalPage) {
                        initData(LOAD);
                    } else {
                        activityQuestionIndexList.setNoMore(true);
                    }
                });
                activityQuestionIndexList.setOnRefreshListener(() -> {
                    page = 1;
                    initData(REFRESH);
                });
                adapter = new ActivityIndexAdapter(context, bean, true);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activityQuestionIndexList.setAdapter(mLRecyclerViewAdapter);
                // Reads the id from bean's data at the clicked position and the state text shown
                // in the row. Both are passed to DeputyDetailActivity as string extras.
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    TextView state = (TextView) view.findViewById(R.id.item_activity_index_state);
                    Intent intent = new Intent(context, DeputyDetailActivity.class);
                    intent.putExtra("id", bean.getData().get(position).getId() + "");
                    intent.putExtra("state", state.getText().toString());
                    startActivity(intent);
                });
                activityQuestionIndexList.refreshComplete(row);
                // With one page or none, load-more is switched off until a reload brings more.
                if (totalPage <= 1) {
                    activityQuestionIndexList.setLoadMoreEnabled(false);
                }
                break;
            // Replaces the rows without touching the refresh indicator or the load-more state.
            case CHANGE:
                adapter.clearData();
                adapter.addAll(bean);
                // 通知数据变化
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
        }
        // Runs for every type, including INIT and REFRESH, so after any first-page response page
        // becomes 2.
        page++;
    }
}
