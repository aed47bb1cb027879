/*
 * Shows a paged list of records for one unit, fetched with ApiHttp.http.getJcdjDay under a fixed
 * title, and opens Meeting3DetailActivity for a tapped item. onCreate reads the unit id and starts
 * the first request. initdata asks for the current page, and getNewsResult applies the response
 * according to a state constant (INIT, REFRESH, LOAD or CHANGE). The request, the response handler
 * and the load-more listener share page, the next page to ask for, and totalPage. The first
 * successful response creates the list setup and adapter, which later responses reuse.
 */
package com.alvara.zhalan.unit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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

public class PartyDayMeetingActivity extends Base2Activity {
    private static final String TAG = "Meeting3Activity";

    private Activity context;
    /**
     * Next page to request. A refresh or tab change resets it to 1, and every handled response
     * raises it by one.
     */
    private int page = 1;
    /**
     * Page count from the last response, 0 before any arrives; it bounds the load-more listener.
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
     * activity_3meeting_header is the tab row, which assignViews hides.
     */
    private LinearLayout activity3meetingPartyLayout,activity_3meeting_header;
    private LinearLayout activity3meetingWeiyuanLayout;
    private LinearLayout activity3meetingGroupLayout;
    private LinearLayout activity3meetingLessonLayout;
    /**
     * Starts at 5 and changes only when a tab is tapped. It reaches the detail screen as the
     * "type" extra and is not part of the request.
     */
    private int meetingType=5;//分类  1. 党员大会  2. 委员会支部  3. 小组支部  4. 党课 5. 党日活动
    /**
     * Taken from the "unitId" extra, 0 when absent; every request sends it as a string.
     */
    private int unitId=0;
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
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        initdata(INIT);
        initHeader();

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("主题党日");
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
        // Hidden, so the tab listeners attached below only act if the row is shown again.
        activity_3meeting_header.setVisibility(View.GONE);
        activity3meetingPartyLayout.setOnClickListener(onClickListener);
        activity3meetingWeiyuanLayout.setOnClickListener(onClickListener);
        activity3meetingGroupLayout.setOnClickListener(onClickListener);
        activity3meetingLessonLayout.setOnClickListener(onClickListener);
    }

    /**
     * Ignores a tap on the current tab. Otherwise it resets all tabs, highlights the tapped one,
     * sets meetingType to 1–4, sets page to 1 and reloads in CHANGE mode.
     */
    View.OnClickListener onClickListener=view -> {
        switch (view.getId()) {
            case R.id.activity_3meeting_party_layout:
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
        // page must be 1 before the request reads it; the response then moves it to 2.
        page = 1;
        initdata(CHANGE);
    };
    /**
     * Resets all four tabs to black text with hidden indicators before one is highlighted.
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
     * Requests page number page, with row items per page, for unitId, and forwards the response
     * with state to getNewsResult. The loading dialog appears only for INIT. On error the list's
     * indicator is stopped and dealError handles the dialog.
     */
    private void initdata(int state) {
        if (state == INIT) {
            loadingAlertDialog.show();
        }
        AppObservable.bindActivity(this, ApiHttp.http.getJcdjDay(
                ContentsBean.token,unitId+"", page + "",row+""))
                .subscribe(jcdjPartyBean -> getNewsResult(jcdjPartyBean, state), throwable -> {
                    fragmentNewsRecycler.refreshComplete(row);
                    dealError(throwable, loadingAlertDialog);
                });
    }

    /**
     * Updates totalPage, runs the branch for state, and increments page at the end. Example with 2
     * total pages: INIT leaves page at 2. Load more requests page 2, and LOAD plus the increment
     * make page 3. The next load-more sees 3 > 2 and calls setNoMore(true).
     */
    private void getNewsResult(JcdjPartyBean jcdjPartyBean, int state) {
        Log.e(TAG, "getNewsResult: "+jcdjPartyBean.toString());
        totalPage = jcdjPartyBean.getMeta().getPagination().getTotal_pages();
        // With no adapter installed yet, adapter and mLRecyclerViewAdapter are null, so the
        // response is handled as INIT whatever state was asked for.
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
                // page follows the server's current page; the increment below points it at the
                // following one.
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
                // When page has passed totalPage, no request is sent and the list is marked as
                // having no more data.
                fragmentNewsRecycler.setOnLoadMoreListener(() -> {
                    if (page <= totalPage) {
                        initdata(LOAD);
                    } else {
                        fragmentNewsRecycler.setNoMore(true);
                    }
                });
                // Pull-to-refresh starts again from page 1, and the REFRESH branch replaces the
                // items.
                fragmentNewsRecycler.setOnRefreshListener(() -> {
                    page = 1;
                    initdata(REFRESH);
                });
                // The adapter gets an empty title string here, and the click intent below carries
                // no title extra.
                adapter = new Meeting3Adapter(context, jcdjPartyBean,"");
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                fragmentNewsRecycler.setAdapter(mLRecyclerViewAdapter);
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    Log.e(TAG, "getNewsResult: " + adapter.jcdjPartyBean.getData().get(position).getTitle());
                    Intent intent = new Intent(context, Meeting3DetailActivity.class);
                    intent.putExtra("type",meetingType); //1. 党员大会  2. 委员会支部  3. 小组支部  4. 党课 5. 党日活动
                    // The position indexes the data the adapter holds at click time.
                    intent.putExtra("data", adapter.jcdjPartyBean.getData().get(position));
                    startActivity(intent);

                });
                fragmentNewsRecycler.refreshComplete(row);
                // Load more stays off when there is at most one page; REFRESH and CHANGE set it
                // again from the new totalPage.
                if (totalPage<=1){
                    fragmentNewsRecycler.setLoadMoreEnabled(false);
                }
                break;
            // Swaps in the new data like REFRESH and clears the no-more state, but skips
            // refreshComplete.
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
        // Every branch ends here, so after a page-1 load page is 2.
        page++;
    }
}
