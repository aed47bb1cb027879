/*
 * Collects a problem report and submits it to the server. The three pickers open a list screen in
 * order: a type at the root, then a large class under that type, then a small class under that
 * class. Each choice comes back through onActivityResult, and a new choice clears the ones below
 * it. The location comes back from the map picker as coordinates plus an address. Picked photos
 * are shrunk into a cache file and uploaded one at a time, and each returned file record is put
 * into the grid list ahead of an add-button placeholder. Submitting checks every field, joins the
 * uploaded ids and sends the report with the token and the user id.
 */
package com.alvara.zhalan.collect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.utils.BitmapUtils;

import com.bumptech.glide.Glide;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.DictionaryListBean;
import com.alvara.zhalan.bean.FileBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.util.RequestUtils;
import com.alvara.zhalan.view.GridViewForScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends Base2Activity {


    private EditText activity_collect_et;
    private LinearLayout declareStreet;
    private TextView declareStreetTv;
    private LinearLayout declareCommunity;
    private TextView declareCommunityTv;
    private LinearLayout declareNet;
    private TextView declareNetTv;
    private LinearLayout declareAddress;
    private TextView declareAddressTv;
    private GridViewForScrollView activityCollectGrid;
    private Button declareBtn;

    /**
     * Request codes that tell onActivityResult which picker answered; each one must be distinct.
     */
    private static final int TYPE = 1000;
    private static final int TYPE1 = 1100;
    private static final int TYPE2 = 1200;
    private static final int ADDRESS = 1300;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private void assignViews() {
        activity_collect_et = (EditText) findViewById(R.id.activity_collect_et);
        declareStreet = (LinearLayout) findViewById(R.id.declare_street);
        declareStreetTv = (TextView) findViewById(R.id.declare_street_tv);
        declareCommunity = (LinearLayout) findViewById(R.id.declare_community);
        declareCommunityTv = (TextView) findViewById(R.id.declare_community_tv);
        declareNet = (LinearLayout) findViewById(R.id.declare_net);
        declareNetTv = (TextView) findViewById(R.id.declare_net_tv);
        declareAddress = (LinearLayout) findViewById(R.id.declare_address);
        declareAddressTv = (TextView) findViewById(R.id.declare_address_tv);
        activityCollectGrid = (GridViewForScrollView) findViewById(R.id.activity_collect_grid);
        declareBtn = (Button) findViewById(R.id.declare_btn);
        // Checks run in form order and stop at the first gap, so only one toast shows per press.
        declareBtn.setOnClickListener(v -> {
            String content = activity_collect_et.getText().toString();
            if (typeData == null) {
                Toast.makeText(this, "请选择类型", Toast.LENGTH_SHORT).show();
                return;
            }
            if (type1Data == null) {
                Toast.makeText(this, "请选择大类", Toast.LENGTH_SHORT).show();
                return;
            }
            if (type2Data == null) {
                Toast.makeText(this, "请选择小类", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(address)) {
                Toast.makeText(this, "请选择位置", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请填写问题描述", Toast.LENGTH_SHORT).show();
                return;
            }
            // 已上传图片的 id，以逗号分隔；id 为 -1 的是添加按钮占位
            StringBuffer sb = new StringBuffer();
            // The placeholder sits last, so ids join in list order. For example, ids 7, 9 then -1
            // give "7,9", and a list holding only the placeholder gives an empty string.
            for (int i = 0; i < fileBeans.size(); i++) {
                FileBean.DataBean bean = fileBeans.get(i);
                if (bean.getId() != -1) {
                    if (i == 0) {
                        sb.append("" + bean.getId());
                    } else {
                        sb.append("," + bean.getId());
                    }
                }

            }
            // The titles of the three choices are sent, not their ids; lat and lng become strings
            // by concatenation, and the call reads the user id from ContentsBean.userData, which
            // must already be set.
            save(typeData.getTitle() + "", type1Data.getTitle() + "", type2Data.getTitle() + "", address, lat + "", lng + "", content, sb.toString());

        });
        // The root list is requested with category 1 and parent id 0.
        declareStreet.setOnClickListener(v -> startActivityForResult(new Intent(this, CollectItemActivity.class)
                .putExtra("tittle", "类型").putExtra("category", 1).putExtra("pid", 0), TYPE));
        declareCommunity.setOnClickListener(v -> {
            if (typeData == null) {
                Toast.makeText(this, "请先选择类型", Toast.LENGTH_SHORT).show();
                return;
            }
            // Large classes are category 2, with the chosen type's id as parent.
            startActivityForResult(new Intent(this, CollectItemActivity.class)
                    .putExtra("tittle", "大类").putExtra("category", 2).putExtra("pid", typeData.getId()), TYPE1);

        });
        declareNet.setOnClickListener(v -> {
            if (type1Data == null) {
                Toast.makeText(this, "请先选择大类", Toast.LENGTH_SHORT).show();
                return;
            }
            // Small classes are also category 2, keyed by the chosen large class's id.
            startActivityForResult(new Intent(this, CollectItemActivity.class)
                    .putExtra("tittle", "小类").putExtra("category", 2).putExtra("pid", type1Data.getId()), TYPE2);
        });
        declareAddress.setOnClickListener(v -> startActivityForResult(new Intent(this, CheckInAddressActivity.class), ADDRESS));


        // Seeds the grid with the add-button placeholder (id -1, empty url); uploads are inserted
        // before it, so it stays the last item.
        fileBeans.add(new FileBean.DataBean(-1, ""));
        activityCollectGrid.setAdapter(imageAdapter);
    }

    DictionaryListBean.DataBean typeData;
    DictionaryListBean.DataBean type1Data;
    DictionaryListBean.DataBean type2Data;
    /**
     * These stay 0 until the map picker answers; submitting is blocked while the address is empty,
     * so they are never sent unchosen.
     */
    Double lat = 0d;
    Double lng = 0d;
    String address = "";

    /**
     * Shared by the adapter, the uploader and the submit handler; the last entry is treated as the
     * placeholder.
     */
    private List<FileBean.DataBean> fileBeans = new ArrayList<>();
    BaseAdapter imageAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return fileBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return fileBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CollectActivity.this).inflate(R.layout.item_image1, null);
                holder = new ImageHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }

            // The last slot is drawn as the add button: its delete icon is hidden and a tap opens
            // the picker.
            if (position == fileBeans.size() - 1) {
                holder.itemImageDelete.setVisibility(View.INVISIBLE);
                Glide.with(CollectActivity.this)
                        .load("")
                        .asBitmap()
                        .placeholder(R.drawable.btn_tianjia_tupian)
                        .centerCrop()
                        .into(holder.itemImageIv);
                holder.itemImageIv.setOnClickListener(v -> {
                    photoPicker();
                });
            } else {
                holder.itemImageDelete.setVisibility(View.VISIBLE);
                // Clears the picker listener that a recycled view may carry over from the
                // add-button slot.
                holder.itemImageIv.setOnClickListener(null);
                Glide.with(CollectActivity.this)
                        .load(fileBeans.get(position).getUrl())
                        .centerCrop()
                        .into(holder.itemImageIv);
            }
            // The listener captures this bind's position; after a removal, notifyDataSetChanged
            // rebinds the views so positions match the list again.
            holder.itemImageDelete.setOnClickListener(v -> {
                fileBeans.remove(position);
                imageAdapter.notifyDataSetChanged();
            });
            return convertView;
        }
    };

    private void photoPicker() {
        // Single-image pick; the chosen original is turned into a temp file and uploaded.
        RxGalleryFinal.with(this)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        Log.e(TAG, "onEvent: " + imageRadioResultEvent.getResult().getThumbnailSmallPath());
                        String s = imageRadioResultEvent.getResult().getOriginalPath();
                        // createTempFile gives a new unique name in the cache dir, so repeated
                        // picks do not overwrite each other.
                        File file = File.createTempFile("thumb", ".jpg", getCacheDir());
                        // Makes a large thumbnail of the picked original in a new cache file.
                        BitmapUtils.createThumbnailBig(file, s);
                        uploadFile(file);

                    }
                })
                .openGallery();
    }

    private void uploadFile(File file) {
        AppObservable.bindActivity(this, ApiHttp.http.uploadFile(ContentsBean.token, RequestUtils.getMultipartBody(file, "file")))
                .subscribe(fileBean -> {
                    // Inserted at index 0: the newest upload comes first and the placeholder stays
                    // last.
                    fileBeans.add(0, fileBean.getData());
                    // Sets the adapter if the grid has none yet; otherwise it only refreshes it.
                    if (activityCollectGrid.getAdapter() == null) {
                        activityCollectGrid.setAdapter(imageAdapter);
                    } else {
                        imageAdapter.notifyDataSetChanged();
                    }
                }, throwable -> dealError(throwable));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        // Views and listeners are bound before the header is set up.
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("申报问题");
        back.setOnClickListener(v -> finish());
    }

    String TAG = "ContentValues";

    private void save(String type, String type1, String type2, String address, String lat, String lng, String question, String image) {
        // The dialog shows while the request runs; success dismisses it, and a failure passes it
        // to dealError.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.createV2Message(ContentsBean.token, type, type1, type2, address, lat, lng, question, image, ContentsBean.userData.getMasses_user_id() + ""))
                .subscribe(baseBean -> {
                    loadingAlertDialog.dismiss();
                    Toast.makeText(CollectActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                }, throwable -> dealError(throwable, loadingAlertDialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case TYPE:
                // A new type clears the classes chosen under the old one.
                typeData = (DictionaryListBean.DataBean) data.getSerializableExtra("data");
                declareStreetTv.setText(typeData.getTitle());
                type1Data = null;
                declareCommunityTv.setText("");
                type2Data = null;
                declareNetTv.setText("");
                break;
            case TYPE1:
                // A new large class clears only the small class.
                type1Data = (DictionaryListBean.DataBean) data.getSerializableExtra("data");
                declareCommunityTv.setText(type1Data.getTitle());
                type2Data = null;
                declareNetTv.setText("");
                break;
            case TYPE2:
                type2Data = (DictionaryListBean.DataBean) data.getSerializableExtra("data");
                declareNetTv.setText(type2Data.getTitle());
                break;
            case ADDRESS:
                // The 0 defaults apply only if an extra is missing; the map picker's result sets
                // lat, lng and address together.
                lat = data.getDoubleExtra("lat", 0d);
                lng = data.getDoubleExtra("lng", 0d);
                address = data.getStringExtra("address");
                declareAddressTv.setText(address);
                break;
        }
    }

    /**
     * Holds one grid cell's image and delete icon and is stored as the view tag, so recycled views
     * skip the findViewById calls.
     */
    class ImageHolder {
        private ImageView itemImageIv;
        private ImageView itemImageDelete;

        public ImageHolder(View v) {
            assignViews(v);
        }

        private void assignViews(View v) {
            itemImageIv = (ImageView) v.findViewById(R.id.item_image_iv);
            itemImageDelete = (ImageView) v.findViewById(R.id.item_image_delete);
        }
    }
}
