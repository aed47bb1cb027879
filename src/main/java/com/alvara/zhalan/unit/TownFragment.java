/*
 * Lists the units under a parent id, given as the fragment's "pid" argument, in a three-column
 * grid fetched from the server. onViewCreated reads the argument and binds views, onResume
 * requests the ranking index for that pid, and onPause closes the loading dialog. What a tap does
 * depends on pid: for "-2" or "-3" it drills into TownActivity with the tapped entry. For any
 * other pid it opens NewsListActivity for that unit. Errors get the same toast-and-403-to-login
 * handling as TownActivity.
 */
package com.alvara.zhalan.unit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.HttpErrorBean;
import com.alvara.library.utils.HttpErrorHandler;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.TownAdapter;
import com.alvara.zhalan.bean.UnitIndexBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.news.NewsListActivity;
import com.alvara.zhalan.util.ApiHttp;

public class TownFragment extends Fragment {

    private static final String TAG = "TownFragment";
    private Activity context;
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Both the request parameter and the switch that picks an item's click target; it must be
     * non-null, because equals is called on it.
     */
    public String pid;
    private TownAdapter adapter;
    private LRecyclerView fragment_town_list;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LinearLayout layout_navigation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_town, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // Requires arguments carrying "pid"; getArguments() is dereferenced directly.
        pid = getArguments().getString("pid");
        loadingAlertDialog = new LoadingAlertDialog(context);
        fragment_town_list = (LRecyclerView) view.findViewById(R.id.fragment_town_list);
        layout_navigation = (LinearLayout) view.findViewById(R.id.layout_navigation);
        // The layout is shared with TownActivity; the navigation bar is hidden only in this
        // fragment.
        layout_navigation.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        getUnitIndex();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog if a request is still pending when the fragment pauses; the callbacks
        // dismiss it again when the request finishes.
        loadingAlertDialog.dismiss();
    }

    private void getUnitIndex() {
        loadingAlertDialog.show();
        // Unlike TownActivity, the pid argument is sent unchanged as the request parameter.
        AppObservable.bindFragment(this, ApiHttp.http.getUnitRankingIndex(pid))
                .subscribe(bean -> {
                    getDataResult(bean);
                }, e -> {
                    loadingAlertDialog.dismiss();
                    dealError(e);
                });
    }

    protected void dealError(Throwable e) {
        HttpErrorBean bean = HttpErrorHandler.handle(e);
        if (bean != null) {
            Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
            // context is the host activity, so the log tag is that activity's class name.
            Log.e(context.getClass().getName(), "dealError: " + bean.getStatus_code() + bean.getMessage());
            if (bean.getStatus_code() == 403) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Finishes the host activity, not just this fragment.
                context.finish();
            }
        } else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求成功
     *
     * @param bean
     */
    private void getDataResult(UnitIndexBean bean) {
        loadingAlertDialog.dismiss();
        // 设置布局管理器
        fragment_town_list.setLayoutManager(new GridLayoutManager(context, 3));
        // 设置adapter
        adapter = new TownAdapter(context, bean, pid);
        // No header view is added here, unlike TownActivity.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        fragment_town_list.setAdapter(mLRecyclerViewAdapter);
        fragment_town_list.setPullRefreshEnabled(false);
        fragment_town_list.setLoadMoreEnabled(false);
        //条目点击事件
        mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            // For example, pid "-2" opens TownActivity with the tapped entry as its "data" extra,
            // so that entry's title and id drive the next screen. With pid "5", NewsListActivity
            // opens directly with id "-11".
            if (pid.equals("-2") || pid.equals("-3")) {
                Intent intent = new Intent(context, TownActivity.class);
                // The forwarded pid becomes TownActivity's pid, which it hands to its own
                // TownAdapter.
                intent.putExtra("pid", pid);
                intent.putExtra("data", bean.getData().get(position));
                startActivity(intent);
            } else {
                // 工作动态
                UnitIndexBean.DataBean unit = bean.getData().get(position);
                Intent intent = new Intent(context, NewsListActivity.class);
                intent.putExtra("id", "-11");
                intent.putExtra("tittle", unit.getTitle());
                intent.putExtra("unit", String.valueOf(unit.getId()));
                startActivity(intent);
            }
        });
    }
}
