/*
 * Lets the user pick one of two supply/demand types and hands the choice back to the calling
 * screen. Both options share one click listener that maps the tapped view's id to the int extra
 * "type" (1 or 2), sets RESULT_OK and closes. The back button closes without setting a result, so
 * the caller gets RESULT_CANCELED.
 */
package com.alvara.zhalan.platform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

public class ChoosePlatformTypeActivity extends Base2Activity {
    private TextView activityChooseType1, activityChooseType2;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_platform_type);
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("供求类型");
        back.setOnClickListener((view) -> {
            finish();
        });
    }

    private void assignViews() {
        activityChooseType1 = findViewById(R.id.activity_choose_type_1);
        activityChooseType2 = findViewById(R.id.activity_choose_type_2);
        activityChooseType1.setOnClickListener(onClickListener);
        activityChooseType2.setOnClickListener(onClickListener);
    }

    /**
     * Only the two option views use this listener, so the switch always puts a type before the
     * result is set.
     */
    View.OnClickListener onClickListener = (View v) -> {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_choose_type_1:
                intent.putExtra("type", 1);
                break;
            case R.id.activity_choose_type_2:
                intent.putExtra("type", 2);
                break;
        }
        setResult(RESULT_OK, intent);
        finish();
    };
}
