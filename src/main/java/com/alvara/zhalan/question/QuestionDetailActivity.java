/*
 * Shows one question, passed in as the serializable "data" extra, as a list header above a paged
 * list of its answers fetched with ApiHttp.http.getAnswer. The footer lets the user post an
 * answer, and each answer row's button picks that answer through pick. After posting or picking,
 * page is reset to 1 and the list is asked to refresh. The answer counts in the header start from
 * the passed question and are replaced by the server's total after each response. The page field
 * holds the next page to request and is shared by all these paths.
 */
package com.alvara.zhalan.question;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.AnswerAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.AnswerListBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.QuestionIndexBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

/**
 * 问题详情/回答列表
 */
public class QuestionDetailActivity extends Base2Activity {

    private Context context;
    private LoadingAlertDialog loadingAlertDialog;

    private AnswerAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView activity_question_detail_list;

    private int page = 1;
    /**
     * Next page of answers to request; totalPage is refreshed from each response.
     */
    private int totalPage;

    /**
     * Must be present: getHeader and every request dereference it.
     */
    private QuestionIndexBean.DataBean dataBean;

    private EditText questionFooterEt;
    private TextView questionFooterBtn;

    /**
     * These header views stay null until getHeader runs inside the INIT branch of getResult.
     */
    private TextView headerQuestionDetailContent;
    private TextView headerQuestionDetailAnswer;
    private LinearLayout headerQuestionDetailContentLayout;

    private TextView itemQuestionIndexTittle;
    private TextView itemQuestionIndexAnswer;
    private TextView itemQuestionIndexState;
    private TextView itemQuestionIndexTime;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        context = this;
        dataBean = (QuestionIndexBean.DataBean) getIntent().getSerializableExtra("data");
        loadingAlertDialog = new LoadingAlertDialog(context);

        activity_question_detail_list = (LRecyclerView) findViewById(R.id.activity_question_detail_list);

        questionFooterEt = (EditText) findViewById(R.id.question_footer_et);
        questionFooterBtn = (TextView) findViewById(R.id.question_footer_btn);
        questionFooterBtn.setOnClickListener(v -> {
            postAnswer();
        });

        initHeader();
    }

    /**
     * An empty answer is ignored without any message, and no loading dialog is shown for this
     * request.
     */
    private void postAnswer() {
        String answer = questionFooterEt.getText().toString();
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        // Sends the question id with the answer text and the shared token.
        AppObservable.bindActivity(this, ApiHttp.http.postAnswer(ContentsBean.token, "" + dataBean.getId(), answer))
                .subscribe(successBean -> {
                    Toast.makeText(context, successBean.getMessage(), Toast.LENGTH_SHORT).show();
                    // Resets page before refreshing, so the reload starts from the first page
                    // rather than the next unread one.
                    page = 1;
                    activity_question_detail_list.refresh();
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(questionFooterEt.getWindowToken(), 0);
                    // Hiding the keyboard and clearing the text happen only on success, so a
                    // failed post leaves the text in place for another try.
                    questionFooterEt.setText("");
                }, throwable -> {
                    dealError(throwable);
                });
    }


    /**
     * Reloads on every return to the screen. The first call ends up building the list because no
     * adapter is set yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        initData(REFRESH);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("问答详情");
        back.setOnClickListener(v -> finish());
    }


    private View getHeader() {
        // Inflated without a parent and bound from dataBean. It is called once, when the INIT
        // branch adds it as the list header.
        View view = LayoutInflater.from(context).inflate(R.layout.header_question_detail, null);
        headerQuestionDetailContentLayout = (LinearLayout) view.findViewById(R.id.header_question_detail_content_layout);
        headerQuestionDetailContent = (TextView) view.findViewById(R.id.header_question_detail_content);
        headerQuestionDetailAnswer = (TextView) view.findViewById(R.id.header_question_detail_answer);

        itemQuestionIndexTittle = (TextView) view.findViewById(R.id.item_question_index_tittle);
        itemQuestionIndexAnswer = (TextView) view.findViewById(R.id.item_question_index_answer);
        itemQuestionIndexState = (TextView) view.findViewById(R.id.item_question_index_state);
        itemQuestionIndexTime = (TextView) view.findViewById(R.id.item_question_index_time);
        //详情
        itemQuestionIndexTittle.setText(dataBean.getTitle());
        itemQuestionIndexAnswer.setText("回答" + dataBean.getCount_answer());
        headerQuestionDetailAnswer.setText("共" + dataBean.getCount_answer() + "条回答");
        // Status 1 shows as unsolved; any other value shows as solved.
        itemQuestionIndexState.setText(dataBean.getStatus() == 1 ? "未解决" : "已解决");
        itemQuestionIndexTime.setText(dataBean.getCreate_time());
        // The description block is hidden when the question has no content, whether null or empty.
        if (TextUtils.isEmpty(dataBean.getContent())) {
            headerQuestionDetailContentLayout.setVisibility(View.GONE);
        } else {
            headerQuestionDetailContentLayout.setVisibility(View.VISIBLE);
            headerQuestionDetailContent.setText(dataBean.getContent());
        }
        return view;
    }

    private void initData(final int type) {
        AppObservable.bindActivity(this, ApiHttp.http.getAnswer(ContentsBean.token,
                "" + dataBean.getId(), "" + page, "" + row))
                .subscribe(answerListBean -> {
                    // getResult must run first. On the first response it creates the header, and
                    // the two count views below are null until then.
                    getResult(answerListBean, type);
                    // The counts are the server's total, not the size of the page just loaded.
                    itemQuestionIndexAnswer.setText("回答" + answerListBean.getMeta().getPagination().getTotal());
                    headerQuestionDetailAnswer.setText("共" + answerListBean.getMeta().getPagination().getTotal() + "条回答");
                }, throwable -> {
                    // Stops the indicator. page is not advanced, so the next try asks for the same
                    // page.
                    activity_question_detail_list.refreshComplete(row);
                    dealError(throwable);
                });
    }

    private void getResult(final AnswerListBean bean, int type) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // Without an adapter the result is treated as INIT, so the first reload builds the list,
        // the header and the listeners.
        if (activity_question_detail_list.getAdapter() == null) {
            type = INIT;
        }
        switch (type) {
            case REFRESH:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activity_question_detail_list.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activity_question_detail_list.setNoMore(false);
                activity_question_detail_list.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // Follows the server's current page so the increment at the end stays aligned with
                // the page received.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activity_question_detail_list.refreshComplete(row);
                break;
            case INIT:
                loadingAlertDialog.dismiss();
                //1.设置分隔线
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setPadding(R.dimen.default_divider_padding15)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activity_question_detail_list.addItemDecoration(divider);
                //2.设置布局管理器
                activity_question_detail_list.setLayoutManager(new LinearLayoutManager(context));
                //3.设置上下拉监听
                activity_question_detail_list.setOnLoadMoreListener(() -> {
                    // With total_pages 2, INIT leaves page at 2 and loading page 2 leaves it at 3.
                    // The next pull then sees 3 > 2 and marks the end.
                    if (page <= totalPage) {
                        initData(LOAD);
                    } else {
                        activity_question_detail_list.setNoMore(true);
                    }
                });
                activity_question_detail_list.setOnRefreshListener(() -> {
                    page = 1;
                    initData(REFRESH);
                });
                //4.设置Adapter适配器
                adapter = new AnswerAdapter(context, bean);
                adapter.setOnButtonClickListener((position) -> {
                    // The adapter adds and clears answers in this bean's own list, so position
                    // finds the answer shown.
                    pick("" + bean.getData().get(position).getId());
                });
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                // Adding the header here means getHeader runs only once, on the first response.
                mLRecyclerViewAdapter.addHeaderView(getHeader());
                activity_question_detail_list.setAdapter(mLRecyclerViewAdapter);
                activity_question_detail_list.refreshComplete(row);
                // If the first response has at most one page, load-more stays off until a reload
                // brings more.
                if (totalPage <= 1) {
                    activity_question_detail_list.setLoadMoreEnabled(false);
                }
                break;
            case CHANGE:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
        }
        // Runs for every case, so after any response page is one past the page just received.
        page++;
    }

    /**
     * Takes the answer id as text; unlike the other requests here, the token is the second
     * argument. On success it reloads from page 1 without a message, and failures go to dealError.
     */
    private void pick(String id) {
        AppObservable.bindActivity(this, ApiHttp.http.getAnswerPick(id, ContentsBean.token)).subscribe(successBean -> {
            page = 1;
            activity_question_detail_list.refresh();
        }, throwable -> {
            dealError(throwable);
        });
    }
}
