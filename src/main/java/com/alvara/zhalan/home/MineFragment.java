/*
 * Shows the current user's name, unit and avatar, and routes taps on eight rows to the user's own
 * screens. onViewCreated sets up the header and binds the views. onResume then fetches the user
 * with ContentsBean.token, stores the result in ContentsBean.userData and fills the header views.
 * Four rows open screens directly; the other four go through toMine, which reads the id from
 * ContentsBean.userData. Failures go to dealError, which shows a message and sends a 403 back to
 * LoginActivity on a fresh task.
 */
package com.alvara.zhalan.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvara.library.utils.HttpErrorBean;
import com.alvara.library.utils.HttpErrorHandler;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.BaseFragment;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.mine.ChangeInformationActivity;
import com.alvara.zhalan.mine.FormIndexActivity;
import com.alvara.zhalan.mine.ReplyIndexActivity;
import com.alvara.zhalan.mine.ZiXunActivity;
import com.alvara.zhalan.question.LawIndexActivity;
import com.alvara.zhalan.question.MineQuestionIndexActivity;
import com.alvara.zhalan.question.QuestionIndexActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.voluntaryActivity.MyActivityIndexActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我的: the signed-in user and the entries to the user's own screens.
 */
public class MineFragment extends BaseFragment {

    private static final String TAG = "MineFragment";
    /**
     * The host Activity, captured in onViewCreated and used for intents, toasts and finish() in
     * dealError.
     */
    private Activity context;
    private CircleImageView fragmentMineIcon;
    private TextView fragmentMineName;
    private TextView fragmentMineUnit;
    private LinearLayout fragmentMineInformation;
    private LinearLayout fragmentMineForm;
    private LinearLayout fragmentMineZixun;
    private LinearLayout fragmentMineReply;
    private LinearLayout fragmentMineActivity;
    private LinearLayout fragmentMineQuestion;
    private LinearLayout fragmentMineLaw;
    private LinearLayout fragmentMineAnswer;

    /**
     * The screen that dealError opens on a 403 status.
     */
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    /**
     * super runs first, then initHeader(view), because tittle and back are used right after it.
     * assignViews must also finish here, since onResume's getUser writes into the views it finds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        initHeader(view);
        tittle.setText("我的");
        back.setVisibility(View.GONE);
        assignViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so changes made in 个人资料 show up.
        getUser();
    }

    /**
     * Finds the avatar, name and unit views and the eight row layouts, and registers this fragment
     * as each row's click listener, so onClick receives every tap.
     */
    private void assignViews(View v) {
        fragmentMineIcon = (CircleImageView) v.findViewById(R.id.fragment_mine_icon);
        fragmentMineName = (TextView) v.findViewById(R.id.fragment_mine_name);
        fragmentMineUnit = (TextView) v.findViewById(R.id.fragment_mine_unit);
        fragmentMineInformation = (LinearLayout) v.findViewById(R.id.fragment_mine_information);
        fragmentMineForm = (LinearLayout) v.findViewById(R.id.fragment_mine_form);
        fragmentMineZixun = (LinearLayout) v.findViewById(R.id.fragment_mine_zixun);
        fragmentMineReply = (LinearLayout) v.findViewById(R.id.fragment_mine_reply);
        fragmentMineActivity = (LinearLayout) v.findViewById(R.id.fragment_mine_activity);
        fragmentMineQuestion = (LinearLayout) v.findViewById(R.id.fragment_mine_question);
        fragmentMineLaw = (LinearLayout) v.findViewById(R.id.fragment_mine_law);
        fragmentMineAnswer = (LinearLayout) v.findViewById(R.id.fragment_mine_answer);
        fragmentMineInformation.setOnClickListener(this);
        fragmentMineForm.setOnClickListener(this);
        fragmentMineZixun.setOnClickListener(this);
        fragmentMineReply.setOnClickListener(this);
        fragmentMineActivity.setOnClickListener(this);
        fragmentMineQuestion.setOnClickListener(this);
        fragmentMineLaw.setOnClickListener(this);
        fragmentMineAnswer.setOnClickListener(this);
    }

    /**
     * Requests the user with the stored ContentsBean.token. On success the result replaces
     * ContentsBean.userData before the name, unit and avatar views are filled; any error goes to
     * dealError.
     */
    private void getUser() {
        AppObservable.bindFragment(this, ApiHttp.http.getUser(ContentsBean.token))
                .subscribe(userBean -> {
                    // Set first, so toMine, which reads userData's id, sees the latest record.
                    ContentsBean.userData = userBean.getData();
                    fragmentMineName.setText(ContentsBean.userData.getUsername());
                    fragmentMineUnit.setText(ContentsBean.userData.getUnit());
                    // Loads the avatar string as a bitmap into the circular view, showing
                    // icon_user when loading fails.
                    Glide.with(this)
                            .load(ContentsBean.userData.getIcon())
                            .asBitmap()
                            .error(R.drawable.icon_user)
                            .into(fragmentMineIcon);
                }, e -> dealError(e));
    }

    /**
     * Routes by view id. The information, form, zixun and reply rows open their screens with a
     * plain intent; the other four rows go through toMine with a title. Unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_mine_information:
                startActivity(new Intent(context, ChangeInformationActivity.class));
                break;
            case R.id.fragment_mine_form:
                startActivity(new Intent(context, FormIndexActivity.class));
                break;
            case R.id.fragment_mine_zixun:
                startActivity(new Intent(context, ZiXunActivity.class));
                break;
            case R.id.fragment_mine_reply:
                startActivity(new Intent(context, ReplyIndexActivity.class));
                break;
            case R.id.fragment_mine_activity:
                // For example, with userData id 42 this opens MyActivityIndexActivity with tittle
                // "我的活动" and userId "42".
                toMine(MyActivityIndexActivity.class, "我的活动");
                break;
            case R.id.fragment_mine_question:
                toMine(QuestionIndexActivity.class, "我的提问");
                break;
            case R.id.fragment_mine_law:
                toMine(LawIndexActivity.class, "我的法律咨询");
                break;
            case R.id.fragment_mine_answer:
                toMine(MineQuestionIndexActivity.class, "我的回答");
                break;
        }
    }

    /**
     * Opens one of the user's own lists with "tittle" and the user's id as "userId", both Strings.
     */
    private void toMine(Class cls, String tittleText) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("tittle", tittleText);
        // Concatenating with an empty string turns the int into text, so a receiver reading it
        // with getIntExtra would get its default value instead.
        intent.putExtra("userId", ContentsBean.userData.getId() + "");
        startActivity(intent);
    }

    /**
     * Turns a failed request into user feedback: a non-null HttpErrorBean shows its message and is
     * logged, and a null one shows the generic 请求错误 toast.
     */
    private void dealError(Throwable e) {
        HttpErrorBean bean = HttpErrorHandler.handle(e);
        if (bean != null) {
            Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
            // The code and message are joined without a separator, so 403 with message "x" logs as
            // "dealError: 403x".
            Log.e(TAG, "dealError: " + bean.getStatus_code() + bean.getMessage());
            // A 403 sends the user back to the login screen with the back stack cleared.
            if (bean.getStatus_code() == 403) {
                Intent intent = new Intent(context, getLoginClass());
                // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are set;
                // together they remove the old activities from the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                context.finish();
            }
        } else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }
    }
}
