/*
 * Shows a paged list of targets to score and opens CommentDetailActivity for the tapped one. Every
 * onResume fetches page 1. The first response builds the list with its divider, adapter and
 * listeners, and later responses either replace the rows (refresh) or append them (load more).
 * page and totalPage are shared by the request, the result handler and the load-more listener:
 * each response updates totalPage and advances page, and load-more requests only while page does
 * not exceed totalPage.
 */
package com.alvara.zhalan.partyGrade;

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
import com.alvara.zhalan.adapter.CommentIndexAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.CommentIndexBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class CommentIndexActivity extends Base2Activity {

    private static final String TAG = "CommentIndexActivity";
    private Context context;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LoadingAlertDialog loadingAlertDialog;
    private LRecyclerView activity_comment_index;
    private CommentIndexAdapter adapter;
    /**
     * Next page to request; reset to 1 before each refresh and advanced after every response.
     */
    private int page = 1;
    /**
     * Page count from the latest response.
     */
    private int totalPage;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_index);
        context = this;

        initHeader();
        loadingAlertDialog = new LoadingAlertDialog(context);
        activity_comment_index = (LRecyclerView) findViewById(R.id.activity_comment_index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again from page 1 each time this screen comes back into view.
        page = 1;
        initData(REFRESH);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("请选择评议对象");
        back.setOnClickListener(v -> {
            finish();
        });
    }

    // mode: 1 refresh, 2 load more, 3 init, 4 reload without init
    private void initData(int mode) {
        // The loading dialog is shown only when INIT is passed in.
        if (mode == INIT) {
            loadingAlertDialog.show();
        }

        AppObservable.bindActivity(this,
                ApiHttp.http.getCommentIndex(
                        ContentsBean.token, page + "", row + ""))
                .subscribe(bean -> {
                    initDataResult(bean, mode);
                }, e -> {
                    // On failure both the dialog and the refresh indicator are stopped before the
                    // error is reported.
                    loadingAlertDialog.dismiss();
                    activity_comment_index.refreshComplete(row);
                    dealError(e);
                });
    }

    private void initDataResult(CommentIndexBean bean, int mode) {
        Log.e(TAG, "initDataResult: " + bean.getMeta().getPagination().getTotal());
        totalPage = bean.getMeta().getPagination().getTotal_pages();

        // The first response after creation has no adapter yet, so it always takes the INIT branch
        // whatever mode was requested; later responses use their own mode.
        if (activity_comment_index.getAdapter() == null) {
            mode = INIT;
        }

        switch (mode) {
            case INIT:
                loadingAlertDialog.dismiss();
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activity_comment_index.addItemDecoration(divider);
                activity_comment_index.setLayoutManager(new LinearLayoutManager(context));
                // With 3 pages, page is 2 after the first load, 3 after loading page 2 and 4 after
                // page 3, so the next pull marks the list as having no more.
                activity_comment_index.setOnLoadMoreListener(() -> {
                    if (page <= totalPage) {
                        initData(LOAD);
                    } else {
                        activity_comment_index.setNoMore(true);
                    }
                });
                activity_comment_index.setOnRefreshListener(() -> {
                    page = 1;
                    initData(REFRESH);
                });
                // The adapter is built once, from the first response's bean; the click handler
                // below reads rows from that same bean.
                adapter = new CommentIndexAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activity_comment_index.setAdapter(mLRecyclerViewAdapter);
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    // Rows with status 2 cannot be tapped. The adapter adds and clears rows in
                    // this bean's own list, so position finds the row shown.
                    if (bean.getData().get(position).getStatus() == 2) {
                        return;
                    }
                    Intent intent = new Intent(context, CommentDetailActivity.class);
                    intent.putExtra("tittle", "对" + bean.getData().get(position).getTitle() + "打分");
                    intent.putExtra("id", bean.getData().get(position).getId());
                    startActivity(intent);
                });
                activity_comment_index.refreshComplete(row);
                // With one page or fewer, load-more is turned off until a refresh brings more.
                if (totalPage <= 1) {
                    activity_comment_index.setLoadMoreEnabled(false);
                }
                Log.e(TAG, "initDataResult: init");
                break;
            case REFRESH:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activity_comment_index.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activity_comment_index.setNoMore(false);
                activity_comment_index.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // page is taken from the server's current page, so the increment after the switch
                // points at the page that follows it.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activity_comment_index.refreshComplete(row);
                break;
            case CHANGE:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
        }
        // Runs for every mode, so a first-page load or refresh leaves page at 2.
        page++;
    }
}
