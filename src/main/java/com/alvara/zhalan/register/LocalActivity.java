/*
 * Lists units under a parent id `pid`, loaded from `ApiHttp.http.getUnitIndex(pid)`, and returns
 * the chosen "unitId" and "unitName" through `setResult`. For pid "-2" or "-3", a tap opens
 * another `LocalActivity` one level down, passing the tapped item's id as its pid and the item
 * itself as "bean". For any other pid, a tap returns that item at once. When a bean is passed, a
 * header row shows that parent, and tapping it returns the parent itself. A child's `RESULT_OK` is
 * forwarded unchanged by `onActivityResult`, so one pick closes every open level.
 */
package com.alvara.zhalan.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.UnitIndexBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class LocalActivity extends Base2Activity {
    private Context context;
    /**
     * Either a fixed negative code from the caller or, on a drill-down level, the parent unit's id
     * as text; it decides whether a tap returns or descends.
     */
    private String pid;
    private UnitIndexBean unitIndexBean;
    /**
     * Request code both `startActivity` helpers use; callers and this class's own
     * `onActivityResult` compare against it.
     */
    public static final int ActivityCode = 100;
    private LoadingAlertDialog loadingAlertDialog;
    private static final String TAG = "LocalActivity";
    /**
     * Null when opened through the two-argument `startActivity`; then the parent row is left as
     * the layout defines it.
     */
    private UnitIndexBean.DataBean dataBean;


    private LinearLayout activityLocal;
    private LinearLayout activityLocalParentLayout;
    private TextView activityLocalParentTv;
    private ListView activityLocalList;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        pid = getIntent().getStringExtra("pid");
        // Reads back the item put under "bean" by the three-argument `startActivity`.
        dataBean = (UnitIndexBean.DataBean) getIntent().getSerializableExtra("bean");
        initHeader();
        assignViews();
        getUnitIndex();
    }

    private void assignViews() {
        activityLocal = (LinearLayout) findViewById(R.id.activity_local);
        activityLocalParentLayout = (LinearLayout) findViewById(R.id.activity_local_parent_layout);
        activityLocalParentTv = (TextView) findViewById(R.id.activity_local_parent_tv);
        activityLocalList = (ListView) findViewById(R.id.activity_local_list);
        if (dataBean != null) {
            activityLocalParentLayout.setVisibility(View.VISIBLE);
            activityLocalParentTv.setText(dataBean.getTitle());
            activityLocalParentLayout.setOnClickListener(v -> {
                Intent intent = new Intent();
                // The id is turned into text, matching the list branch, so receivers read "unitId"
                // as a String on every path.
                intent.putExtra("unitId", dataBean.getId() + "");
                intent.putExtra("unitName", dataBean.getTitle());
                setResult(RESULT_OK, intent);
                finish();
            });
        }
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("单位");

        back.setOnClickListener(v -> finish());
    }

    /**
     * Starts for result, so the chosen unit arrives in the caller's `onActivityResult` with
     * request code 100.
     */
    public static void startActivity(Activity activity, String pid, UnitIndexBean.DataBean dataBean) {
        Intent intent = new Intent(activity, LocalActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("bean", dataBean);
        activity.startActivityForResult(intent, ActivityCode);
    }

    public static void startActivity(Activity activity, String pid) {
        Intent intent = new Intent(activity, LocalActivity.class);
        intent.putExtra("pid", pid);
        activity.startActivityForResult(intent, ActivityCode);
    }



    private void getUnitIndex() {
        // Shown before the request and dismissed on both the success and the error path.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getUnitIndex(pid)).subscribe(unitIndexBean -> getUnitIndexResult(unitIndexBean),
                throwable -> {
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }

    private void getUnitIndexResult(UnitIndexBean unitIndexBean) {
        loadingAlertDialog.dismiss();
        this.unitIndexBean = unitIndexBean;
        // The adapter is attached only now, since its methods dereference `unitIndexBean`.
        activityLocalList.setAdapter(baseAdapter);
        activityLocalList.setOnItemClickListener((adapterView, view, position, id) -> {
            // Throws if `pid` is null. Example: pid "-2", tapping an item with id 15 opens a child
            // with pid "15". Because "15" is neither "-2" nor "-3", a tap there returns directly,
            // so descent is one level deep.
            if (!pid.equals("-2") && !pid.equals("-3")) {
                Intent intent = new Intent();
                intent.putExtra("unitId", unitIndexBean.getData().get(position).getId() + "");
                intent.putExtra("unitName", unitIndexBean.getData().get(position).getTitle());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Started from this activity, so the child's result comes back to
                // `onActivityResult` below.
                LocalActivity.startActivity(this, unitIndexBean.getData().get(position).getId() + "", unitIndexBean.getData().get(position));
            }
        });
    }

    /**
     * Reads the field, which is null until `getUnitIndexResult` runs.
     */
    BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return unitIndexBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return unitIndexBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_local, null);
                holder = new Holder();
                holder.textView = convertView.findViewById(R.id.item_local_tv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.textView.setText(unitIndexBean.getData().get(position).getTitle());
            return convertView;
        }
    };

    class Holder {
        TextView textView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick is forwarded; if the child is closed with back, this level stays
        // open. The values are passed on as received and this level finishes too.
        if (Activity.RESULT_OK == resultCode && requestCode == ActivityCode) {
            Intent intent = new Intent();
            intent.putExtra("unitId", data.getStringExtra("unitId"));
            intent.putExtra("unitName", data.getStringExtra("unitName"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
