/*
 * Shows one declaration record passed in the launching Intent under "data": text fields, a
 * vertical timeline of processing steps and a photo grid. onCreate reads the record before
 * assignViews and updateUI, because updateUI and both adapters read declareRecordBean on every
 * bind. The cancel button sends a revoke request for the record's id and closes the screen on
 * success. It is hidden when the record state is -1 or 2. The step list and the photo grid each
 * use an anonymous BaseAdapter with a view holder stored in the row's tag.
 */
package com.alvara.zhalan.collect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.DeclareRecordBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.view.GridViewForScrollView;
import com.alvara.zhalan.view.ListViewForScrollView;

public class CollectDetailActivity extends Base2Activity {

    private TextView activity_cd_body, activity_dd_type, activity_dd_accept_big, activity_dd_accept_small, activity_dd_accept_time;
    private GridViewForScrollView activity_collect_grid;
    private ListViewForScrollView activityDeclareDetails;
    private Button activityCancelBtn;


    /**
     * Set once in onCreate and never reassigned. updateUI and both adapters dereference it without
     * a check, so the launching Intent is expected to carry it.
     */
    private DeclareRecordBean declareRecordBean;


    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("申报详情");
        back.setOnClickListener(v -> {
            finish();
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_detail);
        initHeader();
        // The cast assumes the "data" extra was stored as a DeclareRecordBean. It has to run
        // before updateUI, which binds every view from this field.
        declareRecordBean = (DeclareRecordBean) getIntent().getSerializableExtra("data");
        assignViews();
        updateUI();
    }


    private void assignViews() {

        activity_cd_body = (TextView) findViewById(R.id.activity_cd_body);
        activity_dd_type = (TextView) findViewById(R.id.activity_dd_type);
        activity_dd_accept_big = (TextView) findViewById(R.id.activity_dd_accept_big);
        activity_dd_accept_small = (TextView) findViewById(R.id.activity_dd_accept_small);
        activity_dd_accept_time = (TextView) findViewById(R.id.activity_dd_accept_time);
        activity_collect_grid = (GridViewForScrollView) findViewById(R.id.activity_collect_grid);
        activityDeclareDetails = (ListViewForScrollView) findViewById(R.id.activity_declare_details);

        activityCancelBtn = (Button) findViewById(R.id.activity_cancel_btn);

    }

    /**
     * Called only from onCreate. It fills the header texts, attaches both adapters once and sets
     * the cancel button from the record's state.
     */
    private void updateUI() {

        activity_cd_body.setText(declareRecordBean.getBody());
        activity_dd_type.setText(declareRecordBean.getType());
        activity_dd_accept_big.setText(declareRecordBean.getType1());
        activity_dd_accept_small.setText(declareRecordBean.getType2());
        activity_dd_accept_time.setText(declareRecordBean.getCreate_time());

        activityDeclareDetails.setAdapter(adapter);
        // The id is read from the field when the button is clicked and turned into a string by
        // concatenation, so 42 becomes "42".
        activityCancelBtn.setOnClickListener(v -> cancel(declareRecordBean.getId() + ""));

        // Only states -1 and 2 hide the button. Any other value, such as 0 or 1, leaves it
        // visible.
        if (declareRecordBean.getState() == -1 || declareRecordBean.getState() == 2) {
            activityCancelBtn.setVisibility(View.GONE);
        } else {
            activityCancelBtn.setVisibility(View.VISIBLE);
        }


        activity_collect_grid.setAdapter(imageAdapter);
    }

    /*撤销*/
    private void cancel(String id) {
        // The dialog covers the screen while the revoke request runs. On success it is dismissed
        // and the activity finishes without reading the result. On failure the throwable and the
        // dialog are handed to dealError from the base class.
        loadingAlertDialog.show();
        AppObservable.bindActivity(CollectDetailActivity.this, ApiHttp.http.revokeV2Message(ContentsBean.token, id)).subscribe(result -> {
            loadingAlertDialog.dismiss();
            finish();
        }, e -> {
            dealError(e, loadingAlertDialog);
        });
    }

    /**
     * Backs the step timeline. getCount and getItem read getProcess() on every call, so the list
     * always reflects the bean's current process list.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return declareRecordBean.getProcess().size();
        }

        @Override
        public Object getItem(int position) {
            return declareRecordBean.getProcess().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CollectDetailActivity.this).inflate(R.layout.item_declare_detail, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Every branch below sets a view both ways (text or visibility), because a recycled
            // convertView still carries the previous row's state.
            DeclareRecordBean.ProcessBean processBean = declareRecordBean.getProcess().get(position);
            holder.iddClass.setText(processBean.getLevel_str());
            holder.iddDate.setText(processBean.getTime());
            // The title is set only for states 2 and 3; other states clear it.
            if (processBean.getState() == 2) {
                holder.iddTittle.setText(processBean.getClosed_name());
            } else if (processBean.getState() == 3) {
                holder.iddTittle.setText(processBean.getTransfer_name());
            } else {
                holder.iddTittle.setText("");
            }

            holder.iddOpinion.setText(processBean.getBody());
            holder.iddReason.setText(processBean.getTransfer_result());
            holder.iddStatus.setText(processBean.getState_str());

            // TextUtils.isEmpty treats null and "" alike, so the reason block is hidden for both.
            if (TextUtils.isEmpty(processBean.getTransfer_result())) {
                holder.activity_dd_result_layout.setVisibility(View.GONE);
            } else {
                holder.activity_dd_result_layout.setVisibility(View.VISIBLE);
            }


            // Connector lines: the first row draws only the lower line, the last only the upper
            // one, middle rows both. A single step draws neither.
            if (position == 0) {
                // When getCount() is 1, position 0 is also the last row. The else-if for the last
                // row is never reached for position 0, so this check is what hides the lower line.
                // With 3 steps, row 0 shows only iddView2, row 1 shows both lines and row 2 shows
                // only iddView1.
                holder.iddView2.setVisibility(getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
                holder.iddView1.setVisibility(View.INVISIBLE);
            } else if (position == getCount() - 1) {
                holder.iddView2.setVisibility(View.INVISIBLE);
                holder.iddView1.setVisibility(View.VISIBLE);
            } else {
                holder.iddView2.setVisibility(View.VISIBLE);
                holder.iddView1.setVisibility(View.VISIBLE);
            }

            // Row 0 shows iddIv2 and every later row shows iddIv1. This gives the first step a
            // different marker from the rest.
            if (position == 0) {
                holder.iddIv2.setVisibility(View.VISIBLE);
                holder.iddIv1.setVisibility(View.INVISIBLE);
            } else {
                holder.iddIv2.setVisibility(View.INVISIBLE);
                holder.iddIv1.setVisibility(View.VISIBLE);
            }


            /*受理办结携带审办意见*/
            if (processBean.getState() == 2) {
                // This matches the title branch above, which uses closed_name for state 2 as well.
                holder.idd_shenban.setVisibility(View.VISIBLE);
            } else {
                holder.idd_shenban.setVisibility(View.GONE);
            }

            // The zn_* texts are bound on every row. Only the opinion2 block's visibility depends
            // on zn_body being non-empty.
            if (TextUtils.isEmpty(processBean.getZn_body())) {
                holder.idd_opinion2_layout.setVisibility(View.GONE);
            } else {
                holder.idd_opinion2_layout.setVisibility(View.VISIBLE);
            }
            holder.idd_phone.setText(processBean.getZn_phone());
            holder.idd_opinion2.setText(processBean.getZn_body());
            holder.idd_receiver.setText(processBean.getZn_name());
            holder.idd_time.setText(processBean.getZn_time());


            return convertView;
        }
    };

    /**
     * Looks up the row's child views once per inflated row, so a recycled row skips findViewById
     * and reads the views from the tag.
     */
    class Holder {
        private TextView idd_time, idd_opinion2;

        private LinearLayout activity_dd_result_layout, activity_dd_receiver_layout, activity_dd_phone_layout, activity_dd_time_layout, idd_opinion2_layout;
        private View iddView1, iddView2;

        private RelativeLayout iddLayout1;

        private LinearLayout idd_shenban;

        private TextView idd_receiver;

        private TextView idd_phone;


        private ImageView iddIv1, iddIv2;

        private TextView iddClass, iddStatus, iddTittle, iddDate, iddOpinion, iddReason;

        public Holder(View convertView) {
            assignViews(convertView);
        }

        /**
         * The ids searched here must exist in item_declare_detail. A missing one leaves its field
         * null, and getView would then fail when it touches that field.
         */
        private void assignViews(View convertView) {
            activity_dd_result_layout = (LinearLayout) convertView.findViewById(R.id.activity_dd_result_layout);
            iddView1 = convertView.findViewById(R.id.idd_view1);
            iddLayout1 = (RelativeLayout) convertView.findViewById(R.id.idd_layout1);
            iddIv1 = (ImageView) convertView.findViewById(R.id.idd_iv1);
            iddIv2 = (ImageView) convertView.findViewById(R.id.idd_iv2);
            iddView2 = convertView.findViewById(R.id.idd_view2);

            iddClass = (TextView) convertView.findViewById(R.id.idd_class);
            iddStatus = (TextView) convertView.findViewById(R.id.idd_status);
            iddTittle = (TextView) convertView.findViewById(R.id.idd_tittle);
            iddDate = (TextView) convertView.findViewById(R.id.idd_date);
            iddOpinion = (TextView) convertView.findViewById(R.id.idd_opinion);
            iddReason = (TextView) convertView.findViewById(R.id.idd_reason);


            idd_shenban = (LinearLayout) convertView.findViewById(R.id.idd_shenban);

            activity_dd_receiver_layout = (LinearLayout) convertView.findViewById(R.id.activity_dd_receiver_layout);
            idd_receiver = (TextView) convertView.findViewById(R.id.idd_receiver);

            activity_dd_phone_layout = (LinearLayout) convertView.findViewById(R.id.activity_dd_phone_layout);
            idd_phone = (TextView) convertView.findViewById(R.id.idd_phone);

            activity_dd_time_layout = (LinearLayout) convertView.findViewById(R.id.activity_dd_time_layout);
            idd_time = (TextView) convertView.findViewById(R.id.idd_time);


            idd_opinion2_layout = (LinearLayout) convertView.findViewById(R.id.idd_opinion2_layout);
            idd_opinion2 = (TextView) convertView.findViewById(R.id.idd_opinion2);


        }

    }


    /**
     * Backs the photo grid from getPhoto(). Each cell hands its URL to Glide with centerCrop into
     * the cell's ImageView. The same view is reused across recycled cells, so every bind issues a
     * new load for the current position.
     */
    BaseAdapter imageAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return declareRecordBean.getPhoto().size();
        }

        @Override
        public Object getItem(int position) {
            return declareRecordBean.getPhoto().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CollectDetailActivity.this).inflate(R.layout.item_image, null);
                holder = new ImageHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }

            Glide.with(CollectDetailActivity.this).load(declareRecordBean.getPhoto().get(position).getUrl()).centerCrop().into(holder.itemImageIv);
            return convertView;
        }
    };


    /**
     * Holds the single ImageView of an item_image cell.
     */
    class ImageHolder {
        private ImageView itemImageIv;

        public ImageHolder(View convertView) {
            assignViews(convertView);
        }

        private void assignViews(View convertView) {
            itemImageIv = (ImageView) convertView.findViewById(R.id.item_iv);
        }
    }

}
