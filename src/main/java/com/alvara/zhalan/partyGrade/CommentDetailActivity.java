/*
 * Lets the user score one target question by question. It fetches the questions for the id from
 * the intent and shows one at a time, with a list of point values from that question's maximum
 * down to 0. The tapped value is stored on the question, and the sum of all chosen scores is
 * posted. bean and currentPosition are shared state: updateUI rebuilds the title, the list and
 * both button handlers from them after each move, and the adapter reads the same two fields.
 * Submitting, from the last question or the veto button, goes through a confirmation dialog to
 * postScore, which opens the result screen and closes this one; both back routes ask before
 * leaving.
 */
package com.alvara.zhalan.partyGrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.CommentDetailBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.questionnaire.TestResultActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentDetailActivity extends Base2Activity {

    private ListView activityCommentDetailList;
    private ImageView activityCommentDetailPreIV;
    private TextView activityCommentDetailNextTv;
    private TextView activityCommentDetailTittle;
    private TextView activityCommentDetailPreTv;
    private LinearLayout activityCommentDetailPre;
    private LinearLayout activityCommentDetailNext;
    private ImageView activityCommentDetailNextIv;

    private Context context;
    /**
     * Target id from the "id" extra, 0 if absent; it is sent as a string both to fetch the
     * questions and to post the score.
     */
    private int id;
    /**
     * Server response; null until initData succeeds, so updateUI and the adapter can only run
     * after that.
     */
    private CommentDetailBean bean;
    private String tittleText;
    /**
     * Zero-based index of the question on screen; the title shows it plus one.
     */
    private int currentPosition = 0;
    private LinearLayout activity_comment_detail_layout;
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        context = this;
        id = getIntent().getIntExtra("id", 0);
        tittleText = getIntent().getStringExtra("tittle");
        loadingAlertDialog = new LoadingAlertDialog(context);

        // Views are bound before the request is sent, because its success callback writes into
        // them through updateUI.
        assignViews();
        initData();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        back.setOnClickListener(v -> {
            showAlert();
        });
        tittle.setText(tittleText);
    }

    private void assignViews() {
        activity_comment_detail_layout = (LinearLayout) findViewById(R.id.activity_comment_detail_layout);
        activityCommentDetailTittle = (TextView) findViewById(R.id.activity_comment_detail_tittle);
        activityCommentDetailList = (ListView) findViewById(R.id.activity_comment_detail_list);
        activityCommentDetailPre = (LinearLayout) findViewById(R.id.activity_comment_detail_pre);
        activityCommentDetailPreIV = (ImageView) findViewById(R.id.activity_comment_detail_preIV);
        activityCommentDetailPreTv = (TextView) findViewById(R.id.activity_comment_detail_preTv);
        activityCommentDetailNext = (LinearLayout) findViewById(R.id.activity_comment_detail_next);
        activityCommentDetailNextTv = (TextView) findViewById(R.id.activity_comment_detail_nextTv);
        activityCommentDetailNextIv = (ImageView) findViewById(R.id.activity_comment_detail_nextIv);
    }

    @Override
    public void initData() {
        loadingAlertDialog.show();
        // The request is bound to this activity; on success the dialog closes and the first
        // question is drawn, on failure dealError is handed the dialog.
        AppObservable.bindActivity(this,
                ApiHttp.http.getCommentDetail(
                        id + "", ContentsBean.token
                ))
                .subscribe(bean1 -> {
                    loadingAlertDialog.dismiss();
                    bean = bean1;
                    updateUI();
                }, e -> {
                    dealError(e, loadingAlertDialog);
                });
    }

    @Override
    public void onBackPressed() {
        showAlert();
    }

    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否退出?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", (dialog, which) -> {
            finish();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Redraws everything for currentPosition and sets the button and item handlers again on each
     * call; every move between questions ends by calling it.
     */
    private void updateUI() {
        activityCommentDetailTittle.setText((currentPosition + 1) + ". " + bean.getData().getQuestion().get(currentPosition).getQ_title());
        // The adapter is attached only on the first call, once bean is set; later calls just
        // refresh it so getCount picks up the new question's maximum.
        if (activityCommentDetailList.getAdapter() == null) {
            activityCommentDetailList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // A question whose maximum is 0 has no points to choose, so the layout is hidden and the
        // previous button becomes the veto button, which opens the submit confirmation and posts
        // the scores gathered so far.
        if (bean.getData().getQuestion().get(currentPosition).getQ_score() == 0) {
            activity_comment_detail_layout.setVisibility(View.GONE);
            activityCommentDetailPreIV.setImageResource(R.drawable.icon_yipiao_foujue);
            activityCommentDetailPreTv.setText("一票否决");
            activityCommentDetailPre.setOnClickListener(v -> {
                showFouAlert();
            });
        } else {
            activityCommentDetailPreIV.setImageResource(R.drawable.icon_shangyiti);
            activityCommentDetailPreTv.setText("上一题");
            activity_comment_detail_layout.setVisibility(View.VISIBLE);
            activityCommentDetailPre.setOnClickListener(v -> {
                // On the first question this does nothing, so currentPosition never drops below 0.
                if (currentPosition == 0) {
                    return;
                }
                currentPosition--;
                updateUI();
            });
        }

        // Only maxima of 5 and above change the list height (5 gives 315dp, above 5 gives 345dp,
        // converted to pixels); other maxima keep the height the list already had.
        ViewGroup.LayoutParams params = activityCommentDetailList.getLayoutParams();
        if (bean.getData().getQuestion().get(currentPosition).getQ_score() == 5) {
            params.height = DensityUtil.dip2px(context, 315);
        } else if (bean.getData().getQuestion().get(currentPosition).getQ_score() > 5) {
            params.height = DensityUtil.dip2px(context, 345);
        }
        activityCommentDetailList.setLayoutParams(params);

        // On the last question next becomes submit and asks for confirmation; elsewhere it moves
        // forward one, and it cannot pass the end because the last index always takes this branch.
        if (currentPosition == bean.getData().getQuestion().size() - 1) {
            activityCommentDetailNextTv.setText("提交");
            activityCommentDetailNext.setOnClickListener(v -> {
                showFouAlert();
            });
        } else {
            activityCommentDetailNextTv.setText("下一题");
            activityCommentDetailNext.setOnClickListener(v -> {
                currentPosition++;
                updateUI();
            });
        }

        // The tapped row's own text is parsed as the chosen points, so tapping the row showing 3
        // stores 3 on the current question; the refresh then moves the highlight to it.
        activityCommentDetailList.setOnItemClickListener((parent1, view, position, id1) -> {
            TextView itemCommentTv = (TextView) view.findViewById(R.id.item_comment_tv);
            bean.getData().getQuestion().get(currentPosition).setScore(Integer.parseInt(itemCommentTv.getText().toString()));
            adapter.notifyDataSetChanged();
        });
    }

    private void showFouAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否提交?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", (dialog, which) -> {
            postScore();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void postScore() {
        loadingAlertDialog.show();
        // Sums every question's score except 10000; for example scores 4, 10000 and 3 give 7.
        int score = 0;
        // 10000 marks an unscored question
        for (CommentDetailBean.DataBean.QuestionBean question : bean.getData().getQuestion()) {
            if (question.getScore() != 10000) {
                score += question.getScore();
            }
        }
        // score changes inside the loop, so an effectively final copy is needed for the lambda;
        // the same sum is posted and shown as the grade.
        int finalScore = score;
        AppObservable.bindActivity(this,
                ApiHttp.http.postCommentCore(
                        id + "", ContentsBean.token, score + ""
                ))
                .subscribe(bean1 -> {
                    loadingAlertDialog.dismiss();
                    // The result screen gets the title, a label, today's date as yyyy-MM-dd and
                    // the sum, and this screen finishes so back does not return to it.
                    Intent intent = new Intent(context, TestResultActivity.class);
                    intent.putExtra("tittle", tittleText);
                    intent.putExtra("text", tittleText + "为：");
                    intent.putExtra("date", "打分日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    intent.putExtra("grade", finalScore + "");
                    startActivity(intent);
                    finish();
                }, e -> {
                    dealError(e, loadingAlertDialog);
                });
    }

    /**
     * Reads bean and currentPosition on every call, so it always shows the current question; it is
     * attached only in updateUI, after bean has loaded.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // One row per point value from the maximum down to 0, so a maximum of 5 gives 6 rows.
            return bean.getData().getQuestion().get(currentPosition).getQ_score() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position - 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.item_comment_detail, null);
            TextView itemCommentTv = (TextView) view.findViewById(R.id.item_comment_tv);
            // Row p shows the maximum minus p, so with a maximum of 5 row 0 shows 5 and row 5
            // shows 0.
            itemCommentTv.setText((bean.getData().getQuestion().get(currentPosition).getQ_score() - position) + "");
            // The row whose number equals the stored score is drawn white on orange; a score
            // outside 0 to the maximum, such as 10000, matches no row, so none is highlighted.
            if ((bean.getData().getQuestion().get(currentPosition).getScore() + "").equals(itemCommentTv.getText().toString())) {
                itemCommentTv.setTextColor(Color.WHITE);
                itemCommentTv.setBackgroundColor(Color.parseColor("#ff9776"));
            } else {
                itemCommentTv.setTextColor(Color.BLACK);
                itemCommentTv.setBackgroundColor(Color.WHITE);
            }
            return view;
        }
    };
}
