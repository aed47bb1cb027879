/*
 * Paged list of questions fetched with ApiHttp.http.getQuestionIndex, sending the userId extra and
 * the fixed last argument "2". onResume always reloads from page 1. The first response to arrive
 * builds the list in getResult, which afterwards handles refreshes and load-more pages. The page
 * field holds the next page to request and is shared by the load-more and refresh listeners and
 * the request code. The header's right button opens LawAskActivity, and tapping a row opens
 * QuestionDetailActivity with that row's data.
 */
package com.alvara.zhalan.question;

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
import com.alvara.zhalan.adapter.QuestionIndexAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.QuestionIndexBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

/**
 * 法律服务问答列表
 */
public class LawIndexActivity extends Base2Activity {

    private Context context;
    private LoadingAlertDialog loadingAlertDialog;

    private QuestionIndexAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView activityQuestionIndexList;

    /**
     * Next page to request: reset to 1 before each reload and advanced at the end of getResult.
     * totalPage is taken from each response.
     */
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

        // getStringExtra gives null when the extra is absent. In that case userId is sent as null,
        // and the title falls back to the default in initHeader.
        userId = getIntent().getStringExtra("userId");
        tittleText = getIntent().getStringExtra("tittle");
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(TextUtils.isEmpty(tittleText) ? "法律服务" : tittleText);
        back.setOnClickListener(v -> finish());
        r_tv.setText("提问");
        right.setOnClickListener(v -> {
            Intent intent = new Intent(context, LawAskActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Runs on first show and on each return, for example after posting from LawAskActivity, so the
     * list is rebuilt from page 1 each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        initData(REFRESH);
    }

    private void initData(final int type) {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getQuestionIndex(ContentsBean.token,
                userId, null, "" + page, "" + row, "2"))
                .subscribe(questionIndexBean -> {
                    loadingAlertDialog.dismiss();
                    getResult(questionIndexBean, type);
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    // Stops the pull or load indicator. page is not advanced, so the next attempt
                    // asks for the same page.
                    activityQuestionIndexList.refreshComplete(row);
                    dealError(throwable);
                });
    }

    private void getResult(final QuestionIndexBean bean, int type) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // Until the first INIT has set the adapter, any result is treated as INIT. This way the
        // REFRESH sent by the first onResume builds the list instead of touching the still-null
        // adapter fields.
        if (activityQuestionIndexList.getAdapter() == null) {
            type = INIT;
        }
        switch (type) {
            case REFRESH:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activityQuestionIndexList.setNoMore(false);
                activityQuestionIndexList.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // Takes the page number from the server, so the increment below follows the
                // response rather than a local count.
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
                    // Example with total_pages 3: after INIT, page is 2. Loading pages 2 and 3
                    // leaves it at 3 and then 4. The next pull sees 4 > 3 and marks the list as
                    // having no more.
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
                activityQuestionIndexList.refreshComplete(row);
                // With only one page, load-more is turned off until a refresh returns more pages.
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
        // Runs for every case, so after any response page points one past the page just received.
        page++;
    }
}
