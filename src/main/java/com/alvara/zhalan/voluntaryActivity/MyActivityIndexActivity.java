/*
 * Shows the signed-in user's own volunteer activities in a paged pull-to-refresh list, with a
 * header button to publish a new one. Every call to onResume reloads page 1. The first response
 * builds the list, its listeners and its adapters; later responses refresh, append or replace
 * rows. All loads share page: getResult advances it after every response, and the load-more
 * listener stops once page passes totalPage.
 */
package com.alvara.zhalan.voluntaryActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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

/**
 * 专门给"我的"里面的志愿活动页用的
 */
public class MyActivityIndexActivity extends Base2Activity {

    private LoadingAlertDialog loadingAlertDialog;
    private LRecyclerView activityQuestionIndexList;
    private Activity context;
    private ActivityIndexAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    // 页面标题，由上一页传入
    private String tittleText = "";

    /**
     * 第几页
     */
    private int page = 1;

    // 总共有多少页
    private int totalPage;

    // 传入的用户id
    private String userId = "";

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_index);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        activityQuestionIndexList = (LRecyclerView) findViewById(R.id.activity_question_index_list);
        // The title and user id come from the starting Intent extras "tittle" and "userId".
        tittleText = getIntent().getStringExtra("tittle");
        userId = getIntent().getStringExtra("userId");

        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also shows an activity just published from the right header button once
        // the user comes back.
        page = 1;
        initData(REFRESH);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleText);
        back.setOnClickListener(v -> finish());
        right.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivitySponsorActivity.class);
            startActivity(intent);
        });
    }

    /**
     * 获取我的活动数据
     * <p>
     * type:   负责控制最终的操作，是刷新页面，还是加载更多，还是
     * 更新/删除操作后的显示内容
     * <p>
     * 1 ----- 刷新页面
     * 2 ----- 加载更多
     * 3 ----- 初始化页面布局
     * 4 ----- 更新/删除操作后的显示内容
     */
    private void initData(int type) {
        // Each request uses the current page and the base class's row count; the type passed in is
        // used only when the response arrives.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getMyActivity(ContentsBean.token, page + "", row + ""))
                .subscribe(activityIndexBean -> {
                    loadingAlertDialog.dismiss();
                    getResult(activityIndexBean, type);
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    // Ends any pull-to-refresh or load-more spinner even when the request fails.
                    activityQuestionIndexList.refreshComplete(row);
                    dealError(throwable);
                });
    }

    private void getResult(ActivityIndexBean activityIndexBean, int type) {
        totalPage = activityIndexBean.getMeta().getPagination().getTotal_pages();

        // 看下列表是否已经存在
        if (activityQuestionIndexList.getAdapter() == null) {
            // Until the list has an adapter, any response takes the INIT path, even onResume's
            // REFRESH, because adapter and mLRecyclerViewAdapter are created only there.
            type = INIT;
        }

        switch (type) {
            // 下拉刷新
            case REFRESH:
                adapter.clearData();
                adapter.addAll(activityIndexBean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activityQuestionIndexList.setNoMore(false);
                activityQuestionIndexList.setLoadMoreEnabled(totalPage > 1);
                break;

            // 加载更多
            case LOAD:
                // The server's current page is taken first, and the shared increment below follows
                // it. With 3 pages, the first load leaves page at 2. A load-more sets it to 2 and
                // then 3, the next sets 3 and then 4, and a further pull finds 4 > 3 and shows no
                // more.
                page = activityIndexBean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(activityIndexBean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);

                break;

            // 初始化页面布局，只有第一次进入的时候才会进入此方法
            case INIT:
                loadingAlertDialog.dismiss();
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activityQuestionIndexList.addItemDecoration(divider);

                activityQuestionIndexList.setLayoutManager(new LinearLayoutManager(context));

                // The listener compares page with the totalPage of the latest response, since both
                // fields are updated on every result.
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

                // Created only here, so the REFRESH, LOAD and CHANGE paths rely on a first INIT
                // having run.
                adapter = new ActivityIndexAdapter(context, activityIndexBean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activityQuestionIndexList.setAdapter(mLRecyclerViewAdapter);

                // 设置监听
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    // The state text shown in the row is passed on as displayed, along with the
                    // item id.
                    TextView state = (TextView) view.findViewById(R.id.item_activity_index_state);

                    Intent intent = new Intent(context, ActivityDetailActivity.class);
                    // The adapter adds and clears rows in this bean's own list, so position finds
                    // the row shown.
                    intent.putExtra("id", "" + activityIndexBean.getData().get(position).getId());
                    intent.putExtra("state", state.getText().toString());
                    startActivity(intent);
                });

                activityQuestionIndexList.refreshComplete(row);

                // 如果只有1页数据，就不能让上拉加载
                if (totalPage <= 1) {
                    // Load-more is switched off here until a refresh brings more pages.
                    activityQuestionIndexList.setLoadMoreEnabled(false);
                }

                break;

            // 更新/删除操作后的显示内容
            case CHANGE:
                // Replaces all rows like REFRESH does, but leaves the refresh spinner and the
                // load-more settings untouched.
                adapter.clearData();
                adapter.addAll(activityIndexBean);
                // 通知刷新
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
        }

        // Runs after every type, so after INIT or REFRESH the next load-more asks for page 2.
        page++;
    }
}
