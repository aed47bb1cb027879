/*
 * Shows one submitted report and its handling history, taken from the DeclareRecordBean passed in
 * the intent under "data". onCreate must read that bean before updateUI. updateUI fills the header
 * fields and attaches the adapter, and each of the adapter's methods reads the bean's process
 * list. Each process entry becomes one timeline row, built by the adapter through a cached Holder.
 * The cancel button, hidden when the report state is -1, sends a revoke request for the report id
 * and closes the screen on success.
 */
package com.alvara.zhalan.hall;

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

import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.DeclareRecordBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.view.ListViewForScrollView;

public class DeclareDetailActivity extends Base2Activity {

    private TextView activityDdAccept;
    private TextView activityDdAcceptPhone;
    private TextView activityDdAcceptTime;
    private TextView activityDdRequest;
    private TextView activityDdRequestPhone;
    private TextView activityDdRequestAddress;
    private ListViewForScrollView activityDeclareDetails;
    private Button activityCancelBtn;
    /**
     * Supplied by DeclareRecordActivity; read by both updateUI and the adapter.
     */
    private DeclareRecordBean declareRecordBean;
    /**
     * These three views are looked up in the activity layout, despite their item-row names, and
     * show the report body, its status and its creation time.
     */
    private TextView itemDrContent;
    private TextView itemDrStatus;
    private TextView itemDrTime;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("申报详情");
        back.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare_detail);
        initHeader();

        // Must come before updateUI, which dereferences the bean and attaches the adapter that
        // reads it.
        declareRecordBean = (DeclareRecordBean) getIntent().getSerializableExtra("data");
        assignViews();
        updateUI();
    }

    private void assignViews() {
        activityDdAccept = (TextView) findViewById(R.id.activity_dd_accept);
        activityDdAcceptPhone = (TextView) findViewById(R.id.activity_dd_accept_phone);
        activityDdAcceptTime = (TextView) findViewById(R.id.activity_dd_accept_time);
        activityDdRequest = (TextView) findViewById(R.id.activity_dd_request);
        activityDdRequestPhone = (TextView) findViewById(R.id.activity_dd_request_phone);
        activityDdRequestAddress = (TextView) findViewById(R.id.activity_dd_request_address);
        activityDeclareDetails = (ListViewForScrollView) findViewById(R.id.activity_declare_details);
        activityCancelBtn = (Button) findViewById(R.id.activity_cancel_btn);

        itemDrContent = (TextView) findViewById(R.id.item_dr_content);
        itemDrStatus = (TextView) findViewById(R.id.item_dr_status);
        itemDrTime = (TextView) findViewById(R.id.item_dr_time);
    }




    /**
     * Created with the activity, before the bean is set. It is queried only after setAdapter in
     * updateUI, and by then declareRecordBean is assigned.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // One row per process entry. The count also decides which timeline connectors each row
            // shows.
            return declareRecordBean.getProcess().size();

        }

        @Override
        public Object getItem(int i) {
            return declareRecordBean.getProcess().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            Holder holder;
            if (view == null) {
                view = LayoutInflater.from(DeclareDetailActivity.this).inflate(R.layout.item_declare_detail, null);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            // Entries are shown in list order, so position 0 is the top of the timeline.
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

            // The result block is shown only when transfer_result has text; an empty or null value
            // hides it.
            if (TextUtils.isEmpty(processBean.getTransfer_result())) {

                holder.activity_dd_result_layout.setVisibility(View.GONE);

            } else {
                holder.activity_dd_result_layout.setVisibility(View.VISIBLE);
            }


            // Timeline connector: the first row has no line above it and the last row has no line
            // below it. A single row has neither.
            if (position == 0) {
                holder.iddView2.setVisibility(getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
                holder.iddView1.setVisibility(View.INVISIBLE);
            } else if (position == getCount() - 1) {
                holder.iddView2.setVisibility(View.INVISIBLE);
                holder.iddView1.setVisibility(View.VISIBLE);

            } else {
                holder.iddView2.setVisibility(View.VISIBLE);
                holder.iddView1.setVisibility(View.VISIBLE);
            }

            // The first row gets iddIv2 and every later row gets iddIv1, so the top of the
            // timeline uses a different marker.
            if (position == 0) {
                holder.iddIv2.setVisibility(View.VISIBLE);
                holder.iddIv1.setVisibility(View.INVISIBLE);
            } else {
                holder.iddIv2.setVisibility(View.INVISIBLE);
                holder.iddIv1.setVisibility(View.VISIBLE);
            }

            // idd_shenban appears only for state 2, the same state whose title comes from
            // closed_name.
            if (processBean.getState() == 2) {
                holder.idd_shenban.setVisibility(View.VISIBLE);
            } else {
                holder.idd_shenban.setVisibility(View.GONE);
            }

            // The block under idd_opinion2_layout appears only when zn_body has text. The zn
            // fields below are set either way, so recycled rows stay current.
            if (TextUtils.isEmpty(processBean.getZn_body())) {
                holder.idd_opinion2_layout.setVisibility(View.GONE);
            } else {
                holder.idd_opinion2_layout.setVisibility(View.VISIBLE);
            }

            holder.idd_phone.setText(processBean.getZn_phone());
            holder.idd_opinion2.setText(processBean.getZn_body());
            holder.idd_receiver.setText(processBean.getZn_name());
            holder.idd_time.setText(processBean.getZn_time());

            return view;
        }
    };

    /**
     * Fills the header from the bean, attaches the adapter and wires the cancel button; called
     * once from onCreate.
     */
    private void updateUI() {
        itemDrContent.setText(declareRecordBean.getBody());
        itemDrStatus.setText(declareRecordBean.getState_str());
        itemDrTime.setText("申报时间：" + declareRecordBean.getCreate_time());

        activityDdRequest.setText(declareRecordBean.getRequest_name());
        activityDdRequestAddress.setText(declareRecordBean.getRequest_address());
        activityDdRequestPhone.setText(declareRecordBean.getRequest_phone());

        activityDdAcceptPhone.setText(declareRecordBean.getAccept_phone());
        activityDdAccept.setText(declareRecordBean.getAccept_name());
        activityDdAcceptTime.setText(declareRecordBean.getAccept_time());

        activityDeclareDetails.setAdapter(adapter);
        // The report id is sent as a string.
        activityCancelBtn.setOnClickListener(view -> cancel(declareRecordBean.getId() + ""));

        // Reports in state -1 get no cancel button; every other state shows it.
        if (declareRecordBean.getState() == -1) {
            activityCancelBtn.setVisibility(View.GONE);
        } else {
            activityCancelBtn.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Shows the loading dialog and asks the server to revoke the given report id. On success it
     * finishes, and the record list reloads in its onResume. Errors go to dealError along with the
     * dialog.
     */
    private void cancel(String revoke_id) {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.revoke(ContentsBean.token, revoke_id))
                .subscribe(bean -> {
                    loadingAlertDialog.dismiss();
                    finish();

                }, e -> dealError(e, loadingAlertDialog));

    }

    /**
     * Looks up the row's views once, when the row is inflated, so getView can take them from the
     * row's tag instead of searching again.
     */
    class Holder {

        private View iddView1;
        private RelativeLayout iddLayout1;
        private ImageView iddIv1;
        private ImageView iddIv2;
        private View iddView2;
        private TextView iddClass;
        private TextView iddStatus;
        private TextView iddTittle;
        private TextView iddDate;
        private TextView iddOpinion;
        private TextView iddReason;
        private LinearLayout activity_dd_result_layout;
        private LinearLayout idd_shenban;
        private LinearLayout activity_dd_receiver_layout;
        private TextView idd_receiver;
        private LinearLayout activity_dd_phone_layout;
        private TextView idd_phone;
        private LinearLayout activity_dd_time_layout;
        private TextView idd_time;
        private LinearLayout idd_opinion2_layout;
        private TextView idd_opinion2;

        public Holder(View v) {
            assignViews(v);
        }

        private void assignViews(View v) {
            activity_dd_result_layout = (LinearLayout) v.findViewById(R.id.activity_dd_result_layout);
            iddView1 = v.findViewById(R.id.idd_view1);
            iddLayout1 = (RelativeLayout) v.findViewById(R.id.idd_layout1);
            iddIv1 = (ImageView) v.findViewById(R.id.idd_iv1);
            iddIv2 = (ImageView) v.findViewById(R.id.idd_iv2);
            iddView2 = v.findViewById(R.id.idd_view2);
            iddClass = (TextView) v.findViewById(R.id.idd_class);
            iddStatus = (TextView) v.findViewById(R.id.idd_status);
            iddTittle = (TextView) v.findViewById(R.id.idd_tittle);
            iddDate = (TextView) v.findViewById(R.id.idd_date);
            iddOpinion = (TextView) v.findViewById(R.id.idd_opinion);
            iddReason = (TextView) v.findViewById(R.id.idd_reason);
            idd_shenban = (LinearLayout) v.findViewById(R.id.idd_shenban);
            activity_dd_receiver_layout = (LinearLayout) v.findViewById(R.id.activity_dd_receiver_layout);
            idd_receiver = (TextView) v.findViewById(R.id.idd_receiver);
            activity_dd_phone_layout = (LinearLayout) v.findViewById(R.id.activity_dd_phone_layout);
            idd_phone = (TextView) v.findViewById(R.id.idd_phone);
            activity_dd_time_layout = (LinearLayout) v.findViewById(R.id.activity_dd_time_layout);
            idd_time = (TextView) v.findViewById(R.id.idd_time);
            idd_opinion2_layout = (LinearLayout) v.findViewById(R.id.idd_opinion2_layout);
            idd_opinion2 = (TextView) v.findViewById(R.id.idd_opinion2);
        }
    }
}
