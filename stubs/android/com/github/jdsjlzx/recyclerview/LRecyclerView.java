// Stand-in for the LRecyclerView library (com.github.jdsjlzx): a RecyclerView with pull-to-refresh and load-more callbacks.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    private boolean loading;
    private float downY;
    private boolean pullFromTop;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * This method is empty in the stub. The library uses it to set the progress animation style of
     * its refresh header.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        if (noMore) loading = false;
    }

    /**
     * The stub ignores pageSize and only clears loading. The library also finishes its refresh
     * header or load-more footer.
     */
    public void refreshComplete(int pageSize) {
        loading = false;
    }

    public void refresh() {
        if (refreshListener == null) return;
        noMore = false;
        loading = false;
        refreshListener.onRefresh();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        spanHeaders();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        spanHeaders();
    }

    private void spanHeaders() {
        if (!(getLayoutManager() instanceof GridLayoutManager) || !(getAdapter() instanceof LRecyclerViewAdapter)) return;
        GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) getAdapter();
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? grid.getSpanCount() : 1;
            }
        });
    }

    /**
     * The library drags a refresh header out as the finger moves. This stub shows none and
     * refreshes only when a touch that began at the top lifts more than 80 dp lower.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pullFromTop = !canScrollVertically(-1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            float step = 80 * getResources().getDisplayMetrics().density;
            if (pullFromTop && pullRefreshEnabled && dy > step) refresh();
            else if (-dy > step / 4) checkLoadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) checkLoadMore();
    }

    private void checkLoadMore() {
        if (loadMoreListener == null || !loadMoreEnabled || noMore || loading) return;
        if (!(getAdapter() instanceof LRecyclerViewAdapter) || !(getLayoutManager() instanceof LinearLayoutManager)) return;
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) getAdapter();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (adapter.getInnerItemCount() > 0 && last >= adapter.getItemCount() - 1) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
