/*
 * Shows the paged articles of one category and opens NewsWebActivity when an item is tapped.
 * getNews sends the category, unit and current page. getNewsResult sets the list up on first data,
 * then replaces it on pull-to-refresh or appends to it on load-more. page always names the next
 * page to request, and totalPage from each response decides when load-more stops.
 */
package com.alvara.zhalan.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.NewsListAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.NewsListBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

/**
 * 新闻列表: "id" is the category, "tittle" the header title, "unit" an optional unit id.
 */
public class NewsListActivity extends Base2Activity {

    private Activity context;
    private LoadingAlertDialog loadingAlertDialog;
    private LRecyclerView activityNewsList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private NewsListAdapter adapter;
    private String id;
    private String tittleText;
    /**
     * Passed to the request as it is; getStringExtra gives null when the extra is absent.
     */
    private String unit;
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
        setContentView(R.layout.activity_news_list);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        activityNewsList = (LRecyclerView) findViewById(R.id.activity_news_list);
        id = getIntent().getStringExtra("id");
        tittleText = getIntent().getStringExtra("tittle");
        unit = getIntent().getStringExtra("unit");
        initHeader();
        getNews(INIT);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleText);
        back.setOnClickListener(v -> finish());
    }

    // 1 下拉刷新, 2 加载更多, 3 首次加载
    private void getNews(int refresh) {
        if (refresh == INIT) {
            // The dialog is for the first load only; refresh and load-more use the list's own
            // indicators.
            loadingAlertDialog.show();
        }
        // The category id and unit narrow the request. page is read when the request is built, so
        // it must already name the wanted page.
        AppObservable.bindActivity(this, ApiHttp.http.getNews(ContentsBean.token, id, unit, page + "", row + ""))
                .subscribe(bean -> {
                    loadingAlertDialog.dismiss();
                    getNewsResult(bean, refresh);
                }, e -> {
                    // Stops the spinner on failure so the list can be pulled again, and passes the
                    // dialog to dealError with the error.
                    activityNewsList.refreshComplete(row);
                    dealError(e, loadingAlertDialog);
                });
    }

    private void getNewsResult(NewsListBean bean, int refresh) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // No adapter yet means the list was never built, so any first result takes the INIT path.
        if (activityNewsList.getAdapter() == null) {
            refresh = INIT;
        }
        switch (refresh) {
            case INIT:
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activityNewsList.addItemDecoration(divider);
                activityNewsList.setLayoutManager(new LinearLayoutManager(context));
                activityNewsList.setOnLoadMoreListener(() -> {
                    // Example with totalPage 3: page is 2 after the first load, and load-more
                    // fetches pages 2 and 3. At page 4, load-more only shows the no-more footer.
                    if (page <= totalPage) {
                        getNews(LOAD);
                    } else {
                        activityNewsList.setNoMore(true);
                    }
                });
                activityNewsList.setOnRefreshListener(() -> {
                    // page 1 and a cleared no-more state must be set before the request goes out.
                    page = 1;
                    activityNewsList.setNoMore(false);
                    getNews(REFRESH);
                });
                adapter = new NewsListAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activityNewsList.setAdapter(mLRecyclerViewAdapter);
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    Intent intent = new Intent(context, NewsWebActivity.class);
                    // position indexes the adapter's newsListBean data, and the article is sent
                    // under "data".
                    intent.putExtra("data", adapter.newsListBean.getData().get(position));
                    startActivity(intent);
                });
                activityNewsList.refreshComplete(row);
                // With a single page, the load-more footer is switched off.
                if (totalPage <= 1) {
                    activityNewsList.setLoadMoreEnabled(false);
                }
                break;
            case REFRESH:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityNewsList.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activityNewsList.setNoMore(false);
                activityNewsList.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // The server's current page replaces the local one before the increment below.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityNewsList.refreshComplete(row);
                break;
        }
        // Shared by every branch: after page n is shown, page becomes n + 1.
        page++;
    }
}
