/*
 * Shows a paged list of meeting records for one unit, split across four tabs that each fetch from
 * a different ApiHttp call. onCreate binds the views and starts the first load. Tab clicks,
 * pull-to-refresh and load-more all go through initdata, which picks the request by meetingType
 * and passes each success to getNewsResult along with the mode that started it. The fields page,
 * totalPage and meetingType are shared by these paths: getNewsResult sets up the list on the first
 * result, then replaces or appends rows and advances page. Tapping a row opens
 * Meeting3DetailActivity with that record and the tab number.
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

/**
 * tittle, back, row, dealError and the INIT, CHANGE, LOAD and REFRESH constants are not declared
 * here, so they come from Base2Activity or its ancestors.
 */
public class Meeting3Activity extends Base2Activity {
    private static final String TAG = "Meeting3Activity";
    private Activity context;

    private LRecyclerView fragmentNewsRecycler;
    private Meeting3Adapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Next page number to request; it starts at 1 and is incremented at the end of every
     * successful getNewsResult.
     */
    private int page = 1;
    /**
     * Page count from the latest response; load-more stops asking once page is greater than it.
     */
    private int totalPage = 0;
    private LinearLayout activity_3meeting_header;
    private LinearLayout activity3meetingPartyLayout;
    private TextView activity3meetingPartyTv;
    private View activity3meetingPartyIv;
    private LinearLayout activity3meetingWeiyuanLayout;
    private TextView activity3meetingWeiyuanTv;
    private View activity3meetingWeiyuanIv;
    private LinearLayout activity3meetingGroupLayout;
    private TextView activity3meetingGroupTv;
    private View activity3meetingGroupIv;
    private LinearLayout activity3meetingLessonLayout;
    private TextView activity3meetingLessonTv;
    private View activity3meetingLessonIv;


    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3meeting);
        context = this;
        // If the extra is missing this is 0, and 0 is still sent as the unit id in every request.
        unitId = getIntent().getIntExtra("unitId", 0);
        loadingAlertDialog = new LoadingAlertDialog(context);
        assignViews();
        // Clears any no-more state on the list before the first request.
        fragmentNewsRecycler.setNoMore(false);
        // Requests the first page for meetingType 1 and shows the loading dialog, since the mode
        // is INIT.
        initdata(INIT);
        initHeader();
    }
    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("三会一课");
        back.setOnClickListener(view-> finish());
    }

    private void assignViews() {
        activity_3meeting_header = (LinearLayout) findViewById(R.id.activity_3meeting_header);
        activity3meetingPartyLayout = (LinearLayout) findViewById(R.id.activity_3meeting_party_layout);
        activity3meetingPartyTv = (TextView) findViewById(R.id.activity_3meeting_party_tv);
        activity3meetingPartyIv =  findViewById(R.id.activity_3meeting_party_iv);
        activity3meetingWeiyuanLayout = (LinearLayout) findViewById(R.id.activity_3meeting_weiyuan_layout);
        activity3meetingWeiyuanTv = (TextView) findViewById(R.id.activity_3meeting_weiyuan_tv);
        activity3meetingWeiyuanIv =  findViewById(R.id.activity_3meeting_weiyuan_iv);
        activity3meetingGroupLayout = (LinearLayout) findViewById(R.id.activity_3meeting_group_layout);
        activity3meetingGroupTv = (TextView) findViewById(R.id.activity_3meeting_group_tv);
        activity3meetingGroupIv =  findViewById(R.id.activity_3meeting_group_iv);
        activity3meetingLessonLayout = (LinearLayout) findViewById(R.id.activity_3meeting_lesson_layout);
        activity3meetingLessonTv = (TextView) findViewById(R.id.activity_3meeting_lesson_tv);
        activity3meetingLessonIv =  findViewById(R.id.activity_3meeting_lesson_iv);
        fragmentNewsRecycler = (LRecyclerView) findViewById(R.id.fragment_news_recycler);

        // All four tabs share one listener, which tells them apart by view id. The listener field
        // is already set here because field initializers run before onCreate.
        activity3meetingPartyLayout.setOnClickListener(onClickListener);
        activity3meetingWeiyuanLayout.setOnClickListener(onClickListener);
        activity3meetingGroupLayout.setOnClickListener(onClickListener);
        activity3meetingLessonLayout.setOnClickListener(onClickListener);
    }

    /**
     * Highlights the tapped tab, records its meetingType and reloads page 1 of that tab's list in
     * CHANGE mode.
     */
    View.OnClickListener onClickListener = view-> {
        switch (view.getId()) {
            case R.id.activity_3meeting_party_layout:
                // The tab that is already selected has a visible indicator, so tapping it again
                // returns early and refetches nothing.
                if (activity3meetingPartyIv.getVisibility() == View.VISIBLE) return;
                // Resets all four tabs first, so only the tapped tab ends up highlighted.
                grayed();
                activity3meetingPartyIv.setVisibility(View.VISIBLE);
                activity3meetingPartyTv.setTextColor(Color.parseColor("#ef483d"));
                // meetingType chooses the request in initdata and is also sent to the detail
                // screen as its type. The values 1 to 4 match the party, weiyuan, group and lesson
                // tabs in that order.
                meetingType = 1;
                break;
            case R.id.activity_3meeting_weiyuan_layout:
                if (activity3meetingWeiyuanIv.getVisibility() == View.VISIBLE) return;
                grayed();
                activity3meetingWeiyuanIv.setVisibility(View.VISIBLE);
                activity3meetingWeiyuanTv.setTextColor(Color.parseColor("#ef483d"));
                meetingType = 2;
                break;
            case R.id.activity_3meeting_group_layout:
                if (activity3meetingGroupIv.getVisibility() == View.VISIBLE) return;
                grayed();
                activity3meetingGroupIv.setVisibility(View.VISIBLE);
                activity3meetingGroupTv.setTextColor(Color.parseColor("#ef483d"));
                meetingType = 3;
                break;
            case R.id.activity_3meeting_lesson_layout:
                if (activity3meetingLessonIv.getVisibility() == View.VISIBLE) return;
                grayed();
                activity3meetingLessonIv.setVisibility(View.VISIBLE);
                activity3meetingLessonTv.setTextColor(Color.parseColor("#ef483d"));
                meetingType = 4;
                break;

        }
        // A tab switch always starts over from page 1 and clears the no-more state set by the
        // previous tab.
        page = 1;
        fragmentNewsRecycler.setNoMore(false);
        initdata(CHANGE);
    };

    /**
     * Returns all four tabs to black text with hidden indicators; the click handler then
     * highlights one.
     */
    private void grayed() {
        activity3meetingPartyTv.setTextColor(Color.BLACK);
        activity3meetingWeiyuanTv.setTextColor(Color.BLACK);
        activity3meetingGroupTv.setTextColor(Color.BLACK);
        activity3meetingLessonTv.setTextColor(Color.BLACK);
        activity3meetingPartyIv.setVisibility(View.GONE);
        activity3meetingWeiyuanIv.setVisibility(View.GONE);
        activity3meetingGroupIv.setVisibility(View.GONE);
        activity3meetingLessonIv.setVisibility(View.GONE);
    }

    /**
     * Starts at 1, so the first load uses getJcdjParty.
     */
    private int meetingType = 1;
    private int unitId = 0;


    // mode: 1 = pull refresh, 2 = load more, 3 = first load, 4 = tab switch
    private void initdata(int mode) {
        // Only the first load shows the blocking dialog; it is dismissed in the mode 3 branch of
        // getNewsResult, or by dealError when the request fails.
        if(mode== INIT)loadingAlertDialog.show();
        // The cases differ only in the ApiHttp method. Each sends the token, unit id, page and row
        // as strings, sends success to getNewsResult with this mode and sends errors to failed. A
        // meetingType outside 1 to 4 sends no request.
        switch (meetingType) {
            case 1:
                AppObservable.bindActivity(this, ApiHttp.http.getJcdjParty(ContentsBean.token, unitId + "", page + "", row + ""))
                        .subscribe(bean -> getNewsResult(bean, mode), this::failed);
                break;
            case 2:
                AppObservable.bindActivity(this, ApiHttp.http.getJcdjWeiyuan(ContentsBean.token, unitId + "", page + "", row + ""))
                        .subscribe(bean -> getNewsResult(bean, mode), this::failed);
                break;
            case 3:
                AppObservable.bindActivity(this, ApiHttp.http.getJcdjGroup(ContentsBean.token, unitId + "", page + "", row + ""))
                        .subscribe(bean -> getNewsResult(bean, mode), this::failed);
                break;
            case 4:
                AppObservable.bindActivity(this, ApiHttp.http.getJcdjLesson(ContentsBean.token, unitId + "", page + "", row + ""))
                        .subscribe(bean -> getNewsResult(bean, mode), this::failed);
                break;
        }
    }

    /** A failed request ends the list's refresh or load-more and closes the loading dialog. */
    private void failed(Throwable e) {
        fragmentNewsRecycler.refreshComplete(row);
        dealError(e, loadingAlertDialog);
    }

    private void getNewsResult(JcdjPartyBean partyBean, int mode) {
        Log.e(TAG, "getNewsResult: " + partyBean.toString() );
            // totalPage is refreshed from every response, so a tab switch or refresh picks up the
            // new tab's page count.
            totalPage = partyBean.getMeta().getPagination().getTotal_pages();
            // Until an adapter is attached, any result is treated as INIT. This way a refresh or
            // tab switch that answers first still builds the list.
            if (fragmentNewsRecycler.getAdapter() == null) {
                mode = INIT;
            }
            switch (mode) {
                case LOAD:
                    // page is synced to the server's current_page before the increment below.
                    // Example: totalPage 3, page 2 requested, current_page 2 comes back, and page
                    // becomes 3.
                    page = partyBean.getMeta().getPagination().getCurrent_page();
                    adapter.addAll(partyBean.getData());
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    fragmentNewsRecycler.refreshComplete(row);
                    break;
                case CHANGE:
                    // The new tab's rows replace the old ones, and refresh and load-more are
                    // turned back on. Scrolling to the top keeps the view from staying at the old
                    // tab's offset.
                    page = 1;
                    fragmentNewsRecycler.setNoMore(false);
                    fragmentNewsRecycler.setLoadMoreEnabled(true);
                    fragmentNewsRecycler.setPullRefreshEnabled(true);
                    fragmentNewsRecycler.scrollToPosition(0);
                    Log.e(TAG, "getNewsResult: +change ");
                    adapter.clearData();
                    adapter.addAll(partyBean.getData());
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    break;
                case REFRESH:
                    // A pull refresh replaces all rows with page 1. page was set to 1 by the
                    // refresh listener and becomes 2 below.
                    adapter.clearData();
                    adapter.addAll(partyBean.getData());
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    fragmentNewsRecycler.refreshComplete(row);
                    break;
                case INIT:
                    // This is the only place a successful first load dismisses the dialog that
                    // initdata(INIT) showed.
                    loadingAlertDialog.dismiss();
                    // Decoration, layout manager, listeners and adapter are set up only in this
                    // branch, which runs while no adapter is attached.
                    DividerDecoration divider = new DividerDecoration.Builder(context)
                            .setHeight(R.dimen.default_divider_height)
                            .setColorResource(R.color.bottomLine)
                            .build();
                    fragmentNewsRecycler.addItemDecoration(divider);
                    fragmentNewsRecycler.setLayoutManager(new LinearLayoutManager(context));
                    // Load-more requests the current page only while page is at most totalPage.
                    // Example with totalPage 3: after the first load page is 2, loads of pages 2
                    // and 3 bring it to 4, and the next attempt fails 4 <= 3 and sets no-more.
                    fragmentNewsRecycler.setOnLoadMoreListener(() -> {
                        if (page <= totalPage) {
                            fragmentNewsRecycler.setNoMore(false);
                            initdata(LOAD);
                        } else {
                            fragmentNewsRecycler.setNoMore(true);
                        }
                    });
                    // Pull-to-refresh resets page to 1 and reloads that page in REFRESH mode for
                    // the current meetingType.
                    fragmentNewsRecycler.setOnRefreshListener(() -> {
                        page = 1;
                        fragmentNewsRecycler.setNoMore(false);
                        initdata(REFRESH);
                    });
                    // The adapter keeps the whole first response; later modes change its rows
                    // through clearData and addAll.
                    adapter = new Meeting3Adapter(context, partyBean, "");
                    mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                    fragmentNewsRecycler.setAdapter(mLRecyclerViewAdapter);
                    // position indexes adapter.jcdjPartyBean's data list. The record is sent as
                    // the Serializable "data" extra and meetingType as "type", which
                    // Meeting3DetailActivity reads.
                    mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                        Log.e(TAG, "getNewsResult: "+ adapter.jcdjPartyBean.getData().get(position).getTitle() );
                        Intent intent = new Intent(context, Meeting3DetailActivity.class);
                        intent.putExtra("type",meetingType);
                        intent.putExtra("data",adapter.jcdjPartyBean.getData().get(position));
                        startActivity(intent);
                    });
                    break;
            }
            // Runs for every mode, so CHANGE and INIT also end any refresh indicator.
            fragmentNewsRecycler.refreshComplete(row);
            // Load-more is enabled only when there are at least two pages. This also undoes the
            // enable that CHANGE applies above.
            if (totalPage <= 1) {
                fragmentNewsRecycler.setLoadMoreEnabled(false);
            } else {
                fragmentNewsRecycler.setLoadMoreEnabled(true);
            }
            // After every result, page points at the next page to fetch. Example: a tab switch
            // sets page to 1 and this makes it 2.
            page++;
    }
}
