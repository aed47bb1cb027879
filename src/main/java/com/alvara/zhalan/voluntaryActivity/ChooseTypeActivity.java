/*
 * Lets the user pick one of three service types and returns it to the calling screen as the int
 * extra "type" (1, 2 or 3) with RESULT_OK, then closes. The caller must start this screen for a
 * result to receive the choice; the header back button only finishes and sets no type.
 */
package com.alvara.zhalan.voluntaryActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

/**
 * 志愿活动 服务类型页面
 */
public class ChooseTypeActivity extends Base2Activity {

    private TextView activityChooseType1, activityChooseType2, activityChooseType3;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_type);
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("服务类型");
        back.setOnClickListener(v -> finish());
    }

    private void assignViews() {
        activityChooseType1 = (TextView) findViewById(R.id.activity_choose_type_1);
        activityChooseType2 = (TextView) findViewById(R.id.activity_choose_type_2);
        activityChooseType3 = (TextView) findViewById(R.id.activity_choose_type_3);

        activityChooseType1.setOnClickListener(onClickListener);
        activityChooseType2.setOnClickListener(onClickListener);
        activityChooseType3.setOnClickListener(onClickListener);

    }

    /**
     * 点击方法，返回给发布页面所选的type
     */
    View.OnClickListener onClickListener = v -> {
        // One listener serves all three views and the view id picks the value; since only these
        // three views use this listener, every click sets a type.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_choose_type_1:
                intent.putExtra("type", 1);
                break;
            case R.id.activity_choose_type_2:
                intent.putExtra("type", 2);
                break;
            case R.id.activity_choose_type_3:
                intent.putExtra("type", 3);
                break;
        }
        setResult(RESULT_OK, intent);
        finish();
    };
}
