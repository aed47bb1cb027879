/*
 * Shows a paged list of records for one unit, fetched with ApiHttp.http.getJcdjLife, and opens
 * Meeting3DetailActivity for a tapped item. onCreate reads the unit id and title from the intent
 * and starts the first request. initdata asks for the current page, and getNewsResult applies the
 * response according to a state constant (INIT, REFRESH, LOAD or CHANGE). The request, the
 * response handler and the load-more listener share page, the next page to ask for, and totalPage.
 * The first successful response builds the list setup, adapter and listeners, and later responses
 * reuse them.
 */
package com.alvara.zhalan.unit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.Meeting3Adapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.JcdjPartyBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

/**
 * Detail:民主
 *
 */

public class MinZhuMeetingActivity extends Base2Activity {
    private static final String TAG = "Meeting3Activity";

    private Activity context;
    /**
     * Next page number to request. It starts at 1, is set back to 1 before a refresh or tab
     * change, and goes up by one after every handled response.
     */
    private int page = 1;
    /**
     * Page count from the last response, 0 until one arrives; the load-more listener compares page
     * against it.
     */
    private int totalPage = 0;
    /**
     * Null until an INIT branch of getNewsResult has run.
     */
    private Meeting3Adapter adapter;

    private LRecyclerView fragmentNewsRecycler;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private LoadingAlertDialog loadingAlertDialog;


    private TextView activity3meetingPartyTv;
    private TextView activity3meetingWeiyuanTv;
    private TextView activity3meetingGroupTv;
    private TextView activity3meetingLessonTv;
    private View activity3meetingPartyIv;
    private View activity3meetingWeiyuanIv;
    private View activity3meetingGroupIv;
    private View activity3meetingLessonIv;
    /**
     * activity_3meeting_header is the row holding the four tabs; assignViews hides it.
     */
    private LinearLayout activity3meetingPartyLayout,activity_3meeting_header;
    private LinearLayout activity3meetingWeiyuanLayout;
    private LinearLayout activity3meetingGroupLayout;
    private LinearLayout activity3meetingLessonLayout;
    /**
     * Only sent to the detail screen as the "type" extra; the list request does not include it.
     */
    private int meetingType=1;//分类  1. 党员大会  2. 委员会支部  3. 小组支部  4. 党课 5. 党日活动
    /**
     * Taken from the "unitId" extra, 0 when absent, and sent as a string in every request.
     */
    private int unitId=0;
    /**
     * From the "tittle" extra and possibly null; it sets the screen title, goes to the adapter and
     * is forwarded to the detail screen.
     */
    private String textTittle;
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3meeting);
        context = this;
        unitId=getIntent().getIntExtra("unitId", 0);
        textTittle=getIntent().getStringExtra("tittle");
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initdata(INIT);
        initHeader();

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // Falls back to the built-in title when the extra is null or empty.
        tittle.setText(TextUtils.isEmpty(textTittle)?"民主生活会":textTittle);
        back.setOnClickListener(view -> {
            finish();
        });
    }

    private void assignViews() {
        activity_3meeting_header= (LinearLayout) findViewById(R.id.activity_3meeting_header);
        activity3meetingPartyLayout= (LinearLayout) findViewById(R.id.activity_3meeting_party_layout);
        activity3meetingPartyTv= (TextView) findViewById(R.id.activity_3meeting_party_tv);
        activity3meetingPartyIv= findViewById(R.id.activity_3meeting_party_iv);
        activity3meetingWeiyuanLayout= (LinearLayout) findViewById(R.id.activity_3meeting_weiyuan_layout);
        activity3meetingWeiyuanTv= (TextView) findViewById(R.id.activity_3meeting_weiyuan_tv);
        activity3meetingWeiyuanIv= findViewById(R.id.activity_3meeting_weiyuan_iv);
        activity3meetingGroupLayout= (LinearLayout) findViewById(R.id.activity_3meeting_group_layout);
        activity3meetingGroupTv= (TextView) findViewById(R.id.activity_3meeting_group_tv);
        activity3meetingGroupIv= findViewById(R.id.activity_3meeting_group_iv);
        activity3meetingLessonLayout= (LinearLayout) findViewById(R.id.activity_3meeting_lesson_layout);
        activity3meetingLessonTv= (TextView) findViewById(R.id.activity_3meeting_lesson_tv);
        activity3meetingLessonIv= findViewById(R.id.activity_3meeting_lesson_iv);
        fragmentNewsRecycler = (LRecyclerView) findViewById(R.id.fragment_news_recycler);
        // The tab row is hidden, so the tab listeners attached below only matter if it is shown
        // again.
        activity_3meeting_header.setVisibility(View.GONE);
        activity3meetingPartyLayout.setOnClickListener(onClickListener);
        activity3meetingWeiyuanLayout.setOnClickListener(onClickListener);
        activity3meetingGroupLayout.setOnClickListener(onClickListener);
        activity3meetingLessonLayout.setOnClickListener(onClickListener);
    }

    /**
     * A tap on an unselected tab resets all tabs through grayed, highlights the tapped one, sets
     * meetingType to 1–4 and reloads the list from page 1 in CHANGE mode.
     */
    View.OnClickListener onClickListener=view -> {
        switch (view.getId()) {
            case R.id.activity_3meeting_party_layout:
                // A visible indicator marks the current tab, so returning here avoids reloading
                // data already shown.
                if (activity3meetingPartyIv.getVisibility()==View.VISIBLE)return;

                grayed();
                activity3meetingPartyIv.setVisibility(View.VISIBLE);
                activity3meetingPartyTv.setTextColor(Color.parseColor("#ef483d"));
                meetingType=1;
                break;
            case R.id.activity_3meeting_weiyuan_layout:
                if (activity3meetingWeiyuanIv.getVisibility()==View.VISIBLE)return;

                grayed();
                activity3meetingWeiyuanIv.setVisibility(View.VISIBLE);
                activity3meetingWeiyuanTv.setTextColor(Color.parseColor("#ef483d"));
                meetingType=2;
                break;
            case R.id.activity_3meeting_group_layout:
                if (activity3meetingGroupIv.getVisibility()==View.VISIBLE)return;

                grayed();
                activity3meetingGroupIv.setVisibility(View.VISIBLE);
                activity3meetingGroupTv.setTextColor(Color.parseColor("#ef483d"));
                meetingType=3;
                break;
            case R.id.activity_3meeting_lesson_layout:
                if (activity3meetingLessonIv.getVisibility()==View.VISIBLE)return;

                grayed();
                activity3meetingLessonIv.setVisibility(View.VISIBLE);
                activity3meetingLessonTv.setTextColor(Color.parseColor("#ef483d"));
                meetingType=4;
                break;
        }
        // The request reads page, so it must be 1 before initdata; the response then advances it
        // to 2.
        page = 1;
        initdata(CHANGE);
    };
    /**
     * Puts all four tabs back to black text with hidden indicators, so the caller can highlight
     * just the tapped one.
     */
    private void grayed() {
        activity3meetingPartyTv.setTextColor(Color.parseColor("#000000"));
        activity3meetingWeiyuanTv.setTextColor(Color.parseColor("#000000"));
        activity3meetingGroupTv.setTextColor(Color.parseColor("#000000"));
        activity3meetingLessonTv.setTextColor(Color.parseColor("#000000"));
        activity3meetingPartyIv.setVisibility(View.GONE);
        activity3meetingWeiyuanIv.setVisibility(View.GONE);
        activity3meetingGroupIv.setVisibility(View.GONE);
        activity3meetingLessonIv.setVisibility(View.GONE);
    }

    /**
     * Requests page number page, with row items per page, for unitId, and passes the response with
     * the caller's state to getNewsResult. Only INIT shows the loading dialog. On failure the
     * list's refresh or load indicator is stopped and dealError gets the dialog.
     */
    private void initdata(int state) {
        if (state == INIT) {
            loadingAlertDialog.show();
        }
        AppObservable.bindActivity(this, ApiHttp.http.getJcdjLife(
                ContentsBean.token,unitId+"", page + "",row+""))
                .subscribe(jcdjPartyBean -> getNewsResult(jcdjPartyBean, state), throwable -> {
                    fragmentNewsRecycler.refreshComplete(row);
                    dealError(throwable, loadingAlertDialog);
                });
    }

    /**
     * Stores totalPage, runs the branch for state, then increments page. Example with 3 total
     * pages: INIT loads page 1 and leaves page at 2. A load-more request for page 2 returns, LOAD
     * sets page to the server's current page 2, and the increment makes it 3. Once page is 4, the
     * load-more listener calls setNoMore(true) instead of requesting.
     */
    private void getNewsResult(JcdjPartyBean jcdjPartyBean, int state) {
        Log.e(TAG, "getNewsResult: "+jcdjPartyBean.toString());
        totalPage = jcdjPartyBean.getMeta().getPagination().getTotal_pages();
        // Before an INIT branch has run, adapter and mLRecyclerViewAdapter are null, so any
        // earlier response, even a CHANGE, is handled as INIT.
        if (fragmentNewsRecycler.getAdapter() == null) {
            state = INIT;
        }
        switch (state) {
            case REFRESH:
                adapter.clearData();
                adapter.addAll(jcdjPartyBean.getData());

                mLRecyclerViewAdapter.notifyDataSetChanged();
                fragmentNewsRecycler.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                fragmentNewsRecycler.setNoMore(false);
                fragmentNewsRecycler.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // The counter follows the page number the server reports; the increment at the end
                // moves it past that page.
                page = jcdjPartyBean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(jcdjPartyBean.getData());
                mLRecyclerViewAdapter.notifyDataSetChanged();
                fragmentNewsRecycler.refreshComplete(row);
                break;
            case INIT:
                loadingAlertDialog.dismiss();
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                fragmentNewsRecycler.addItemDecoration(divider);
                fragmentNewsRecycler.setLayoutManager(new LinearLayoutManager(context));
                // page already names the next page. Past totalPage, no request is made and the
                // list is marked as having no more data.
                fragmentNewsRecycler.setOnLoadMoreListener(() -> {
                    if (page <= totalPage) {
                        initdata(LOAD);
                    } else {
                        fragmentNewsRecycler.setNoMore(true);
                    }
                });
                fragmentNewsRecycler.setOnRefreshListener(() -> {
                    page = 1;
                    initdata(REFRESH);
                });
                // Built from the first response; later branches change its contents only through
                // clearData and addAll.
                adapter = new Meeting3Adapter(context, jcdjPartyBean,textTittle);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                fragmentNewsRecycler.setAdapter(mLRecyclerViewAdapter);
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    Log.e(TAG, "getNewsResult: " + adapter.jcdjPartyBean.getData().get(position).getTitle());
                    Intent intent = new Intent(context, Meeting3DetailActivity.class);
                    // Items are read from adapter.jcdjPartyBean at click time, so the position indexes
                    // whatever data the adapter currently holds.
                    intent.putExtra("type",meetingType); //1. 党员大会  2. 委员会支部  3. 小组支部  4. 党课 5. 党日活动
                    intent.putExtra("data", adapter.jcdjPartyBean.getData().get(position));
                    intent.putExtra("tittle",textTittle);
                    startActivity(intent);

                });
                fragmentNewsRecycler.refreshComplete(row);
                // With one page or none, load more is turned off; REFRESH and CHANGE set it again
                // from the new totalPage.
                if (totalPage<=1){
                    fragmentNewsRecycler.setLoadMoreEnabled(false);
                }
                break;
            // Replaces the data the way REFRESH does and clears the no-more state, but does not
            // call refreshComplete.
            case CHANGE:
                Log.e(TAG, "getNewsResult: +change " );
                adapter.clearData();
                adapter.addAll(jcdjPartyBean.getData());
                mLRecyclerViewAdapter.notifyDataSetChanged();
                fragmentNewsRecycler.setNoMore(false);
                fragmentNewsRecycler.setLoadMoreEnabled(totalPage > 1);
                break;
            default:
                break;
        }
        // Runs after every branch, so after INIT, REFRESH or CHANGE, which all load page 1, page
        // is 2.
        page++;
    }
}
