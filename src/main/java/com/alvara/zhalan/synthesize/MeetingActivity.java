/*
 * Shows a meeting check-in confirmation with the meeting title passed in the intent extra
 * "meetTittle", which SignInScanActivity fills after a successful check-in. The screen can be
 * closed from the layout's own back button or from the header's back button.
 */
package com.alvara.zhalan.synthesize;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

public class MeetingActivity extends Base2Activity {


    private TextView activityMeetingTittle;
    private Button activityMeetingBack;

    private String meetTittle;



    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        // If the extra is missing this is null, and the TextView then shows empty text.
        meetTittle = getIntent().getStringExtra("meetTittle");
        // Must run after meetTittle is read, because assignViews puts that value into the title
        // view.
        assignViews();
        initHeader();
    }

    private void assignViews() {
        activityMeetingTittle = (TextView) findViewById(R.id.activity_meeting_tittle);
        activityMeetingBack = (Button) findViewById(R.id.activity_meeting_back);
        activityMeetingBack.setOnClickListener(v -> finish());
        activityMeetingTittle.setText(meetTittle);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("会议签到");
        back.setOnClickListener(view -> finish());
    }

}
