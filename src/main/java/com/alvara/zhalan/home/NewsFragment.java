/*
 * Runs the news tab. Each time the view is created, it asks for the article slides for the
 * ConvenientBanner and the first page of articles for the LRecyclerView, both tied to the fragment
 * through AppObservable. getNews sends the current page number. getNewsResult builds the list on
 * the first result and afterwards replaces or appends items, and each success moves page on to the
 * next page to ask for. Pull-to-refresh resets page to 1 and reloads both slides and articles,
 * while load-more keeps asking for the next page until page passes totalPage. Failures go to
 * dealError, which on status 403 restarts at the login screen.
 */
package com.alvara.zhalan.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.HttpErrorBean;
import com.alvara.library.utils.HttpErrorHandler;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.NewsListAdapter;
import com.alvara.zhalan.base.BaseFragment;
import com.alvara.zhalan.bean.ArticleSlideBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.NewsListBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.news.NewsWebActivity;
import com.alvara.zhalan.util.ApiHttp;

/**
 * 新闻中心: article slides on top, the paged article list below.
 */
public class NewsFragment extends BaseFragment {

    private static final String TAG = "NewsFragment";
    private Activity context;
    private LoadingAlertDialog loadingAlertDialog;
    private ConvenientBanner convenientBanner;
    private LRecyclerView fragmentNewsList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private NewsListAdapter adapter;
    /**
     * Next page number to request, counted from 1. It is reset to 1 for a new view and on
     * pull-to-refresh.
     */
    private int page = 1;
    /**
     * Page size sent with each request and also passed to refreshComplete.
     */
    private int row = 12;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept as an Activity so dealError can finish it and the listeners can start activities
        // from it.
        context = getActivity();
        loadingAlertDialog = new LoadingAlertDialog(context);
        initHeader(view);
        tittle.setText("新闻中心");
        back.setVisibility(View.GONE);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        fragmentNewsList = (LRecyclerView) view.findViewById(R.id.fragment_news_list);
        // The fragment is kept by HomeActivity while its views are rebuilt on every tab switch.
        page = 1;
        // Both requests are started here on their own; neither depends on the other's result.
        getSlide();
        getNews(INIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the loading dialog so it does not stay on screen when the fragment is left while a
        // request is still open.
        loadingAlertDialog.dismiss();
    }

    private void getSlide() {
        // A failure goes to dealError, so a 403 while loading slides also leads to the login
        // screen.
        AppObservable.bindFragment(this, ApiHttp.http.getArticleSlide(ContentsBean.token, null))
                .subscribe(bean -> initConvenientBanner(bean), e -> dealError(e));
    }

    /**
     * Sets the banner pages from the response each time slides arrive, including after
     * pull-to-refresh.
     */
    private void initConvenientBanner(ArticleSlideBean bean) {
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bean.getData())
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.icon_dot, R.drawable.icon_dot_o})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(position -> {
                    Intent intent = new Intent(context, NewsWebActivity.class);
                    // The clicked slide goes to NewsWebActivity under the key "data2", while a
                    // tapped list item is sent under "data".
                    intent.putExtra("data2", bean.getData().get(position));
                    startActivity(intent);
                });
        // With zero or one slide, swiping and auto-turning are switched off. With two or more, the
        // banner turns every 5000 ms.
        if (bean.getData().size() <= 1) {
            convenientBanner.setManualPageable(false);
            convenientBanner.stopTurning();
        } else {
            convenientBanner.setManualPageable(true);
            convenientBanner.startTurning(5000);
        }
    }

    // 1 下拉刷新, 2 加载更多, 3 首次加载
    private void getNews(int refresh) {
        // Only the first load shows the blocking dialog; refresh and load-more use the list's own
        // header and footer indicators.
        if (refresh == INIT) {
            loadingAlertDialog.show();
        }
        // page and row are sent as strings and read when the request is built, so page must
        // already name the wanted page.
        AppObservable.bindFragment(this, ApiHttp.http.getNews(ContentsBean.token, null, null, page + "", row + ""))
                .subscribe(bean -> {
                    loadingAlertDialog.dismiss();
                    getNewsResult(bean, refresh);
                }, e -> {
                    loadingAlertDialog.dismiss();
                    // refreshComplete ends the pull or load-more spinner on failure too, so the
                    // list can be pulled again.
                    fragmentNewsList.refreshComplete(row);
                    dealError(e);
                });
    }

    private void getNewsResult(NewsListBean bean, int refresh) {
        // totalPage is taken from every response, so the load-more check always uses the latest
        // page count.
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // A null adapter means the list was never set up on this view (first load, or a rebuilt
        // view). In that case any result, even from a refresh, takes the INIT path.
        if (fragmentNewsList.getAdapter() == null) {
            refresh = INIT;
        }
        switch (refresh) {
            case INIT:
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                fragmentNewsList.addItemDecoration(divider);
                fragmentNewsList.setLayoutManager(new LinearLayoutManager(context));
                // Example with totalPage 3: the first load fetched page 1 and left page at 2.
                // Load-more then fetches 2 and 3, leaving page at 4, and the next load-more finds
                // 4 > 3 and only shows the no-more footer.
                fragmentNewsList.setOnLoadMoreListener(() -> {
                    if (page <= totalPage) {
                        getNews(LOAD);
                    } else {
                        fragmentNewsList.setNoMore(true);
                    }
                });
                // page must be 1 and the no-more state cleared before the requests go out, so page
                // 1 is fetched and load-more works again afterwards.
                fragmentNewsList.setOnRefreshListener(() -> {
                    page = 1;
                    fragmentNewsList.setNoMore(false);
                    getSlide();
                    getNews(REFRESH);
                });
                adapter = new NewsListAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                fragmentNewsList.setAdapter(mLRecyclerViewAdapter);
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    Intent intent = new Intent(context, NewsWebActivity.class);
                    // position indexes the adapter's newsListBean data, and the article is sent to
                    // NewsWebActivity under "data".
                    intent.putExtra("data", adapter.newsListBean.getData().get(position));
                    startActivity(intent);
                });
                fragmentNewsList.refreshComplete(row);
                // With one page or none, the load-more footer is turned off from the start.
                if (totalPage <= 1) {
                    fragmentNewsList.setLoadMoreEnabled(false);
                }
                break;
            case REFRESH:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                fragmentNewsList.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                fragmentNewsList.setNoMore(false);
                fragmentNewsList.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // Takes the page number from the server's pagination instead of the requested one,
                // before the shared increment below.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                fragmentNewsList.refreshComplete(row);
                break;
        }
        // Runs after every branch, so page always names the next page to request. After page 1 is
        // shown it is 2, and after a load that returned page 2 it is 3.
        page++;
    }

    private void dealError(Throwable e) {
        // A null result from HttpErrorHandler falls through to the generic "请求错误" toast in the
        // else branch.
        HttpErrorBean bean = HttpErrorHandler.handle(e);
        if (bean != null) {
            Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e(TAG, "dealError: " + bean.getStatus_code() + bean.getMessage());
            // On 403, NEW_TASK | CLEAR_TASK opens the login screen in a fresh task with the
            // earlier activities cleared, and the host activity is finished as well.
            if (bean.getStatus_code() == 403) {
                Intent intent = new Intent(context, getLoginClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                context.finish();
            }
        } else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Banner page holder. createView inflates one page and keeps its image and title views, and
     * UpdateUI fills them each time the banner binds a slide to this holder.
     */
    public class NetworkImageHolderView implements Holder<ArticleSlideBean.DataBean> {
        private ImageView imageView;
        private TextView textView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            imageView = (ImageView) view.findViewById(R.id.item_banner_image);
            textView = (TextView) view.findViewById(R.id.item_banner_tv);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, ArticleSlideBean.DataBean data) {
            // Glide loads the slide picture and scales it to fill the view with centerCrop.
            Glide.with(context).load(data.getPic()).centerCrop().into(imageView);
            textView.setText(data.getTitle());
        }
    }
}
