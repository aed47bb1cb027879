/*
 * Shows the paged comments of one item by its "id" extra. onCreate starts the first load, and
 * getComment sends the current page through the comments hook. getCommentResult sets the list up
 * on first data and afterwards replaces or appends items. page always names the next page to ask
 * for, and totalPage comes from each response; pull-to-refresh starts again at page 1, and
 * load-more stops once page passes totalPage.
 */
package com.alvara.zhalan.news;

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

import rx.Observable;

/**
 * 文章评论列表; "id" is the article id.
 */
public class NewsCommentActivity extends Base2Activity {

    private Activity context;
    private LoadingAlertDialog loadingAlertDialog;
    private LRecyclerView activityNewsCommentList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private NewsCommentAdapter adapter;
    private String id;
    private int page = 1;
    private int row = 12;
    /**
     * Page count from the latest response, read by the load-more listener.
     */
    private int totalPage;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        activityNewsCommentList = (LRecyclerView) findViewById(R.id.activity_news_comment_list);
        id = getIntent().getStringExtra("id");
        initHeader();
        getComment(INIT);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("评论");
        back.setOnClickListener(v -> finish());
    }

    // 1 下拉刷新, 2 加载更多, 3 首次加载
    private void getComment(int refresh) {
        // Only the first load blocks the screen with the dialog; later loads use the list's own
        // indicators.
        if (refresh == INIT) {
            loadingAlertDialog.show();
        }
        AppObservable.bindActivity(this, comments(id, page + "", row + ""))
                .subscribe(bean -> {
                    loadingAlertDialog.dismiss();
                    getCommentResult(bean, refresh);
                }, e -> {
                    // Ends the pull or load-more spinner on failure too, and hands the dialog to
                    // dealError along with the error.
                    activityNewsCommentList.refreshComplete(row);
                    dealError(e, loadingAlertDialog);
                });
    }

    /** The page of comments on the item with this id. */
    protected Observable<ArticleCommentBean> comments(String id, String page, String row) {
        return ApiHttp.http.getArticleComment(id, ContentsBean.token, page, row);
    }

    private void getCommentResult(ArticleCommentBean bean, int refresh) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // A null adapter means nothing has been shown yet, so even a refresh or load result sets
        // the list up.
        if (activityNewsCommentList.getAdapter() == null) {
            refresh = INIT;
        }
        switch (refresh) {
            case INIT:
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activityNewsCommentList.addItemDecoration(divider);
                activityNewsCommentList.setLayoutManager(new LinearLayoutManager(context));
                activityNewsCommentList.setOnLoadMoreListener(() -> {
                    // Example with totalPage 2: page is 2 after the first load, so load-more
                    // fetches page 2 and leaves page at 3. The next call finds 3 > 2 and only
                    // shows the no-more footer.
                    if (page <= totalPage) {
                        getComment(LOAD);
                    } else {
                        activityNewsCommentList.setNoMore(true);
                    }
                });
                activityNewsCommentList.setOnRefreshListener(() -> {
                    // Reset before the request goes out so that page 1 is asked for.
                    page = 1;
                    activityNewsCommentList.setNoMore(false);
                    getComment(REFRESH);
                });
                adapter = new NewsCommentAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activityNewsCommentList.setAdapter(mLRecyclerViewAdapter);
                activityNewsCommentList.refreshComplete(row);
                // With one page or none, load-more is turned off from the start.
                if (totalPage <= 1) {
                    activityNewsCommentList.setLoadMoreEnabled(false);
                }
                break;
            case REFRESH:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityNewsCommentList.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activityNewsCommentList.setNoMore(false);
                activityNewsCommentList.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // Takes the server's page number in place of the local one, before the shared
                // increment below.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityNewsCommentList.refreshComplete(row);
                break;
        }
        // Runs after every branch, so after page n is shown, page becomes n + 1.
        page++;
    }
}
