/*
 * Shows the paged list of questionnaires, refilled from page 1 on every resume, and opens the
 * tapped questionnaire's URL in QuestionnaireWebActivity. initData requests the page held in the
 * page field, and initDataResult applies the result. The first result arrives while no adapter is
 * set, so it is treated as INIT and builds the adapter and the refresh and load-more listeners.
 * Every result then advances page, and the load-more listener compares page with totalPage.
 */
package com.alvara.zhalan.questionnaire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.QuestionnaireAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.QuestionnaireBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class QuestionnaireActivity extends Base2Activity{

    private static final String TAG = "QuestionnaireActivity";

    private Context context;

    private LRecyclerView activity_questionnaire_list;
    private QuestionnaireAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LoadingAlertDialog loadingAlertDialog;

    /**
     * Next page to request; reset to 1 before each reload and incremented after every result.
     */
    private int page = 1;
    /**
     * Total pages reported by the latest response, checked by the load-more listener.
     */
    private int totalPage;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);

        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        activity_questionnaire_list = findViewById(R.id.activity_questionnaire_list);
        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume restarts paging, so the list is rebuilt from page 1 each time the screen
        // returns.
        page = 1;
        initData(REFRESH);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("调查问卷");
        back.setOnClickListener(view -> finish());
    }

    /**
     * 查询
     */
    private void initData(int mode) {
        // The loading dialog is shown only for an INIT request; refresh and load requests rely on
        // the list's own indicators.
        if (mode == INIT){
            loadingAlertDialog.show();
        }
        AppObservable.bindActivity(this, ApiHttp.http.getQuestionnaire(ContentsBean.token, page + "", row + ""))
                .subscribe(bean -> {
                    Log.e(TAG, "initData: "+bean.toString() );
                    initDataResult(bean, mode);
                }, e -> {
                    loadingAlertDialog.dismiss();
                    // Closes the refresh or load indicator even when the request fails, then hands
                    // the error to dealError.
                    activity_questionnaire_list.refreshComplete(row);
                    dealError(e);
                });

    }

    /**
     * Picks how a page of results is applied from the mode and from whether the list already has
     * an adapter.
     */
    private void initDataResult(QuestionnaireBean bean, int mode) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // The first result always takes the INIT branch, because the adapter is only created
        // there.
        if (activity_questionnaire_list.getAdapter() == null){
            mode = INIT;
        }
        switch (mode) {
            case REFRESH://下拉刷新
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activity_questionnaire_list.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activity_questionnaire_list.setNoMore(false);
                // Re-enables load-more after a reload only when there is more than one page.
                activity_questionnaire_list.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD://上拉加载数据
                // Takes page from the server's current_page, so the page++ at the end moves to the
                // page after the one just shown.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activity_questionnaire_list.refreshComplete(row);
                break;
            case INIT:
                loadingAlertDialog.dismiss();
                activity_questionnaire_list.setLayoutManager(new LinearLayoutManager(context));
                //添加上拉加载数据监听器。
                activity_questionnaire_list.setOnLoadMoreListener(() -> {
                    // Example with totalPage 2: after the first load page is 2, so one more load
                    // runs; page then becomes 3 and the list shows no more.
                    if (page <= totalPage) {
                        initData(LOAD);
                    } else {
                        activity_questionnaire_list.setNoMore(true);
                    }
                });
                //添加下拉刷新监听器。
                activity_questionnaire_list.setOnRefreshListener(() -> {
                    // The reload starts from page 1, and initDataResult leaves page at 2
                    // afterwards.
                    page = 1;
                    initData(REFRESH);
                });
                adapter = new QuestionnaireAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activity_questionnaire_list.setAdapter(mLRecyclerViewAdapter);
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    Intent intent = new Intent(context, QuestionnaireWebActivity.class);
                    intent.putExtra("tittle", "填写问卷");
                    // The adapter adds and clears rows in this bean's own list, so the URL is the
                    // tapped row's.
                    intent.putExtra("url", bean.getData().get(position).getUrl());
                    startActivity(intent);
                });
                //刷新控件的完成，当前页数据已经加载完毕，执行该方法，控件将回收,如果不调用此方法控件将一直处于刷新状态。
                //必须调用该方法才有加载更多的功能
                activity_questionnaire_list.refreshComplete(row);
                // A single page of results needs no load-more footer.
                if (totalPage <= 1) {
                    activity_questionnaire_list.setLoadMoreEnabled(false);
                }
                Log.e(TAG, "initDataResult: init");
                break;
            case CHANGE:
                // CHANGE swaps the rows in place and leaves the refresh state as it is.
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
        }
        // Runs for every mode, so page always names the page after the last one received.
        page++;
    }
}
