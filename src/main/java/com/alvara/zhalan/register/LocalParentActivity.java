/*
 * Entry menu of the unit picker. Four rows open `LocalActivity` with a fixed pid: shizhi gives
 * "-1", xiangzhen "-2", jiedao "-3" and company "-4". The qunzhong row answers at once with unitId
 * "-1" and a fixed name. Whatever unit `LocalActivity` returns is copied into this activity's own
 * result, which then finishes, so the caller gets "unitId" and "unitName" strings either way.
 */
package com.alvara.zhalan.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

/**
 * 注册 单位页面  市 地区 街道
 */
public class LocalParentActivity extends Base2Activity {
    private Context context;
    private LinearLayout activityLocalParentShizhi;
    private LinearLayout activityLocalParentXiangzhen;
    private LinearLayout activityLocalParentJiedao;
    private LinearLayout activityLocalParentQunzhong;
    private LoadingAlertDialog loadingAlertDialog;
    private static final String TAG = "LocalParentActivity";
    private LinearLayout activity_local_parent_company;


    /**
     * Request code 200, a public constant; nothing in this class starts an activity with it.
     */
    public static final int ActivityCode = 200;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_parent);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        initHeader();
        assignViews();
    }

    private void assignViews() {
        activity_local_parent_company = (LinearLayout) findViewById(R.id.activity_local_parent_company);
        activityLocalParentShizhi = (LinearLayout) findViewById(R.id.activity_local_parent_shizhi);
        activityLocalParentXiangzhen = (LinearLayout) findViewById(R.id.activity_local_parent_xiangzhen);
        activityLocalParentJiedao = (LinearLayout) findViewById(R.id.activity_local_parent_jiedao);
        activityLocalParentQunzhong = (LinearLayout) findViewById(R.id.activity_local_parent_qunzhong);
        activityLocalParentShizhi.setOnClickListener(onClickListener);
        activityLocalParentXiangzhen.setOnClickListener(onClickListener);
        activityLocalParentJiedao.setOnClickListener(onClickListener);
        activityLocalParentQunzhong.setOnClickListener(onClickListener);
        activity_local_parent_company.setOnClickListener(onClickListener);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("单位");
        back.setOnClickListener(v -> finish());
    }

    /**
     * Only pids "-2" and "-3" make `LocalActivity` drill down one more level; "-1" and "-4" give a
     * single list where a tap returns the unit.
     */
    View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.activity_local_parent_shizhi:
                LocalActivity.startActivity(LocalParentActivity.this, "-1");
                break;
            case R.id.activity_local_parent_xiangzhen:
                LocalActivity.startActivity(LocalParentActivity.this, "-2");
                break;
            case R.id.activity_local_parent_jiedao:
                LocalActivity.startActivity(LocalParentActivity.this, "-3");
                break;
            case R.id.activity_local_parent_qunzhong:
                // Needs no network call: the id "-1" and name are fixed here and returned
                // directly.
                Intent intent = new Intent();
                intent.putExtra("unitId", "-1");
                intent.putExtra("unitName", "群众");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.activity_local_parent_company:
                //企业
                LocalActivity.startActivity(LocalParentActivity.this, "-4");
                break;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares against `LocalActivity.ActivityCode` (100), because
        // `LocalActivity.startActivity` is what issues the requests from this screen.
        if (RESULT_OK == resultCode && requestCode == LocalActivity.ActivityCode) {
            String unitId = data.getStringExtra("unitId");
            String unitName = data.getStringExtra("unitName");

            // A fresh intent holds just the two unit extras, which are all this screen returns.
            Intent intent = new Intent();
            intent.putExtra("unitId", unitId);
            intent.putExtra("unitName", unitName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
