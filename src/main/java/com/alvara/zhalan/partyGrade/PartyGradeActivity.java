/*
 * Shows the party member evaluation ranking for the user's unit. Each time the screen resumes, it
 * requests the comment list with the stored token. The first three entries go into fixed podium
 * slots through updateUI, and the rest go into commentBean, which the anonymous adapter reads for
 * the list. Every score shown in either place passes through getCoreClass to get a bracketed grade
 * label. The header's right button opens the comment entry screen and the rule row opens the rules
 * screen; returning from either runs onResume again and reloads the data.
 */
package com.alvara.zhalan.partyGrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.PartyCommentBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.util.ArrayList;
import java.util.List;

public class PartyGradeActivity extends Base2Activity {
    private static final String TAG = "PartyGradeActivity";
    /**
     * The "One", "Two" and "Three" podium views map to response indices 0, 1 and 2; score1 to
     * score3 are made visible only when at least that many entries exist.
     */
    private TextView activityPartyGradeTwoGrade,
            activityPartyGradeTwoName,
            activityPartyGradeOneGrade,
            activityPartyGradeOneName,
            activityPartyGradeThreeGrade,
            activity_party_grade_three_class,
            activity_party_grade_two_class,
            activity_party_grade_one_class,
            activityPartyGradeThreeName, activity_party_grade_unit, score1, score2, score3;
    private LinearLayout activityPartyGradeLayoutTwo, activity_party_grade_rule;
    private LinearLayout activityPartyGradeLayoutOne;
    private LinearLayout activityPartyGradeLayoutThree;
    private ListView activityPartyGradeList;
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Kept because the dialog, intents, inflater and adapter are created inside lambdas and inner
     * classes, where this would not mean the activity.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_party_grade);
        super.onCreate(savedInstanceState);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);

        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // The fields r_tv, tittle, header, back and right come from Base2Activity and are usable
        // only after the super.initHeader call above.
        r_tv.setText("参与评议");
        tittle.setText("党员评议");
        header.setBackgroundResource(R.color.pink);
        back.setOnClickListener(view -> {
            finish();
        });
        right.setOnClickListener(view -> {
            // Because loading happens in onResume, coming back from the comment screen refreshes
            // the ranking.
            startActivity(new Intent(context, CommentIndexActivity.class));


        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate repeats the request every time the screen becomes
        // visible again, including the first time.
        initData();
    }

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private void assignViews() {
        activity_party_grade_rule = (LinearLayout) findViewById(R.id.activity_party_grade_rule);
        activityPartyGradeLayoutTwo = (LinearLayout) findViewById(R.id.activity_party_grade_layout_two);
        activityPartyGradeTwoGrade = (TextView) findViewById(R.id.activity_party_grade_two_grade);
        activityPartyGradeTwoName = (TextView) findViewById(R.id.activity_party_grade_two_name);
        activityPartyGradeLayoutOne = (LinearLayout) findViewById(R.id.activity_party_grade_layout_one);
        activityPartyGradeOneGrade = (TextView) findViewById(R.id.activity_party_grade_one_grade);
        activityPartyGradeOneName = (TextView) findViewById(R.id.activity_party_grade_one_name);
        activityPartyGradeLayoutThree = (LinearLayout) findViewById(R.id.activity_party_grade_layout_three);
        activityPartyGradeThreeGrade = (TextView) findViewById(R.id.activity_party_grade_three_grade);
        activityPartyGradeThreeName = (TextView) findViewById(R.id.activity_party_grade_three_name);
        activityPartyGradeList = (ListView) findViewById(R.id.activity_party_grade_list);
        activity_party_grade_unit = (TextView) findViewById(R.id.activity_party_grade_unit);
        activity_party_grade_three_class = (TextView) findViewById(R.id.activity_party_grade_three_class);
        activity_party_grade_two_class = (TextView) findViewById(R.id.activity_party_grade_two_class);
        activity_party_grade_one_class = (TextView) findViewById(R.id.activity_party_grade_one_class);

        // The unit name is read from the static user data once at view setup, so later reloads do
        // not change this label.
        activity_party_grade_unit.setText(ContentsBean.userData.getUnit());
        score1 = (TextView) findViewById(R.id.score1);
        score2 = (TextView) findViewById(R.id.score2);
        score3 = (TextView) findViewById(R.id.score3);
        activity_party_grade_rule.setOnClickListener(view -> {
            startActivity(new Intent(context, CommentRuleActivity.class));
        });


    }

    @Override
    public void initData() {
        // The dialog is shown before the request and is dismissed in both the success handler and
        // the error handler.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getPartyComment(ContentsBean.token)).
                subscribe(partyCommentBean -> {
                    loadingAlertDialog.dismiss();
                    updateUI(partyCommentBean);
                    // A null adapter marks the first load, when the list is filled and the adapter
                    // attached; later loads reuse the same list and adapter. For example, with 5
                    // entries, indices 3 and 4 enter the list and indices 0 to 2 stay on the
                    // podium.
                    if (activityPartyGradeList.getAdapter() == null) {
                        for (int i = 0; i < partyCommentBean.getData().size(); i++) {
                            // Indices 0 to 2 are already shown by updateUI in the podium slots, so
                            // only entries after them go into the list.
                            if (i > 2) {
                                commentBean.add(partyCommentBean.getData().get(i));
                            }
                        }
                        activityPartyGradeList.setAdapter(adapter);

                    } else {
                        // Without clearing first, every resume would append the same entries again
                        // and the list would grow with duplicates.
                        commentBean.clear();
                        for (int i = 0; i < partyCommentBean.getData().size(); i++) {
                            if (i > 2) {
                                commentBean.add(partyCommentBean.getData().get(i));
                            }
                        }
                        adapter.notifyDataSetChanged();

                    }
                }, throwable -> {
                    loadingAlertDialog.dismiss();

                    dealError(throwable);
                });


    }

    /**
     * Backing list for the adapter, holding the response entries from index 3 on; initData
     * rewrites it and the adapter reads it by position.
     */
    private List<PartyCommentBean.DataBean> commentBean = new ArrayList<>();
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return commentBean.size();
        }

        @Override
        public Object getItem(int position) {
            return commentBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_party_grage, null);
                holder = new Holder();
                holder.itemPartyGradeNumber = (TextView) convertView.findViewById(R.id.item_party_grade_number);
                holder.itemPartyGradeName = (TextView) convertView.findViewById(R.id.item_party_grade_name);
                holder.itemPartyGradeScore = (TextView) convertView.findViewById(R.id.item_party_grade_score);
                holder.item_party_grade_class = (TextView) convertView.findViewById(R.id.item_party_grade_class);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Row numbers are offset by 4 because list row 0 is the fourth entry overall; for
            // example, position 0 shows "4" and position 2 shows "6".
            holder.itemPartyGradeNumber.setText(position + 4 + "");
            holder.itemPartyGradeName.setText(commentBean.get(position).getTitle());
            holder.itemPartyGradeScore.setText(commentBean.get(position).getScore() + "");
            // The score is parsed on every bind, so a score that is not numeric text makes
            // Double.parseDouble throw NumberFormatException here.
            holder.item_party_grade_class.setText(getCoreClass(Double.parseDouble(commentBean.get(position).getScore())));

            return convertView;
        }
    };

    /**
     * Caches a row's views in its tag, so findViewById runs only when a row is newly inflated and
     * not when a recycled row is rebound.
     */
    class Holder {
        private TextView itemPartyGradeScore,
                itemPartyGradeNumber,
                item_party_grade_class,
                itemPartyGradeName;
    }

    private void updateUI(PartyCommentBean partyCommentBean) {
        // Each slot is guarded by a size check so short responses never index past the end. For
        // example, with 2 entries score3 is hidden and the third slot's texts are set to empty
        // strings.
        score1.setVisibility(partyCommentBean.getData().size() >= 1 ? View.VISIBLE : View.GONE);
        score2.setVisibility(partyCommentBean.getData().size() >= 2 ? View.VISIBLE : View.GONE);
        score3.setVisibility(partyCommentBean.getData().size() >= 3 ? View.VISIBLE : View.GONE);
        activityPartyGradeTwoGrade.setText(
                partyCommentBean.getData().size() >= 2 ?
                        partyCommentBean.getData().get(1).getScore() + "" : "");
        activityPartyGradeTwoName.setText(partyCommentBean.getData().size() >= 2 ?
                partyCommentBean.getData().get(1).getTitle() + "" : "");
        activity_party_grade_two_class.setText(
                partyCommentBean.getData().size() >= 2 ?
                        getCoreClass(Double.parseDouble(partyCommentBean.getData().get(1).getScore())) : "");
        activityPartyGradeOneGrade.setText(partyCommentBean.getData().size() >= 1 ?
                partyCommentBean.getData().get(0).getScore() + "" : "");
        activityPartyGradeOneName.setText(partyCommentBean.getData().size() >= 1 ?
                partyCommentBean.getData().get(0).getTitle() + "" : "");
        activity_party_grade_one_class.setText(
                partyCommentBean.getData().size() >= 1 ?
                        getCoreClass(Double.parseDouble(partyCommentBean.getData().get(0).getScore())) : "");
        activityPartyGradeThreeGrade.setText(partyCommentBean.getData().size() >= 3 ?
                partyCommentBean.getData().get(2).getScore() + "" : "");
        activityPartyGradeThreeName.setText(partyCommentBean.getData().size() >= 3 ?
                partyCommentBean.getData().get(2).getTitle() + "" : "");
        activity_party_grade_three_class.setText(
                partyCommentBean.getData().size() >= 3 ?
                        getCoreClass(Double.parseDouble(partyCommentBean.getData().get(2).getScore())) : "");
    }


    /**
     * Maps a score to a bracketed label in four bands: 90 and up, 70 to under 90, 60 to under 70,
     * and below 60. For example, 85 returns the second label and 59.5 the last. Only NaN fails
     * every comparison and falls through to the empty string.
     */
    private String getCoreClass(double score) {
        Log.e(TAG, "getCoreClass: " + score);
        if (score >= 90) {
            return "（优秀）";
        } else if (score >= 70 && score < 90) {
            return "（称职）";
        } else if (score >= 60 && score < 70) {
            return "（基本称职）";
        } else if (score < 60) {
            return "（不合格）";
        } else {
            return "";
        }

    }

}
