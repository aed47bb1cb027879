/*
 * Shows a paged list of GeniusListBean items for the stored token, in a vertical list with no
 * divider. The base list activity drives loading. This subclass supplies the adapter, the request
 * and the layout manager. After each successful load it rewires the adapter's button callback to
 * open ReplyActivity for the tapped item. The list is refreshed on every resume.
 */
package com.alvara.zhalan.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.MyQuestionAdapter;
import com.alvara.zhalan.base.BaseListActivity;
import com.alvara.zhalan.base.ListBaseAdapter;
import com.alvara.zhalan.base.ListResponse;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.GeniusListBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.util.List;

import rx.Observable;

public class ReplyIndexActivity extends BaseListActivity<GeniusListBean> {

    /**
     * Assigned in getListAdapter and kept so executeOnLoadDataSuccess can attach the button
     * listener to the same adapter instance.
     */
    MyQuestionAdapter adapter;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it already exists while the base class runs
        // its creation step.
        setContentView(R.layout.activity_list);
        super.onCreate(savedInstanceState);
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("专家回复");
        back.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected ListBaseAdapter<GeniusListBean> getListAdapter() {
        return adapter = new MyQuestionAdapter();
    }

    @Override
    protected Observable<ListResponse<GeniusListBean>> sendRequestData() {

        // Page and row counts are sent as strings by concatenating with "", so page 2 becomes "2".
        return ApiHttp.http.getGeniusAnswer(ContentsBean.token, page + "", row + "");
    }

    @Override
    protected void initLayoutManager() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(ReplyIndexActivity.this));
    }

    @Override
    protected void executeOnLoadDataSuccess(List<GeniusListBean> data,int pageNum  ) {
        super.executeOnLoadDataSuccess(data,pageNum);
        // The listener is set again after every successful load. The id goes out as a string, so
        // id 15 is sent as "15", together with the question text.
        adapter.setBtnListener(item -> {
            startActivity(new Intent(ReplyIndexActivity.this, ReplyActivity.class).putExtra("id",item.getId()+"").putExtra("question",item.getQuestion()));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads each time the screen comes back to the front, including the first
        // resume after onCreate, so returning from ReplyActivity shows current data.
        onRefreshView();

    }

    @Override
    protected DividerDecoration getDivider() {
        // No divider decoration is supplied.
        return null;
    }
}
