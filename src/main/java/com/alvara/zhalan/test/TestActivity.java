/*
 * Lists exams of the type given in the intent as a paged, pull-to-refresh list, and opens the
 * chosen exam's URL in TestWebActivity. Every resume resets to page 1 and calls initData.
 * initDataResult then builds the list from the first answer, when there is no adapter yet, and
 * afterwards refreshes, appends or replaces rows. The fields page and totalPage are shared by the
 * request, the result handler and the load-more listener. Once a result is handled, page points at
 * the next page to ask for.
 */
package com.alvara.zhalan.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.TestAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.QuestionnaireBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class TestActivity extends Base2Activity {
    private static final String TAG = "QuestionnaireActivity";
    private LRecyclerView activity_questionnaire_list;
    private Context context;
    /**
     * Next page to request: 1 before the first fetch, then moved forward by initDataResult after
     * each answer.
     */
    private int page = 1;
    private int totalPage;
    private LoadingAlertDialog loadingAlertDialog;
    private TestAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Exam type from the intent's "type" extra, sent with every request. The initData parameter
     * named type is the load mode, so the request reads this field as TestActivity.this.type.
     */
    private String type = "";

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        context = this;
        type = getIntent().getStringExtra("type");
        loadingAlertDialog = new LoadingAlertDialog(context);
        activity_questionnaire_list = (LRecyclerView) findViewById(R.id.activity_questionnaire_list);
        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads from the first page. On the first resume there is no
        // adapter yet, so initDataResult handles this REFRESH as INIT.
        page = 1;
        initData(REFRESH);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("考试中心");
        back.setOnClickListener(view -> finish());
    }

    /**
     * Requests page with the token and exam type. The dialog is shown only for INIT, so the
     * REFRESH sent from onResume loads without it. On failure, refreshComplete ends the list's
     * refresh or load state, and the error is passed to dealError with the dialog.
     */
    private void initData(int type) {
        if (type == INIT) {
            loadingAlertDialog.show();
        }
        AppObservable.bindActivity(this, ApiHttp.http.getExamIndex(ContentsBean.token, TestActivity.this.type, page + "", row + ""))
                .subscribe(bean -> {
                    Log.e(TAG, "initData: " + bean.toString());
                    initDataResult(bean, type);
                }, e -> {
                    activity_questionnaire_list.refreshComplete(row);
                    dealError(e, loadingAlertDialog);
                });
    }

    private void initDataResult(QuestionnaireBean bean, int type) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // With no adapter the list has not been built yet, so any mode is handled as INIT; this is
        // how the first REFRESH from onResume builds the list.
        if (activity_questionnaire_list.getAdapter() == null) type = INIT;
        switch (type) {
            case REFRESH:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activity_questionnaire_list.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activity_questionnaire_list.setNoMore(false);
                activity_questionnaire_list.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // Takes the page number the server reports, so the page++ at the end points past
                // it; for example, a reply for page 2 leaves page at 3.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activity_questionnaire_list.refreshComplete(row);
                break;
            case INIT:
                loadingAlertDialog.dismiss();
                DividerDecoration itemDecoration = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activity_questionnaire_list.addItemDecoration(itemDecoration);
                activity_questionnaire_list.setLayoutManager(new LinearLayoutManager(context));
                // Example with totalPage 3: after the first load page is 2. Two loads move it to 3
                // and then 4, and the next scroll finds 4 > 3 and marks the list as having no
                // more.
                activity_questionnaire_list.setOnLoadMoreListener(() -> {
                    if (page <= totalPage) initData(LOAD);
                    else {
                        activity_questionnaire_list.setNoMore(true);
                    }
                });
                activity_questionnaire_list.setOnRefreshListener(() -> {
                    page = 1;
                    initData(REFRESH);
                });
                // adapter and mLRecyclerViewAdapter are created only here, so REFRESH, LOAD and
                // CHANGE rely on INIT having run first.
                adapter = new TestAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activity_questionnaire_list.setAdapter(mLRecyclerViewAdapter);
                // The adapter adds and clears rows in this bean's own list, so position finds the
                // row shown.
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    Intent intent = new Intent(context, TestWebActivity.class);
                    intent.putExtra("url", bean.getData().get(position).getUrl());
                    intent.putExtra("tittle", "开始答题");
                    startActivity(intent);
                });
                activity_questionnaire_list.refreshComplete(row);
                // A single page needs no load-more footer.
                if (totalPage <= 1) {
                    activity_questionnaire_list.setLoadMoreEnabled(false);
                }
                Log.e(TAG, "initDataResult: init");
                break;
            case CHANGE:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
        }
        // Runs for every mode, including INIT and CHANGE, so page moves past the page just
        // received.
        page++;
    }
}
