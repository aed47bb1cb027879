/*
 * Shows one supply/demand post passed in as "data" with a paged list of messages under it, and a
 * footer for posting a new message. onCreate loads the first page with INIT; getNewsResult builds
 * the divider, layout manager, adapters, header and refresh/load-more listeners on that first
 * response, and later refreshes and page loads reuse them. The page field is shared: every handled
 * response advances it, and a refresh or a posted message resets it to 1. The header shows the
 * post's icon, title, time and text, plus a grid with an optional video cell first and then the
 * photos, each tap opening a video player or the photo viewer.
 */
package com.alvara.zhalan.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.PlatformMessageIndexAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.PlatformDetailBean;
import com.alvara.zhalan.bean.PlatformIndexBean;
import com.alvara.zhalan.bean.SuccessBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.view.GridViewForScrollView2;
import com.alvara.zhalan.view.PhotoDetailActivity;

import java.io.Serializable;

public class PlatformDetailsActivity extends Base2Activity {

    private LinearLayout header_platform_detail_message;
    private ImageView headerPlatformDetailImage;
    private TextView headerPlatformDetailTittle;
    private TextView headerPlatformDetailTime;
    private TextView headerPlatformDetailContent;
    private GridViewForScrollView2 headerPlatformDetailPhotos;

    private EditText questionFooterEt;
    private TextView questionFooterBtn;

    private LRecyclerView lRecyclerView;
    private PlatformMessageIndexAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Next page to request; starts at 1, advanced after every handled response and reset to 1
     * before a refresh.
     */
    private int page = 1;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plartform_details);
        loadingAlertDialog = new LoadingAlertDialog(this);
        context = this;
        // dataBean must be set before initMessage, which sends its id and later builds the header
        // from its fields.
        dataBean = (PlatformIndexBean.DataBean) getIntent().getSerializableExtra("data");
        initHeader();
        assignViews();
        // Found before initMessage because both the success and error callbacks use lRecyclerView.
        lRecyclerView = findViewById(R.id.lRecyclerView);
        initMessage(INIT);

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("详情");
        back.setOnClickListener((view) -> {
            finish();
        });
    }

    private void assignViews() {
        questionFooterEt = findViewById(R.id.question_footer_et);
        questionFooterBtn = findViewById(R.id.question_footer_btn);
        questionFooterBtn.setOnClickListener((View v) -> {
            postAnswer();
        });
    }

    /**
     * Empty messages are dropped without feedback. On success the server's message is toasted,
     * page is reset before refresh() so the reload starts from the first page, and the keyboard is
     * hidden and the input cleared.
     */
    private void postAnswer() {
        String message = questionFooterEt.getText().toString();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        AppObservable.bindActivity(this, ApiHttp.http.postPlatformMessage(ContentsBean.token, dataBean.getId() + "", message)).subscribe((SuccessBean bean) -> {
            Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
            page = 1;
            lRecyclerView.refresh();

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(questionFooterEt.getWindowToken(),
                    0);
            questionFooterEt.setText("");
        }, (Throwable throwable) -> {
            dealError(throwable);
        });
    }

    private Activity context;

    /**
     * Inflates the list header and fills it from dataBean; it is called once, from the INIT
     * branch, before the adapter is set.
     */
    private View getHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_platform_detail, null);
        headerPlatformDetailImage = headerView.findViewById(R.id.header_platform_detail_image);
        headerPlatformDetailTittle = headerView.findViewById(R.id.header_platform_detail_tittle);
        headerPlatformDetailTime = headerView.findViewById(R.id.header_platform_detail_time);
        header_platform_detail_message = headerView.findViewById(R.id.header_platform_detail_message);
        headerPlatformDetailContent = headerView.findViewById(R.id.header_platform_detail_content);
        headerPlatformDetailPhotos = headerView.findViewById(R.id.header_platform_detail_photos);

        // Type 1 gets icon_gong; any other type gets icon_qiu.
        headerPlatformDetailImage.setImageResource(dataBean.getType() == 1 ? R.drawable.icon_gong : R.drawable.icon_qiu);
        headerPlatformDetailTittle.setText(dataBean.getTitle());
        headerPlatformDetailTime.setText(dataBean.getTime());
        headerPlatformDetailContent.setText(dataBean.getContent());

        headerPlatformDetailPhotos.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A post with a video gets one extra cell in front: 3 photos plus a video give 4
                // cells, with photo i shown at position i + 1.
                if (dataBean.getVideo().size() != 0) {
                    return dataBean.getPhotos().size() + 1;
                }
                return dataBean.getPhotos().size();
            }

            @Override
            public Object getItem(int position) {
                if (dataBean.getVideo().size() != 0) {
                    if (position == 0) {
                        return dataBean.getVideo().get(position);
                    } else {
                        return dataBean.getPhotos().get(position - 1);
                    }
                }
                return dataBean.getPhotos().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Holder keeps the image and video-marker views of a cell so a recycled cell skips
                // findViewById.
                Holder holder;
                if (convertView == null) {
                    holder = new Holder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_image, null);
                    holder.imageView = convertView.findViewById(R.id.item_iv);
                    holder.mv = convertView.findViewById(R.id.item_mv);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                if (dataBean.getVideo().size() != 0) {
                    // The video cell only shows the play marker; a photo a recycled cell showed is
                    // cleared.
                    if (position == 0) {
                        holder.mv.setVisibility(View.VISIBLE);
                        Glide.clear(holder.imageView);
                    } else {
                        holder.mv.setVisibility(View.GONE);
                        Glide.with(PlatformDetailsActivity.this)
                                .load(dataBean.getPhotos().get(position - 1))
                                .centerCrop()
                                .into(holder.imageView);
                    }
                } else {
                    holder.mv.setVisibility(View.GONE);
                    Glide.with(PlatformDetailsActivity.this)
                            .load(dataBean.getPhotos().get(position))
                            .centerCrop()
                            .into(holder.imageView);
                }

                return convertView;
            }
        });

        // Positions follow the adapter's layout: with a video, position 0 opens the first video
        // URL in an external viewer as video/mp4 and position p opens the photo viewer at photo p
        // - 1; without a video, position p opens photo p.
        headerPlatformDetailPhotos.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {

            if (dataBean.getVideo().size() != 0) {
                if (position == 0) {
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.parse(dataBean.getVideo().get(0)), "video/mp4").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } else {
                    startActivity(new Intent(context, PhotoDetailActivity.class)
                            .putExtra("photos", (Serializable) dataBean.getPhotos())
                            .putExtra("item", position - 1));
                }
            } else {
                startActivity(new Intent(context, PhotoDetailActivity.class)
                        .putExtra("photos", (Serializable) dataBean.getPhotos())
                        .putExtra("item", position));
            }
        });
        return headerView;
    }

    private LoadingAlertDialog loadingAlertDialog;
    private PlatformIndexBean.DataBean dataBean = null;

    /**
     * Total pages reported by the latest response; load-more requests go out only while page <=
     * totalPage.
     */
    private int totalPage;

    /**
     * Only INIT shows the loading dialog; REFRESH and LOAD rely on the list's own indicator, which
     * the error path stops before handing the error and dialog to dealError.
     */
    private void initMessage(int loadType) {
        if (loadType == INIT) {
            loadingAlertDialog.show();
        }
        AppObservable.bindActivity(this,
                ApiHttp.http.getPlatformMessageIndex(ContentsBean.token, dataBean.getId() + "", page + "", Base2Activity.row + ""))
                .subscribe((PlatformDetailBean bean) -> {

                    getNewsResult(bean, loadType);


                    // The message-section block in the header is hidden when the post has no
                    // messages at all.
                    if (bean.getMeta().getPagination().getTotal() == 0) {
                        header_platform_detail_message.setVisibility(View.GONE);
                    } else {
                        header_platform_detail_message.setVisibility(View.VISIBLE);
                    }

                }, (Throwable throwable) -> {
                    lRecyclerView.refreshComplete(Base2Activity.row);
                    dealError(throwable, loadingAlertDialog);
                });


    }

    private void getNewsResult(PlatformDetailBean bean, int loadType) {
        totalPage = bean.getMeta().getPagination().getTotal_pages();
        // Until the adapter is set, any response is handled as INIT, since the other branches use
        // adapter and mLRecyclerViewAdapter, which only INIT creates.
        switch (lRecyclerView.getAdapter() == null ? INIT : loadType) {
            case REFRESH://下拉刷新
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                lRecyclerView.refreshComplete(Base2Activity.row);
                // A reload may bring more pages than the first load did.
                lRecyclerView.setNoMore(false);
                lRecyclerView.setLoadMoreEnabled(totalPage > 1);
                break;
            case LOAD:
                // page follows the server's current page and is advanced below, e.g. current_page
                // 2 makes the next request ask for page 3.
                page = bean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                lRecyclerView.refreshComplete(Base2Activity.row);
                break;
            case INIT:

                loadingAlertDialog.dismiss();


                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();

                lRecyclerView.addItemDecoration(divider);

                lRecyclerView.setLayoutManager(new LinearLayoutManager(context));

                lRecyclerView.setOnLoadMoreListener(() -> {
                    // Traced with 3 total pages: after INIT page is 2, a load brings page 2 and
                    // page becomes 3, another brings page 3 and page becomes 4, and the next pull
                    // finds 4 > 3 and marks the list as ended.
                    if (page <= totalPage) {
                        initMessage(LOAD);
                    } else {
                        lRecyclerView.setNoMore(true);
                    }
                });

                //refresh data here
                lRecyclerView.setOnRefreshListener(() -> {
                    page = 1;
                    initMessage(REFRESH);
                });


                adapter = new PlatformMessageIndexAdapter(context, bean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                mLRecyclerViewAdapter.addHeaderView(getHeaderView());
                lRecyclerView.setAdapter(mLRecyclerViewAdapter);
                adapter.setOnButtonClickListener((int position) -> {
                });

                lRecyclerView.refreshComplete(Base2Activity.row);
                // With a single page (or none) load more is switched off from the start.
                if (totalPage <= 1) {
                    lRecyclerView.setLoadMoreEnabled(false);
                }
                break;
            // Replaces the list contents in place without touching the page counters or the
            // refresh indicator.
            case CHANGE:
                adapter.clearData();
                adapter.addAll(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                break;
        }

        // Runs after every branch, so page always points one past the page just handled.
        page++;

    }

    /**
     * View cache for one grid cell: the image and the video play marker.
     */
    class Holder {
        private ImageView imageView, mv;
    }
}
