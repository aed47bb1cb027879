/*
 * Shows a paged list of GeniusListBean items for the stored token, in a vertical list with no
 * divider. The base list activity drives paging and loading. This subclass only supplies the
 * adapter, the request and the layout manager, and sets its own header title. Unlike the reply
 * list, items get no click wiring here and the list is not refreshed on resume.
 */
package com.alvara.zhalan.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.GeniusQuestionAdapter;
import com.alvara.zhalan.base.BaseListActivity;
import com.alvara.zhalan.base.ListBaseAdapter;
import com.alvara.zhalan.base.ListResponse;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.GeniusListBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.util.List;

import rx.Observable;

public class ZiXunActivity extends BaseListActivity<GeniusListBean> {

    /**
     * Created and stored in getListAdapter.
     */
    GeniusQuestionAdapter adapter;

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
        tittle.setText("我的咨询");
        back.setOnClickListener(view -> {
            finish();
        });
    }


    @Override
    protected ListBaseAdapter<GeniusListBean> getListAdapter() {
        return adapter = new GeniusQuestionAdapter();
    }

    @Override
    protected Observable<ListResponse<GeniusListBean>> sendRequestData() {

        // Page and row are converted to strings, so row 10 is sent as "10".
        return ApiHttp.http.getZiXunList(ContentsBean.token, page + "", row + "");
    }

    @Override
    protected void initLayoutManager() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(ZiXunActivity.this));
    }

    @Override
    protected void executeOnLoadDataSuccess(List<GeniusListBean> data,int pageNum  ) {
        // Adds no behaviour beyond the base class.
        super.executeOnLoadDataSuccess(data,pageNum);
    }

    @Override
    protected DividerDecoration getDivider() {
        // No divider decoration is supplied.
        return null;
    }
}
