/*
 * Shows a list of image URLs full screen as a swipeable pager. The list comes from the launching
 * intent's serializable "photos" extra, and the pager opens at the "item" index. onCreate reads
 * both extras and then passes the list to initConvenientBanner, which sets up the banner. Each
 * page is a zoomable image view that Glide fills through the inner holder class.
 */
package com.alvara.zhalan.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends Base2Activity {
    private static final String TAG = "PhotoDetailActivity";
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    /**
     * onCreate overwrites this with the intent's list, so the banner never shows this empty list.
     */
    private List<String> photos = new ArrayList<>();
    private ConvenientBanner convenientBanner;
    /**
     * Zero-based page to open first; it is 0 when the intent has no "item" extra.
     */
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        photos = (List<String>) getIntent().getSerializableExtra("photos");
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        item = getIntent().getIntExtra("item",0);
        initConvenientBanner(photos, convenientBanner);
    }

    /**
     * Pages are set before the current item, because the index picks among the pages just given.
     * Automatic turning is stopped so the viewer stays on the chosen photo until the user swipes,
     * and tapping the banner closes the activity.
     */
    private void initConvenientBanner(final List<String> list, ConvenientBanner convenientBanner) {
        convenientBanner.setOnClickListener(view -> finish());
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, list).setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.icon_dot, R.drawable.icon_dot_o})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .stopTurning();//停止自动翻页

        convenientBanner.setcurrentitem(item);

        // For example, a list of one URL gets no manual paging, while a list of three does.
        if (list.size() <= 1) {//如果轮播图片小于等于1张，不允许手动翻页
            convenientBanner.setManualPageable(false);
        } else {
            convenientBanner.setManualPageable(true);
        }
    }

    /**
     * The creator in initConvenientBanner makes one holder per page. UpdateUI loads into the view
     * made by createView, so createView must run first on the same holder.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ZoomImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ZoomImageView(context);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // fitCenter scales the whole image to fit inside the view without cropping.
            Glide.with(context).load(data).fitCenter().into(imageView);
        }
    }

}
