/*
 * Fills in the hooks of BaseListActivity for the expert list: a GeniusAdapter, the request for the
 * current page and row count, a three-column grid and no divider. page, row and mRecyclerView come
 * from the base class.
 */
package com.alvara.zhalan.rencai;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.GeniusAdapter;
import com.alvara.zhalan.base.BaseListActivity;
import com.alvara.zhalan.base.ListBaseAdapter;
import com.alvara.zhalan.base.ListResponse;
import com.alvara.zhalan.bean.GeniusDataBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import rx.Observable;

/**
 * 专家推荐：专家照片和姓名，三列分页显示。
 */
public class GeniusIndexActivity extends BaseListActivity<GeniusDataBean> {

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the base class can find the list view.
        setContentView(R.layout.activity_list);
        super.onCreate(savedInstanceState);
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("专家推荐");
        back.setOnClickListener(view -> finish());
    }

    @Override
    protected ListBaseAdapter<GeniusDataBean> getListAdapter() {
        return new GeniusAdapter();
    }

    @Override
    protected Observable<ListResponse<GeniusDataBean>> sendRequestData() {
        // page and row are sent as strings and read when the request is built. Unlike the other
        // list requests, no token is passed.
        return ApiHttp.http.getGeniusIndex(page + "", row + "");
    }

    @Override
    protected void initLayoutManager() {
        // A GridLayoutManager with a span count of 3, so items fill rows of three.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected DividerDecoration getDivider() {
        // Returns null, so no divider is supplied for the grid.
        return null;
    }
}
