/*
 * Shows a feed of posts in a paged pull-to-refresh list, narrowed to one topic when a "topic_id"
 * extra is given. initData requests a page and getDataResult applies it: the first response builds
 * the adapter, divider and listeners, and later responses refresh or append the posts. The shared
 * page counter holds the next page to request, and every full reload resets it to 1 before calling
 * initData. Each post's buttons open a comment bar, toggle a like or open its photos. Without a
 * topic, a list header links to the At and ReadComment lists, which are fetched alongside the
 * feed.
 */
package com.alvara.zhalan.viewingAngle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.AngleAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.AtListBean;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.MomentsIndexBean;
import com.alvara.zhalan.bean.ReadCommentBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.view.PhotoDetailActivity;

import java.io.Serializable;
import java.util.List;

public class ViewingAngleActivity extends Base2Activity {

    private RelativeLayout angleBg;
    private TextView angleAt;
    private Context context;
    private static final String TAG = "ViewingAngleActivity";
    private LRecyclerView lRecyclerView;
    private LinearLayout bottom;
    private EditText et;
    private TextView textView;
    private RelativeLayout relative;
    private AngleAdapter adapter;
    /**
     * Next page number to request; it starts at 1 and getDataResult increments it after every
     * successful response.
     */
    private int page = 1;
    private ImageView angleAvatar;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Page count from the last response's pagination meta; the load-more listener compares page
     * against it to decide whether to fetch again or show no-more.
     */
    private int totalPage;
    private AtListBean atListBean;
    private TextView angle_new_comment;
    private ReadCommentBean readCommentBean;
    /**
     * Empty or null means the unfiltered feed; only then are the speak button and the list header
     * shown.
     */
    private String topic_id = "";
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewing_angle);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        // getStringExtra returns null when the extra is absent, and every check below goes through
        // TextUtils.isEmpty, which treats null like empty.
        topic_id = getIntent().getStringExtra("topic_id");
        lRecyclerView = (LRecyclerView) findViewById(R.id.angle_list);
        bottom = (LinearLayout) findViewById(R.id.angle_bottom);
        et = (EditText) findViewById(R.id.angle_bottom_et);
        textView = (TextView) findViewById(R.id.angle_bottom_tv);
        relative = (RelativeLayout) findViewById(R.id.relative);
        // Tapping the comment bar hides the keyboard and closes the bar, clearing any draft; super
        // here reaches the superclass's back handling, not this class's override.
        bottom.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            if (bottom.getVisibility() == View.VISIBLE) {
                bottom.setVisibility(View.GONE);
                et.setText("");
            } else
                super.onBackPressed();
        });
        initHeader();
        page = 1;
        // Passed REFRESH, but getDataResult switches to INIT because no adapter is set yet, so
        // this first response builds the list.
        initData(REFRESH);
    }

    /*
       重写返回事件
   */
    @Override
    public void onBackPressed() {
        // Back first closes an open comment bar and drops its draft; only a back press with the
        // bar already hidden leaves the screen.
        if (bottom.getVisibility() == View.VISIBLE) {
            bottom.setVisibility(View.GONE);
            et.setText("");
        } else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
        初始化头部
    */
    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("党员视角");
        back.setOnClickListener(v -> {
            finish();
        });
        // The speak button appears only on the unfiltered feed.
        right.setVisibility(TextUtils.isEmpty(topic_id) ? View.VISIBLE : View.GONE);
        r_tv.setText("发言");
        right.setOnClickListener(v -> {
            // Request code 1000 is matched in onActivityResult, which reloads the feed from page 1
            // when the speak screen ends with RESULT_OK.
            startActivityForResult(new Intent(context, ToSpeakActivity.class), 1000);
        });
    }

    /*
        初始化列表头部
    */
    private View initListHeader() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_viewing_angle, null);
        angleBg = (RelativeLayout) headerView.findViewById(R.id.angle_bg);
        angleAt = (TextView) headerView.findViewById(R.id.angle_at);
        angle_new_comment = (TextView) headerView.findViewById(R.id.angle_new_comment);
        angleAvatar = (ImageView) headerView.findViewById(R.id.angle_avatar);
        // The avatar comes from the shared user data in ContentsBean and is cropped to fill the
        // view.
        Glide.with(this)
                .load(ContentsBean.userData.getIcon())
                .centerCrop()
                .into(angleAvatar);
        angle_new_comment.setOnClickListener(v -> {
            Intent intent = new Intent(context, ViewingAngleDefaultActivity.class);
            // Passes the list from the last ReadComment response, which is set only once
            // getReadComment's reply has arrived.
            intent.putExtra("dataList", (Serializable) readCommentBean.getData());
            startActivity(intent);
        });
        angleAt.setOnClickListener(v -> {
            Intent intent = new Intent(context, ViewingAngleDefaultActivity.class);
            intent.putExtra("dataList", (Serializable) atListBean.getData());
            startActivity(intent);
        });
        // Both requests start after the header views are found, because their callbacks set those
        // views' visibility.
        getAtList();
        getReadComment();
        return headerView;
    }

    /*
        初始化列表数据
        option: 1 刷新, 2 加载更多, 3 首次加载(带加载框), 4 刷新界面
    */
    private void initData(int option) {
        if (option == INIT)
            loadingAlertDialog.show();
        Log.e(TAG, "initData: " + topic_id);
        // Page and row go to the API as strings, and topic_id narrows the feed when it is set.
        AppObservable.bindActivity(this, ApiHttp.http.getMomentsIndex(ContentsBean.token, topic_id, "" + page, "" + row)
        ).subscribe(bean -> {
            // Any exception while applying the response is only printed, so the list keeps its
            // previous content.
            try {
                getDataResult(bean, option);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }, throwable -> {
            // Ends the pull or load-more spinner even when the request fails.
            lRecyclerView.refreshComplete(row);
            if (option == INIT)
                loadingAlertDialog.dismiss();
            dealError(throwable);
        });
    }

    /*
        处理数据
    */
    private void getDataResult(MomentsIndexBean bean, int option) {
        // Read on every response, so the load-more check uses the latest count.
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // Whatever option the caller passed, the first response sets up the list.
        if (lRecyclerView.getAdapter() == null)
            option = INIT;
        Log.e(TAG, "getDataResult: " + option);
        switch (option) {
            case REFRESH:
                adapter.clearData();
                adapter.addAll(bean.getData());
                mLRecyclerViewAdapter.notifyDataSetChanged();
                lRecyclerView.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                lRecyclerView.setNoMore(false);
                lRecyclerView.setLoadMoreEnabled(totalPage > 1);
                break;
            // Takes the server's current page, so after the closing page++ it points at the next
            // one. With three pages, load-more fetches page 2, then page 3; once page reaches 4
            // the listener shows no-more instead.
            case LOAD:
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean.getData());
                mLRecyclerViewAdapter.notifyDataSetChanged();
                lRecyclerView.refreshComplete(row);
                break;
            // Replaces the posts without ending a refresh or changing the load-more state.
            case CHANGE:
                adapter.clearData();
                adapter.addAll(bean.getData());
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
            case INIT:
                // Closes the dialog that initData shows for INIT requests.
                loadingAlertDialog.dismiss();
                //添加一个顶部间距
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                lRecyclerView.setHasFixedSize(true);
                lRecyclerView.addItemDecoration(divider);
                lRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                // Fetches the next page while page is within totalPage, and otherwise marks the
                // list as having no more.
                lRecyclerView.setOnLoadMoreListener(() -> {
                    if (page <= totalPage)
                        initData(LOAD);
                    else
                        lRecyclerView.setNoMore(true);
                });//加载更多
                lRecyclerView.setOnRefreshListener(() -> {
                    // A refresh restarts paging and also reloads the header counts, which only the
                    // unfiltered feed has.
                    page = 1;
                    initData(REFRESH);
                    if (TextUtils.isEmpty(topic_id)) {
                        getAtList();
                        getReadComment();
                    }
                });
                adapter = new AngleAdapter(context, bean.getData());
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                // The At and ReadComment header is added only on the unfiltered feed.
                if (TextUtils.isEmpty(topic_id))
                    mLRecyclerViewAdapter.addHeaderView(initListHeader());
                lRecyclerView.setAdapter(mLRecyclerViewAdapter);
                // The adapter adds and clears posts in this bean's own list, so the listeners'
                // positions find the post shown.
                adapter.setOnButton1ClickListener((view, position) -> {
                    initBottom(bean, position);

                });
                adapter.setOnButton2ClickListener((view, position) -> {
                    like(position, view, bean);

                });
                adapter.setOnButton3ClickListener((view, position, item) -> {
                    toPhotoDetail(position, bean, item);
                });
                lRecyclerView.refreshComplete(row);
                if (totalPage <= 1)//只有一页时不加载更多
                    lRecyclerView.setLoadMoreEnabled(false);
                break;
        }
        // Runs for every option, so after a REFRESH or INIT of page 1 the next request asks for
        // page 2.
        page++;

    }

    /*
        跳转PhotoDetailView
    */
    private void toPhotoDetail(int position, MomentsIndexBean bean, int item) {
        // Photos of the tapped post; item, the index of the tapped photo, is passed on unchanged.
        List<String> photos = bean.getData().get(position).getPhotos();
        startActivity(new Intent(context, PhotoDetailActivity.class)
                .putExtra("photos", (Serializable) photos)
                .putExtra("item", item)
        );
    }

    /*
       初始化底部布局
   */
    private void initBottom(MomentsIndexBean bean, int position) {
        bottom.setVisibility(View.VISIBLE);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        ((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
        // The send listener is replaced on each open, so it posts to the post tapped last; an
        // empty field is ignored.
        textView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(et.getText().toString()))
                return;
            comments(position, bean);
        });
    }

    /*
        点赞
        @param position
        @param v
        @param bean
    */
    private void like(int position, View v, MomentsIndexBean bean) {
        // Toggles the like on the server. A reply with is_like of 1 means liked and shows the
        // filled icon; any other value shows the plain icon and the unliked toast.
        AppObservable.bindActivity(this, ApiHttp.http.getLikeBean(bean.getData().get(position).getId() + "", ContentsBean.token))
                .subscribe(isLikeBean -> {
                    ((ImageView) v).setImageResource(isLikeBean.getData().getIs_like() == 1 ? R.drawable.icon_dianzan_o : R.drawable.icon_dianzan);
                    Toast.makeText(context, isLikeBean.getData().getIs_like() == 1 ? "点赞成功" : "取消点赞", Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    dealError(throwable);
                });
    }

    /*
        评论
        @param position
        @param bean
    */
    private void comments(int position, MomentsIndexBean bean) {
        // Shows a toast on empty text instead of posting.
        if (TextUtils.isEmpty(et.getText().toString())) {
            Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        AppObservable.bindActivity(this, ApiHttp.http.postComment(bean.getData().get(position).getId() + "", ContentsBean.token, et.getText().toString())).subscribe(b -> {
            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            bottom.setVisibility(View.GONE);
            et.setText("");
            // Reloads from page 1 so the new comment appears in the list.
            page = 1;
            initData(REFRESH);
        }, throwable -> {
            dealError(throwable);
        });
    }

    /*
        At我的列表
    */
    private void getAtList() {
        AppObservable.bindActivity(this, ApiHttp.http.getAt(ContentsBean.token)).subscribe(bean -> {
            atListBean = bean;
            // INVISIBLE hides the link when the list is empty but keeps its space in the header.
            angleAt.setVisibility(bean.getData().size() != 0 ? View.VISIBLE : View.INVISIBLE);
        }, throwable -> {
            dealError(throwable);
        });
    }

    /*
        ReadComment我的列表
    */
    private void getReadComment() {
        AppObservable.bindActivity(this, ApiHttp.http.getReadComment(ContentsBean.token)).subscribe(bean -> {
            readCommentBean = bean;
            angle_new_comment.setVisibility(bean.getData().size() != 0 ? View.VISIBLE : View.INVISIBLE);
        }, throwable -> {
            dealError(throwable);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as a cancelled speak screen, leave the list as it is.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            page = 1;
            initData(REFRESH);
        }
    }


}
