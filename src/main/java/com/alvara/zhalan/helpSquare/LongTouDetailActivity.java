/*
 * Shows one list entry passed in as a serializable extra: its title, description, other
 * description and a grid of its photos, with the header titled by the name extra. onCreate reads
 * the extras first. assignViews then finds the views and calls updateUI, which fills the texts,
 * attaches the photo adapter and picks the section labels from the category extra. The anonymous
 * BaseAdapter reads dataBean when it is called, so dataBean only has to be set before the grid
 * asks for rows.
 */
package com.alvara.zhalan.helpSquare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.PlatformProductBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.view.GridViewForScrollView2;

public class LongTouDetailActivity extends Base2Activity {

    /**
     * Entry from the "data" extra; every text and photo on the screen comes from it.
     */
    private PlatformProductBean.DataBean dataBean;
    private TextView activity_detail_longtou_renzheng_label;
    private TextView activityDetailLongtouNameLabel;
    private TextView activityDetailLongtouIntroduceLabel;
    private TextView activityDetailLongtouPhotoLabel;
    private LinearLayout activity_detail_longtou_renzheng_layout;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    /**
     * Used only in updateUI, compared against "1", "2" and "3" to choose labels; it must be
     * non-null because equals is called on it.
     */
    private String category;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_longtou);
        dataBean = (PlatformProductBean.DataBean) getIntent().getSerializableExtra("data");
        name = getIntent().getStringExtra("name");
        category = getIntent().getStringExtra("category");
        assignViews();
        initHeader();

    }

    private TextView activity_detail_longtou_renzheng;
    private TextView activityDetailLongtouName;
    private TextView activityDetailLongtouIntroduce;
    private GridViewForScrollView2 activityDetailLongtouPhoto;

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(name);
        back.setOnClickListener(v->finish());
    }

    /**
     * Must run after setContentView and after the extras are read, since it ends by calling
     * updateUI, which uses both the views and dataBean.
     */
    private void assignViews() {
        activity_detail_longtou_renzheng_label = (TextView) findViewById(R.id.activity_detail_longtou_renzheng_label);
        activityDetailLongtouNameLabel = (TextView) findViewById(R.id.activity_detail_longtou_name_label);
        activityDetailLongtouIntroduceLabel = (TextView) findViewById(R.id.activity_detail_longtou_introduce_label);
        activityDetailLongtouPhotoLabel = (TextView) findViewById(R.id.activity_detail_longtou_photo_label);
        activity_detail_longtou_renzheng_layout = (LinearLayout) findViewById(R.id.activity_detail_longtou_renzheng_layout);
        activity_detail_longtou_renzheng = (TextView) findViewById(R.id.activity_detail_longtou_renzheng);
        activityDetailLongtouName = (TextView) findViewById(R.id.activity_detail_longtou_name);
        activityDetailLongtouIntroduce = (TextView) findViewById(R.id.activity_detail_longtou_introduce);
        activityDetailLongtouPhoto = (GridViewForScrollView2) findViewById(R.id.activity_detail_longtou_photo);
        updateUI();
    }

    /**
     * Created along with the activity but reads dataBean lazily, so the row count follows the
     * entry's photo list when the grid binds.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dataBean.getPhotos().size();
        }

        @Override
        public Object getItem(int position) {
            return dataBean.getPhotos().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row keeps its Holder in the tag, so findViewById runs once per inflated
            // row. Glide loads the photo at this position as a bitmap for new and reused rows
            // alike.
            if (convertView == null) {
                convertView = LayoutInflater.from(LongTouDetailActivity.this).inflate(R.layout.item_longtou_photo, null);
                holder = new Holder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_longtou_iv);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();

            }
            Glide.with(LongTouDetailActivity.this)
                    .load(dataBean.getPhotos().get(position))
                    .asBitmap()
                    .into(holder.imageView);
            return convertView;
        }
    };

    private void updateUI() {
        // These values are set before the category check, so they show whatever the category is.
        activity_detail_longtou_renzheng.setText(dataBean.getDesc_other());
        activityDetailLongtouName.setText(dataBean.getTitle());
        activityDetailLongtouIntroduce.setText(dataBean.getDesc());
        activityDetailLongtouPhoto.setAdapter(adapter);
        // Only "1" shows the layout holding the other description. "2" and "3" hide it and use
        // different labels, and any other value leaves the labels and visibility as the layout
        // defines them.
        if (category.equals("1")) {
            activity_detail_longtou_renzheng_label.setText("认证信息");
            activityDetailLongtouNameLabel.setText("产品名称：");
            activityDetailLongtouIntroduceLabel.setText("产品简介");
            activityDetailLongtouPhotoLabel.setText("产品图片");
            activity_detail_longtou_renzheng_layout.setVisibility(View.VISIBLE);
        } else if (category.equals("2")) {
            activity_detail_longtou_renzheng_label.setText("认证信息");
            activityDetailLongtouNameLabel.setText("产品名称：");
            activityDetailLongtouIntroduceLabel.setText("产业介绍");
            activityDetailLongtouPhotoLabel.setText("介绍图片");
            activity_detail_longtou_renzheng_layout.setVisibility(View.GONE);
        } else if (category.equals("3")) {
            activity_detail_longtou_renzheng_label.setText("认证信息");
            activityDetailLongtouNameLabel.setText("企业名称：");
            activityDetailLongtouIntroduceLabel.setText("企业介绍");
            activityDetailLongtouPhotoLabel.setText("介绍图片");
            activity_detail_longtou_renzheng_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's image view between getView calls.
     */
    class Holder {
        private ImageView imageView;

    }

}
