/*
 * Pages through the user's submitted reports, using the list handling of BaseListActivity, which
 * requests pages through sendRequestData and fills DeclareRecordAdapter. Tapping a row opens
 * DeclareDetailActivity with that record, and the header's right button opens DeclareActivity.
 * onResume reloads the list, so changes made on those screens appear on return.
 */
package com.alvara.zhalan.hall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.DeclareRecordAdapter;
import com.alvara.zhalan.base.BaseListActivity;
import com.alvara.zhalan.base.ListBaseAdapter;
import com.alvara.zhalan.base.ListResponse;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.DeclareRecordBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import rx.Observable;

public class DeclareRecordActivity extends BaseListActivity<DeclareRecordBean> {

    /**
     * Kept so that onItemClick can read the loaded records by position.
     */
    private DeclareRecordAdapter adapter;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs.
        setContentView(R.layout.activity_list);
        super.onCreate(savedInstanceState);
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("申报记录");
        r_tv.setText("问题申报");
        right.setOnClickListener(view -> {
            startActivity(new Intent(this, DeclareActivity.class));
        });
        back.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected ListBaseAdapter<DeclareRecordBean> getListAdapter() {
        adapter = new DeclareRecordAdapter();
        return adapter;
    }

    @Override
    protected DividerDecoration getDivider() {
        return new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.bottomLine)
                .build();
    }

    @Override
    protected Observable<ListResponse<DeclareRecordBean>> sendRequestData() {

        // page and row come from the base class and are sent as strings along with the token.
        return ApiHttp.http.getDeclareRecord(ContentsBean.token, page + "", row + "");
    }

    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The record goes under "data", the key DeclareDetailActivity reads in its onCreate.
        startActivity(new Intent(this, DeclareDetailActivity.class).putExtra("data", adapter.mDataList.get(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this refresh runs on first display as well as on each
        // return.
        onRefreshView();
    }
}
