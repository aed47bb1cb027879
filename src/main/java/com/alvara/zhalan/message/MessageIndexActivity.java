/*
 * Shows a paged list of messages of the category passed in the "type" extra, with LRecyclerView
 * handling pull-to-refresh and load-more. Every onResume restarts at page 1 and asks for a
 * refresh. initData fetches one page, and initDataResult merges it according to the load type. The
 * first response, which arrives while no adapter is attached, builds the adapter, decoration and
 * listeners; later responses replace or append rows. All paths share the page field, which is
 * advanced after each response so that it names the next page to fetch.
 */
package com.alvara.zhalan.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.MessageAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.MessageBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class MessageIndexActivity extends Base2Activity {

    private static final String TAG = "MessageIndexActivity";
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;
    private String type;
    /**
     * The next page to request; row is the page size sent with every request.
     */
    private int page = 1;
    private int row = 12;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private LRecyclerView activity_message_list;
    private MessageAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * The total page count from the latest response, compared with page by the load-more listener.
     */
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_index);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        type = getIntent().getStringExtra("type");
        activity_message_list = (LRecyclerView) findViewById(R.id.activity_message_list);
        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here means that returning to this screen reloads from the first page.
        // setNoMore(false) clears any end-of-list state left from earlier scrolling.
        page = 1;
        activity_message_list.setNoMore(false);
        initData(REFRESH);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        back.setOnClickListener((v) -> {
            finish();
        });
        tittle.setText("消息");
    }

    private void initData(int loadType) {
        AppObservable.bindActivity(this, ApiHttp.http.getMessage(ContentsBean.token, this.type, page + "", row + ""))
                .subscribe((bean) -> {
                    initDataResult(bean, loadType);
                }, (e) -> {
                    // Completing the refresh on error stops the spinner so the list can be pulled
                    // again.
                    activity_message_list.refreshComplete(row);
                    dealError(e);
                });
    }

    private void initDataResult(MessageBean bean, int loadType) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // On the first response the adapter field is still null, so the REFRESH sent from onResume
        // is turned into INIT; otherwise adapter.clearData() would run on null.
        if (activity_message_list.getAdapter() == null) {
            loadType = INIT;
        }
        switch (loadType) {
            case REFRESH:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activity_message_list.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activity_message_list.setNoMore(false);
                activity_message_list.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // Taking page from the server's current_page keeps the counter in line with what
                // was actually returned, before the page++ at the end.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activity_message_list.refreshComplete(row);

                break;
            case INIT:
                loadingAlertDialog.dismiss();
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activity_message_list.addItemDecoration(divider);
                activity_message_list.setLayoutManager(new LinearLayoutManager(context));

                activity_message_list.setOnLoadMoreListener(() -> {

                    // With 3 total pages, page is 2 after the first load, 3 after the second and 4
                    // after the third. The next scroll to the end finds 4 > 3 and marks the list
                    // as having no more.
                    if (page <= totalPage) {
                        initData(LOAD);
                    } else {
                        activity_message_list.setNoMore(true);
                    }
                });
                activity_message_list.setOnRefreshListener(() -> {
                    page = 1;
                    initData(REFRESH);
                });

                adapter = new MessageAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activity_message_list.setAdapter(mLRecyclerViewAdapter);
                //item点击
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    // Passes the item's ext as "url", along with its type, id and is_reply, which
                    // MessageWebActivity reads in onCreate.
                    Intent intent = new Intent(context, MessageWebActivity.class);
                    intent.putExtra("url", bean.getData().get(position).getExt());
                    intent.putExtra("type", bean.getData().get(position).getType());
                    intent.putExtra("id", bean.getData().get(position).getId());
                    intent.putExtra("reply", bean.getData().get(position).getIs_reply());
                    startActivity(intent);
                });
                activity_message_list.refreshComplete(row);
                // With a single page, load-more is turned off from the start.
                if (totalPage <= 1) {
                    activity_message_list.setLoadMoreEnabled(false);
                }
                Log.e(TAG, "initDataResult: init");
                break;
            case CHANGE:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // Runs for every load type, so after page N is fetched the next request asks for page N+1.
        page++;
    }
}
