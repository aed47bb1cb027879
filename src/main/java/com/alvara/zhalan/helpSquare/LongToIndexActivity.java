/*
 * Shows one category's products as a paged list, fetching `row` items per request and opening a
 * detail screen when a row is tapped. onCreate reads the name and category extras and sends the
 * first request. getIndex sends the current page and passes each response, with its mode, to
 * getNewsResult, which builds the list on the first response and later appends or replaces rows.
 * The page field is shared by the request, the load-more check and the response handler, and it
 * moves past each page that arrives.
 */
package com.alvara.zhalan.helpSquare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.LongtouAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.PlatformProductBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class LongToIndexActivity extends Base2Activity{

    /**
     * Next page to request. It starts at 1 and is bumped after every successful response, so after
     * the first load it already points at page 2.
     */
    private int page = 1;
    private Activity context;
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LongtouAdapter adapter;
    private LoadingAlertDialog loadingAlertDialog;
    private String category = "";
    private String name = "";
    /**
     * Page size sent with every request and also passed to refreshComplete.
     */
    private int row = 12;
    /**
     * Page count from the last response's pagination; the load-more listener compares page with
     * it.
     */
    private int totalPage;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    /**
     * Callers start this screen through here so that both extras read in onCreate are set: name
     * becomes the header title and category is sent with each request.
     */
    public static void intentThis(Activity activity,String name, String category){
        Intent intent = new Intent(activity,LongToIndexActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("category",category);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longtou_list);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        lRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        category = getIntent().getStringExtra("category");
        name = getIntent().getStringExtra("name");
        initHeader();
        // Mode INIT shows the loading dialog; the list itself is built only after the first response
        // arrives.
        getIndex(INIT);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(name);
        back.setOnClickListener(v->finish());
    }

    // refresh: 1 pull-to-refresh, 2 load more, 3 first load, 4 reload
    private void getIndex(int refresh){
        if (refresh==INIT){
            loadingAlertDialog.show();
        }
        // page and row go out as strings along with the shared token. On failure page is not
        // changed, so the next pull or scroll asks for the same page again, and refreshComplete
        // stops any spinning header or footer.
        AppObservable.bindActivity(context, ApiHttp.http.getPlatformProduct(ContentsBean.token,category,""+page,""+row)).subscribe(platformProductBean -> {
            loadingAlertDialog.dismiss();
            getNewsResult(platformProductBean,refresh);
        }, error -> {
            lRecyclerView.refreshComplete(row);
            dealError(error,loadingAlertDialog);
        });
    }

    private void getNewsResult(PlatformProductBean platformProductBean, int refresh) {
        totalPage = platformProductBean.getMeta().getPagination().getTotal_pages();
        // With no adapter attached the list has never been set up, so the response is handled as
        // the first load and the divider, listeners and adapter are added then.
        if(lRecyclerView.getAdapter()==null){
            refresh = INIT;
        }
        switch (refresh){
            case INIT:
                loadingAlertDialog.dismiss();
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                lRecyclerView.addItemDecoration(divider);
                lRecyclerView.setLayoutManager(new LinearLayoutManager(context));

                lRecyclerView.setOnLoadMoreListener(() -> {

                    // Example with 3 total pages: after the first load page is 2. Loading pages 2
                    // and 3 leaves it at 3, then 4. The next scroll sees 4 > 3 and marks the list
                    // as having no more.
                    if (page<=totalPage){
                        getIndex(LOAD);
                    }else {
                        lRecyclerView.setNoMore(true);
                    }
                });
                lRecyclerView.setOnRefreshListener(() -> {
                    // The counter is reset before the request, and mode REFRESH then replaces the
                    // existing rows.
                    page=1;
                    getIndex(REFRESH);
                });

                adapter = new LongtouAdapter(context,platformProductBean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                lRecyclerView.setAdapter(mLRecyclerViewAdapter);
                // The adapter adds and clears rows in this response's own list, so the click
                // finds rows added later by load-more or refresh too.
                mLRecyclerViewAdapter.setOnItemClickListener((view1, position) -> startActivity(new Intent(this,LongTouDetailActivity.class)
                        .putExtra("data",platformProductBean.getData().get(position))
                .putExtra("name",name)
                .putExtra("category",category)));
                lRecyclerView.refreshComplete(row);
                // With one page or none there is nothing more to load, so the footer is turned
                // off.
                if (totalPage<=1){
                    lRecyclerView.setLoadMoreEnabled(false);
                }
                break;
            case REFRESH:
                adapter.clearData();
                adapter.addAll(platformProductBean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                lRecyclerView.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                lRecyclerView.setNoMore(false);
                lRecyclerView.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // Takes the server's page number before the shared increment below, so page ends
                // one past the page just shown.
                page = platformProductBean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(platformProductBean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                lRecyclerView.refreshComplete(row);
                break;
            // Replaces the rows without calling refreshComplete, unlike REFRESH.
            case CHANGE:
                adapter.clearData();
                adapter.addAll(platformProductBean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
        }
        // Runs for every mode, including INIT and REFRESH, where page was 1 and becomes 2.
        page++;
    }

}
