/*
 * Shows a result screen after a questionnaire, with a title, a date and, when given, a text and a
 * grade, all read from intent extras. The header back button is hidden, and the result button
 * closes the screen.
 */
package com.alvara.zhalan.questionnaire;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

public class TestResultActivity extends Base2Activity{


    private TextView activity_questionnaire_result_tv;
    private Button activity_questionnaire_result_right;
    private LinearLayout activityQuestionnaireResultGradeLayout;
    private TextView activityQuestionnaireResultGrade;
    private TextView activityQuestionnaireResultDate;

    private String date = "";
    private String grade = "";
    private String textTittle = "";
    private String text;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_result);

        // QuestionnaireWebActivity passes only "tittle" and "date", so grade and text arrive as
        // null from that caller.
        date = getIntent().getStringExtra("date");
        textTittle = getIntent().getStringExtra("tittle");
        grade = getIntent().getStringExtra("grade");
        text = getIntent().getStringExtra("text");
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(textTittle);
        back.setVisibility(View.GONE);
        back.setOnClickListener(view -> finish());
    }

    private void assignViews() {
        activity_questionnaire_result_right = findViewById(R.id.activity_questionnaire_result_right);
        activityQuestionnaireResultGradeLayout = findViewById(R.id.activity_questionnaire_result_grade_layout);
        activityQuestionnaireResultGrade = findViewById(R.id.activity_questionnaire_result_grade);
        activityQuestionnaireResultDate = findViewById(R.id.activity_questionnaire_result_date);
        activity_questionnaire_result_tv = findViewById(R.id.activity_questionnaire_result_tv);
        // Without a text extra, the text view keeps the text set in the layout.
        if (!TextUtils.isEmpty(text)){
            activity_questionnaire_result_tv.setText(text);
        }
        // TextUtils.isEmpty treats null as empty, so the grade row is hidden when no grade was
        // passed.
        if (TextUtils.isEmpty(grade)){
            activityQuestionnaireResultGradeLayout.setVisibility(View.GONE);
        }else {
            activityQuestionnaireResultGradeLayout.setVisibility(View.VISIBLE);
            // The grade is shown with a points suffix, so a grade of "85" displays as "85分".
            activityQuestionnaireResultGrade.setText(grade+"分");
        }
        // The date is shown exactly as passed, including any label the caller put in front of it.
        activityQuestionnaireResultDate.setText(date);

        activity_questionnaire_result_right.setOnClickListener(view -> finish());
    }

}
