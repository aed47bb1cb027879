/*
 * Shows, for one unit passed in through the intent, a three-column grid of entries fetched from
 * the server, topped by a header carrying the unit's title. onCreate reads the "pid" and "data"
 * extras and prepares the dialog and list, and each onResume requests the ranking index for the
 * unit's id. getDataResult then rebuilds the whole adapter chain from the response. The header and
 * each grid item both open NewsListActivity with id "-11": the header for the passed-in unit, an
 * item for the tapped entry. Failures go to dealError, which sends the user back to login on
 * status 403.
 */
package com.alvara.zhalan.unit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.HttpErrorBean;
import com.alvara.library.utils.HttpErrorHandler;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.TownAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.UnitIndexBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.news.NewsListActivity;
import com.alvara.zhalan.util.ApiHttp;

public class TownActivity extends Base2Activity {

    private static final String TAG = "TownActivity";
    private Activity context;
    private LoadingAlertDialog loadingAlertDialog;
    private TownAdapter adapter;
    private LRecyclerView fragment_town_list;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * The unit this screen shows: its title fills the toolbar and header, and its id is the
     * request parameter. The "data" extra must be present, since initHeader dereferences it during
     * onCreate.
     */
    public UnitIndexBean.DataBean dataBean;
    /**
     * Handed to TownAdapter and logged by the header click; the request itself uses dataBean's id,
     * not this value.
     */
    private String pid;
    private View town_header;
    private TextView header_town_tittle;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_town);
        context = this;
        pid = getIntent().getStringExtra("pid");
        dataBean = (UnitIndexBean.DataBean) getIntent().getSerializableExtra("data");
        loadingAlertDialog = new LoadingAlertDialog(context);
        fragment_town_list = (LRecyclerView) findViewById(R.id.fragment_town_list);
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(dataBean.getTitle());
        back.setOnClickListener(v -> finish());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch runs on every resume, so coming back from a news list reloads and rebuilds the
        // grid.
        getUnitIndex();
    }

    private void getUnitIndex() {
        loadingAlertDialog.show();
        // The id is turned into a string by concatenation, e.g. id 42 becomes "42", and the
        // request is passed through AppObservable.bindActivity with this activity.
        AppObservable.bindActivity(this, ApiHttp.http.getUnitRankingIndex("" + dataBean.getId()))
                .subscribe(bean -> {
                    // Success path; getDataResult dismisses the loading dialog itself.
                    getDataResult(bean);
                }, e -> {
                    loadingAlertDialog.dismiss();
                    dealError(e);
                });
    }

    @Override
    protected void dealError(Throwable e) {
        // HttpErrorHandler.handle maps the throwable to a status and message; a null result falls
        // back to the generic toast below.
        HttpErrorBean bean = HttpErrorHandler.handle(e);
        if (bean != null) {
            Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e(context.getClass().getName(), "dealError: " + bean.getStatus_code() + bean.getMessage());
            if (bean.getStatus_code() == 403) {
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK makes the login screen the only activity in the task,
                // and this one finishes as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                context.finish();
            }
        } else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates a fresh header on each call; because getDataResult calls it per response, each
     * reload attaches a new header to a new adapter.
     */
    private View getHeaderView() {
        View view = LayoutInflater.from(context).inflate(R.layout.header_town, null);
        header_town_tittle = (TextView) view.findViewById(R.id.header_town_tittle);
        header_town_tittle.setText(dataBean.getTitle());
        header_town_tittle.setOnClickListener(v -> {
            Log.e(TAG, "getHeaderView: " + pid);
            Intent intent = new Intent(context, NewsListActivity.class);
            intent.putExtra("id", "-11");
            intent.putExtra("tittle", dataBean.getTitle());
            intent.putExtra("unit", String.valueOf(dataBean.getId()));
            startActivity(intent);
        });
        return view;
    }

    private void getDataResult(UnitIndexBean bean) {
        loadingAlertDialog.dismiss();
        // A new layout manager and adapter are created on every response instead of updating the
        // old ones, so the list is reset each time.
        fragment_town_list.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new TownAdapter(context, bean, pid);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mLRecyclerViewAdapter.addHeaderView(getHeaderView());
        fragment_town_list.setAdapter(mLRecyclerViewAdapter);
        // With pull-to-refresh and load-more both off, the list only reloads through onResume's
        // fetch.
        fragment_town_list.setPullRefreshEnabled(false);
        fragment_town_list.setLoadMoreEnabled(false);
        //条目点击事件
        mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            // The click position is used directly as an index into bean.getData().
            UnitIndexBean.DataBean unit = bean.getData().get(position);
            Intent intent = new Intent(context, NewsListActivity.class);
            intent.putExtra("id", "-11");
            intent.putExtra("tittle", unit.getTitle());
            intent.putExtra("unit", String.valueOf(unit.getId()));
            startActivity(intent);
        });
    }
}
