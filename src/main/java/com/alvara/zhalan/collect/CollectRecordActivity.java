/*
 * Paged list of collection records, built on BaseListActivity, which fetches each page through
 * sendRequestData using its page and row fields. The header's right button opens CollectActivity
 * to upload a new collection. Tapping a row opens LeaderCollectDetailActivity with that record as
 * "data". onResume reloads the list every time the screen returns to the front, including after
 * the upload or detail screens close.
 */
package com.alvara.zhalan.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.CollectRecordAdapter;
import com.alvara.zhalan.base.BaseListActivity;
import com.alvara.zhalan.base.ListBaseAdapter;
import com.alvara.zhalan.base.ListResponse;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.DeclareRecordBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import rx.Observable;

public class CollectRecordActivity extends BaseListActivity<DeclareRecordBean> {

    private CollectRecordAdapter adapter;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before super.onCreate here, so the layout is already in place when
        // the base class's onCreate runs.
        setContentView(R.layout.activity_list);
        super.onCreate(savedInstanceState);

        initHeader();
    }


    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("采集记录");

        r_tv.setText("上传采集");
        right.setOnClickListener(v -> {
            startActivity(new Intent(CollectRecordActivity.this, CollectActivity.class));
        });

        back.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected ListBaseAdapter<DeclareRecordBean> getListAdapter() {
        // A reference to the created adapter is kept so onItemClick can read its mDataList.
        return adapter = new CollectRecordAdapter();
    }

    @Override
    protected DividerDecoration getDivider() {
        return new DividerDecoration.Builder(CollectRecordActivity.this).setHeight(R.dimen.default_divider_height).setColorResource(R.color.bottomLine).build();
    }

    @Override
    protected Observable<ListResponse<DeclareRecordBean>> sendRequestData() {
        // page and row come from the base class and are sent as strings, e.g. page 1 and row 10
        // become "1" and "10".
        return ApiHttp.http.getCollectList(ContentsBean.token, page + "", row + "");
    }

    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // position indexes the adapter's mDataList, the same list the row was bound from.
        startActivity(new Intent(CollectRecordActivity.this, LeaderCollectDetailActivity.class).putExtra("data", adapter.mDataList.get(position)));
    }


    @Override
    protected void onResume() {
        super.onResume();
        onRefreshView();
    }
}
