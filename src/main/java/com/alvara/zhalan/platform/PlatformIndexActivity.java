/*
 * Shows a paged list of supply and demand posts fetched from the server, with pull-to-refresh and
 * load-more. onResume restarts at page 1, and initData requests the current page and hands the
 * response to getResult. getResult builds the list on the first response and afterwards either
 * replaces or appends rows. The page counter is shared by both list listeners and getResult, which
 * leaves it pointing at the next page to fetch. The header's right button opens
 * PlatformReleaseActivity, and coming back from it runs onResume and so a fresh reload.
 */
package com.alvara.zhalan.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.PlatformIndexAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.PlatformIndexBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

/**
 * 供求信息列表
 */
public class PlatformIndexActivity extends Base2Activity {

    private Context context;

    private LRecyclerView activityQuestionIndexList;
    private PlatformIndexAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * page is the next page to request, starting at 1; totalPage comes from the pagination
     * metadata of the latest response and bounds load-more.
     */
    private int page = 1, totalPage;
    private String userId = "", tittleText = "";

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
        userId = getIntent().getStringExtra("userId");
        tittleText = getIntent().getStringExtra("tittle");

        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start as well as on every return, so the list restarts from page 1 each
        // time; on first start getResult handles this REFRESH as INIT.
        page = 1;
        initData(REFRESH);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(TextUtils.isEmpty(tittleText) ? "供求信息" : tittleText);
        back.setOnClickListener(view -> {
            finish();
        });
        r_tv.setText("发布");
        right.setOnClickListener(view -> {
            startActivity(new Intent(context, PlatformReleaseActivity.class));
        });
    }

    private void initData(final int type) {
        // The dialog is dismissed on both success and error; on error refreshComplete is still
        // called so the list's refresh or load-more indicator stops.
        loadingAlertDialog.show();

        AppObservable.bindActivity(this, ApiHttp.http.getPlatformIndex(ContentsBean.token, "" + page, "" + Base2Activity.row)).subscribe(bean -> {
            loadingAlertDialog.dismiss();
            getResult(bean, type);
        }, e -> {
            loadingAlertDialog.dismiss();
            activityQuestionIndexList.refreshComplete(Base2Activity.row);
            dealError(e);
        });
    }

    /**
     * Applies a response according to type, then advances page by one in every case.
     */
    private void getResult(PlatformIndexBean bean, int type) {

        totalPage = bean.getMeta().getPagination().getTotal_pages();

        int code = type;
        if (activityQuestionIndexList.getAdapter() == null) {
            // no adapter yet: set the list up first
            code = INIT;
        }
        switch (code) {
            case REFRESH:
                //刷新
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();

                activityQuestionIndexList.refreshComplete(Base2Activity.row);
                // A reload may bring more pages than the first load did.
                activityQuestionIndexList.setNoMore(false);
                activityQuestionIndexList.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                //加载更多
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();

                activityQuestionIndexList.refreshComplete(Base2Activity.row);
                break;
            case INIT:
                loadingAlertDialog.dismiss();

                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activityQuestionIndexList.addItemDecoration(divider);

                activityQuestionIndexList.setLayoutManager(new LinearLayoutManager(context));

                activityQuestionIndexList.setOnLoadMoreListener(() -> {
                    // With totalPage 3, loads request pages 2 and 3; after page 3 arrives page
                    // becomes 4, so the next scroll to the bottom fails 4 <= 3 and marks the list
                    // as having no more items instead of requesting.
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

                adapter = new PlatformIndexAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activityQuestionIndexList.setAdapter(mLRecyclerViewAdapter);

                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> startActivity(new Intent(context, PlatformDetailsActivity.class).putExtra("data", bean.getData().get(position))));

                //首次加载完成
                activityQuestionIndexList.refreshComplete(Base2Activity.row);
                // With a single page load-more stays off; a later REFRESH turns it back on if the
                // reload reports more pages.
                if (totalPage <= 1) {
                    activityQuestionIndexList.setLoadMoreEnabled(false);
                }

                break;
            case CHANGE:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
        }
        // After the first response page is 2, so any full reload has to reset it to 1, as both the
        // refresh listener and onResume do.
        page++;
    }
}
