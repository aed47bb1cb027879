/*
 * Shows a paged list of questions from the API and reloads it from page 1 each time the activity
 * resumes. initData sends the request for the current value of page, and getResult applies the
 * response. The first response arrives while the list has no adapter, so it is handled as INIT:
 * that pass builds the layout, divider, adapter and the pull-to-refresh and load-more listeners,
 * and later responses reuse them. The page and totalPage fields are shared by initData, getResult
 * and the listeners, and getResult advances page after every response.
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

public class QuestionIndexActivity extends Base2Activity {

    /**
     * The activity itself, used to build the dialog, intents, layout manager and divider.
     */
    private Context context;

    private LRecyclerView activityQuestionIndexList;
    private QuestionIndexAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LoadingAlertDialog loadingAlertDialog;

    /**
     * Number of the next page to request; set back to 1 before every reload and incremented at the
     * end of getResult.
     */
    private int page = 1;
    /**
     * Page count from the latest response's pagination; the load-more listener compares page
     * against it.
     */
    private int totalPage;

    /**
     * Both extras may be missing, in which case getStringExtra replaces these defaults with null;
     * the title falls back through TextUtils.isEmpty.
     */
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
        activityQuestionIndexList = findViewById(R.id.activity_question_index_list);
        userId = getIntent().getStringExtra("userId");
        tittleText = getIntent().getStringExtra("tittle");
        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after coming back from AskActivity,
        // so the list always restarts at page 1.
        page = 1;
        // On the first resume no adapter exists yet, so getResult treats this REFRESH as INIT.
        initData(REFRESH);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // Uses a fixed default title when no non-empty "tittle" extra was passed.
        tittle.setText(TextUtils.isEmpty(tittleText) ? "互动广场" : tittleText);
        back.setOnClickListener(view -> finish());
        r_tv.setText("提问");
        right.setOnClickListener(view -> startActivity(new Intent(context, AskActivity.class)));
    }


    public void initData(int mode) {
        loadingAlertDialog.show();
        // The request always sends the field page, not the argument mode; mode only picks how the
        // response is applied.
        AppObservable.bindActivity(this, ApiHttp.http.getQuestionIndex(ContentsBean.token, userId, null, page + "", row +"", "1"))
                .subscribe(bean -> {
                    loadingAlertDialog.dismiss();
                    getResult(bean, mode);
                }, e -> {
                    loadingAlertDialog.dismiss();
                    // Ends the pull or load indicator on failure as well, so the list does not
                    // stay stuck refreshing.
                    activityQuestionIndexList.refreshComplete(row);
                    dealError(e);
                });

    }

    private void getResult(QuestionIndexBean bean, int mode) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // No adapter means this is the first response, whatever mode the request was sent with.
        if (activityQuestionIndexList.getAdapter() == null){
            mode = INIT;
        }
        switch (mode) {
            case REFRESH://下拉刷新
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activityQuestionIndexList.setNoMore(false);
                // After a reload, load-more stays available only when the server reports more than
                // one page.
                activityQuestionIndexList.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD://上拉加载数据
                // Syncs page with the page the server actually returned, so the page++ below
                // points at the page after it.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                break;
            case INIT:
                loadingAlertDialog.dismiss();
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource( R.color.bottomLine).build();
                activityQuestionIndexList.addItemDecoration(divider);

                activityQuestionIndexList.setLayoutManager(new LinearLayoutManager(context));
                //添加上拉加载数据监听器。
                activityQuestionIndexList.setOnLoadMoreListener(() -> {
                    // Example with totalPage 3: after the first load page is 2, so pages 2 and 3
                    // are fetched; page then becomes 4, and the next pull shows no more.
                    if (page <= totalPage) {
                        initData(LOAD);
                    } else {
                        activityQuestionIndexList.setNoMore(true);
                    }
                });
                //添加下拉刷新监听器。
                activityQuestionIndexList.setOnRefreshListener(() -> {
                    // Resets page so the reload starts at page 1 and getResult leaves it at 2.
                    page = 1;
                    initData(REFRESH);
                });
                adapter = new QuestionIndexAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activityQuestionIndexList.setAdapter(mLRecyclerViewAdapter);
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    Intent intent = new Intent(context, QuestionDetailActivity.class);
                    // Passes the tapped row from the bean captured by this first response.
                    intent.putExtra("data", bean.getData().get(position));
                    startActivity(intent);
                });
                //刷新控件的完成，当前页数据已经加载完毕，执行该方法，控件将回收,如果不调用此方法控件将一直处于刷新状态。
                //必须调用该方法才有加载更多的功能
                activityQuestionIndexList.refreshComplete(row);
                // With a single page there is nothing to load, so the load-more footer is turned
                // off.
                if (totalPage <= 1) {
                    activityQuestionIndexList.setLoadMoreEnabled(false);
                }
                break;
            // Replaces the rows without touching the refresh or load-more state.
            case CHANGE:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
        }
        // Runs for every mode, INIT included, so after any response page names the following page.
        page++;
    }
}
