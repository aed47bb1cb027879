package com.alvara.zhalan.voluntaryActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.NewsCommentAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ArticleCommentBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

/**
 * 活动评论列表，活动 id 由上一页以 "id" 传入。
 */
public class ActivityCommentActivity extends Base2Activity {

    private Activity context;
    private LRecyclerView activityQuestionIndexList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private NewsCommentAdapter adapter;
    private LoadingAlertDialog loadingAlertDialog;
    private String id = "";
    private int page = 1;//下一次请求的页数
    private int totalPage;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_index);
        context = this;
        id = getIntent().getStringExtra("id");
        loadingAlertDialog = new LoadingAlertDialog(context);
        activityQuestionIndexList = (LRecyclerView) findViewById(R.id.activity_question_index_list);
        initHeader();
        initData(3);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("全部评论");
        back.setOnClickListener(v -> finish());
    }

    //type: 1 刷新, 2 加载更多, 3 初始化列表
    private void initData(int type) {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getActivityComment(id, ContentsBean.token, page + "", row + ""))
                .subscribe(bean -> {
                    loadingAlertDialog.dismiss();
                    getResult(bean, type);
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    activityQuestionIndexList.refreshComplete(row);
                    dealError(throwable);
                });
    }

    private void getResult(ArticleCommentBean bean, int type) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        if (activityQuestionIndexList.getAdapter() == null) {
            type = 3;
        }
        switch (type) {
            case 1:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                break;
            case 2:
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityQuestionIndexList.refreshComplete(row);
                break;
            case 3:
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activityQuestionIndexList.addItemDecoration(divider);
                activityQuestionIndexList.setLayoutManager(new LinearLayoutManager(context));
                activityQuestionIndexList.setOnLoadMoreListener(() -> {
                    if (page <= totalPage) {
                        initData(2);
                    } else {
                        activityQuestionIndexList.setNoMore(true);
                    }
                });
                activityQuestionIndexList.setOnRefreshListener(() -> {
                    page = 1;
                    initData(1);
                });
                adapter = new NewsCommentAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activityQuestionIndexList.setAdapter(mLRecyclerViewAdapter);
                activityQuestionIndexList.refreshComplete(row);
                if (totalPage <= 1) {
                    activityQuestionIndexList.setLoadMoreEnabled(false);
                }
                break;
        }
        page++;
    }
}
