/*
 * Shows a paged list of accounts from the server. The tapped account goes back to the caller as a
 * serializable "accountBean" extra with RESULT_OK. initData asks for the page held in page, with
 * row items. getDataResult handles the reply by load type: the first reply builds the list, the
 * adapter and the listeners; pull-to-refresh goes back to page 1 and replaces the data; load-more
 * appends. The request, the reply and the load-more listener all share page and totalPage.
 */
package com.alvara.zhalan.viewingAngle;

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
import com.alvara.zhalan.adapter.AccountAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.AccountIndexBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class AccountIndexActivity extends Base2Activity {

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the topic list layout and its list id.
        setContentView(R.layout.activity_topic_index);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        lRecyclerView = (LRecyclerView) findViewById(R.id.activity_topic_list);
        initData(INIT);
        initHeader();
    }

    private AccountAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * page is the next page to ask for, from 1. The pagination response sets totalPage.
     */
    private int page = 1, totalPage;
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;

    private LRecyclerView lRecyclerView;

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("话题");
        back.setOnClickListener(view -> finish());
    }

    /**
     * Only the first load shows the blocking dialog. On an error, the list's refresh state is
     * ended first, and then dealError gets the error along with the dialog.
     */
    private void initData(int loadType) {
        if (loadType == INIT){
            loadingAlertDialog.show();
        }
        AppObservable
                .bindActivity(this, ApiHttp.http.getAccountIndex(ContentsBean.token,page+"",row+""))
                .subscribe(accountIndexBean -> getDataResult(accountIndexBean, loadType), error -> {
                    lRecyclerView.refreshComplete(row);
                    dealError(error, loadingAlertDialog);
                });
    }

    private void getDataResult(AccountIndexBean accountIndexBean, int loadType) {
        // Read on every reply, so a refresh picks up a changed page count.
        totalPage = accountIndexBean.getMeta().getPagination().getTotal_pages();
        // Until the INIT branch sets the adapter, any reply counts as the first load. The other
        // branches use adapter and mLRecyclerViewAdapter, which are still null until then.
        if (lRecyclerView.getAdapter() == null) {
            loadType = INIT;
        }
        switch (loadType) {
            case REFRESH://下拉刷新
                adapter.clearData();
                adapter.addAll(accountIndexBean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                lRecyclerView.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                lRecyclerView.setNoMore(false);
                lRecyclerView.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD://加载更多
                // Set to the page the server says it returned, before the increment at the end.
                // For example, a reply for page 2 leaves page at 3.
                page = accountIndexBean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(accountIndexBean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                lRecyclerView.refreshComplete(row);
                break;
            case INIT://初始化
                loadingAlertDialog.dismiss();
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                lRecyclerView.addItemDecoration(divider);
                lRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                // Example with totalPage 3: after the first load page is 2, so pulls fetch page 2
                // and then page 3. page then becomes 4, and the next pull shows no more.
                lRecyclerView.setOnLoadMoreListener(() -> {
                    if (page <= totalPage) {
                        initData(LOAD);
                    } else {
                        lRecyclerView.setNoMore(true);
                    }
                });
                //设置刷新事件;
                lRecyclerView.setOnRefreshListener(() -> {
                    // Reset before the request so that page 1 is fetched; the increment in the
                    // reply leaves page at 2.
                    page = 1;
                    initData(REFRESH);
                });
                adapter = new AccountAdapter(context, accountIndexBean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                lRecyclerView.setAdapter(mLRecyclerViewAdapter);
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    Intent intent = new Intent();
                    // position indexes the data list of the bean from the first reply, which this
                    // lambda captured.
                    intent.putExtra("accountBean", accountIndexBean.getData().get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                });
                lRecyclerView.refreshComplete(row);
                // With one page or none, load-more is turned off so the list does not offer to
                // fetch past the end.
                if (totalPage <= 1 ) {
                    lRecyclerView.setLoadMoreEnabled(false);
                }
                break;
            // Replaces the data as a refresh does, but does not touch the list's refresh and
            // paging state.
            case CHANGE:
                adapter.clearData();
                adapter.addAll(accountIndexBean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // Runs after every load type. For example, after the first load page goes from 1 to 2.
        page++;
    }
}
