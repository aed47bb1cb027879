/*
 * Paged list fetched with ApiHttp.http.getMyAnswer, using only the shared token, page and row. It
 * is shown with the same QuestionIndexAdapter and layout as LawIndexActivity. onResume reloads
 * from page 1; getResult builds the list on the first response and afterwards merges refreshes and
 * load-more pages. The page field, shared by the listeners and the request code, holds the next
 * page to ask for. Tapping a row opens QuestionDetailActivity with that row's data.
 */
package com.alvara.zhalan.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.QuestionIndexAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.QuestionIndexBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

/**
 * 我的回答
 */
public class MineQuestionIndexActivity extends Base2Activity {

    private Context context;
    private LoadingAlertDialog loadingAlertDialog;

    private QuestionIndexAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView activityQuestionIndexList;

    private int page = 1;
    private int totalPage;

    private String userId = "";
    private String tittleText = "";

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
        // The title comes only from this extra, with no default. getStringExtra gives null when
        // the extra is absent.
        tittleText = getIntent().getStringExtra("tittle");
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleText);
        back.setOnClickListener(v -> finish());
    }

    /**
     * Reloads from page 1 on first show and on each return to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        initData(REFRESH);
    }

    /**
     * Each call shows the loading dialog, including pull-to-refresh and load-more requests, and
     * both callbacks dismiss it.
     */
    private void initData(final int type) {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getMyAnswer(ContentsBean.token,
                "" + page, "" + row))
                .subscribe(questionIndexBean -> {
                    loadingAlertDialog.dismiss();
                    getResult(questionIndexBean, type);
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    // Ends the refresh or load indicator. page stays as it was, so a retry asks
                    // for the same page.
                    activityQuestionIndexList.refreshComplete(row);
                    dealError(throwable);
                });
    }

    private void getResult(final QuestionIndexBean bean, int type) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // Before the first INIT the adapter fields are null, so the first response builds the list
        // whatever type was asked for.
        if (activityQuestionIndexList.getAdapter() == null) {
            type = INIT;
        }
        switch (type) {
            case REFRESH:
                // Replaces the rows in place rather than rebuilding the adapter, so the listeners
                // and decoration set in INIT stay in effect.
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activityQuestionIndexList.setNoMore(false);
                activityQuestionIndexList.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // Uses the server's current page so the increment below stays aligned with what
                // was actually received.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                break;
            case INIT:
                loadingAlertDialog.dismiss();
                //1.设置分隔线
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activityQuestionIndexList.addItemDecoration(divider);
                //2.设置布局管理器
                activityQuestionIndexList.setLayoutManager(new LinearLayoutManager(context));
                //3.设置上下拉监听
                activityQuestionIndexList.setOnLoadMoreListener(() -> {
                    // page is one past the last page received. With total_pages 2, INIT leaves it
                    // at 2 and loading page 2 leaves it at 3. The next pull finds 3 > 2 and marks
                    // the end.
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
                //4.设置Adapter适配器
                adapter = new QuestionIndexAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activityQuestionIndexList.setAdapter(mLRecyclerViewAdapter);
                //5.设置Click点击事件
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    Intent intent = new Intent(context, QuestionDetailActivity.class);
                    // The adapter adds and clears rows in this bean's own list, so position finds
                    // the row shown.
                    intent.putExtra("data", bean.getData().get(position));
                    startActivity(intent);
                });
                // Stops the initial refresh indicator now that the list has its adapter and first
                // page.
                activityQuestionIndexList.refreshComplete(row);
                // Load-more is switched off while the list has at most one page.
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
        // Applies to every case, including a reload, which therefore leaves page at 2.
        page++;
    }
}
