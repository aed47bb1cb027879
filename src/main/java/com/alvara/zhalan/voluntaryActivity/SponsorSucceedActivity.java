/*
 * Confirms that an activity was published; the page's own button and the header back button both
 * just close it.
 */
package com.alvara.zhalan.voluntaryActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

/**
 * 发布成功页面
 */
public class SponsorSucceedActivity extends Base2Activity {

    private Button activity_sponsor_succeed_back;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_succeed);

        activity_sponsor_succeed_back = (Button) findViewById(R.id.activity_sponsor_succeed_back);
        // The sponsor form finished itself before opening this page, so closing it returns to
        // whatever screen launched the form.
        activity_sponsor_succeed_back.setOnClickListener(v -> finish());

        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("发布成功");
        back.setOnClickListener(v -> finish());
    }
}
