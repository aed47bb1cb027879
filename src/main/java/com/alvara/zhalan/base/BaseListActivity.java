/*
 * Paged list screen built on an LRecyclerView. onCreate wires the view, runs initData and the
 * first request, while subclasses supply the request Observable, layout manager, adapter and
 * optional divider. Pull-to-refresh resets page to 0, and load-more asks for the next page until
 * totalPage is reached. Each response updates the paging counters. Page 1 replaces the adapter's
 * list, and later pages are appended. A failed request steps page back and hands the error to
 * dealError.
 */
package com.alvara.zhalan.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public abstract class BaseListActivity<T extends Entity> extends Base2Activity implements OnItemClickListener {
    private final static String TAG = "BaseListFragment";
    public static final int row = 12;
    protected ListBaseAdapter<T> mListAdapter;
    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    protected int page = 0;
    protected int totalPage = 0;
    protected int total = 0;
    protected LRecyclerView mRecyclerView;

    Subscription mSubscription;
    Observable<ListResponse<T>> mObservable;
    protected ListResponse<T> dataList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates loadingAlertDialog and must come before show(); the recycler must
        // be found before initView configures it.
        super.onCreate(savedInstanceState);
        mRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        initView(null);
        initData();
        loadingAlertDialog.show();
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("app", "onDestroyView");
        if (mSubscription != null) {
            Log.e("app", "onDestroyView mSubscription.isUnsubscribed() = " + mSubscription.isUnsubscribed());
        }
    }

    @Override
    public void initView(View view) {
        Log.e(TAG, "initView: ");
        dividerDecoration = getDivider();
        // getDivider may return null, in which case no item decoration is added.
        if (dividerDecoration != null) mRecyclerView.addItemDecoration(dividerDecoration);
        //设置固定大小
        mRecyclerView.setHasFixedSize(false);
        //初始化 layoutManager
        initLayoutManager();
        //初始化 Adapter
        mListAdapter = getListAdapter();
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        //设置 item 的点击事件
        mRecyclerViewAdapter.setOnItemClickListener(this);
        //设置 Adapter
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        //设置下拉刷新 样式
        mRecyclerView.setRefreshProgressStyle(3);
        //设置下拉刷新事件
        mRecyclerView.setOnRefreshListener(() -> onRefreshView());
        //设置到最底部时上拉加载
        mRecyclerView.setOnLoadMoreListener(() -> {
            // Example: with totalPage 3, page 1 or 2 fetches the next page, and once page 3 has
            // loaded the footer switches to no more.
            if (page < totalPage) {
                requestData();
            } else {
                mRecyclerView.setNoMore(true);
            }
        });
    }

    protected void requestData() {
        // Incremented before sendRequestData runs, so subclasses read a 1-based page: the first
        // load and every refresh send page 1. A null Observable sends nothing.
        page++;
        if (mSubscription != null)
            Log.e("app", "requestData mSubscription.isUnsubscribed() = " + mSubscription.isUnsubscribed());
        // Re-enabled on each request because a response with one page or none turns it off.
        mRecyclerView.setLoadMoreEnabled(true);
        mObservable = sendRequestData();
        if (mObservable != null) {
            //注册请求数据事件
                toSubscribe(mObservable);
        }
    }



    protected void onRefreshView() {
        page = 0;
        requestData();
    }

    private void toSubscribe(Observable<ListResponse<T>> observable) {
        AppObservable.bindActivity(this, observable).subscribe(dataList -> {
            loadingAlertDialog.dismiss();
            this.dataList = dataList;
            // Both counters come from the response's pagination metadata and decide when load-more
            // stops.
            totalPage = dataList.getMetaBean().getPagination().getTotal_pages();
            total = dataList.getMetaBean().getPagination().getTotal();
            executeOnLoadDataSuccess(dataList.getData(), total);
            mRecyclerView.refreshComplete(row);
            // With a single page or none there is nothing more to load, so the load-more footer is
            // turned off.
            if (totalPage <= 1){
                mRecyclerView.setLoadMoreEnabled(false);
            }
        }, e -> {
            // The page that failed is asked for again on the next load.
            page--;
            mRecyclerView.refreshComplete(row);
            dealError(e,loadingAlertDialog);
        });
    }

    protected void executeOnLoadDataSuccess(List<T> data, int total) {
        Log.e(TAG, "executeOnLoadDataSuccess: ");
        // A null page is treated as empty, so a first page with no data still clears the old rows.
        if (data == null) {
            data = new ArrayList<>();
        }
        // Page 1 comes from the first load or a refresh and replaces the list, and any later page
        // is appended.
        if (page == 1) {
            mListAdapter.setDataList(data);
        } else {
            mListAdapter.addAll(data);
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * 请求数据接口
     */
    protected abstract Observable<ListResponse<T>> sendRequestData();

    /**
     * 初始化 layout
     */
    protected abstract void initLayoutManager();


    /**
     * 初始化 adapter
     */
    protected abstract ListBaseAdapter<T> getListAdapter();

    /*
    *
    * 自定义分隔线
    * */
    private DividerDecoration dividerDecoration;

    protected abstract DividerDecoration getDivider();
}
