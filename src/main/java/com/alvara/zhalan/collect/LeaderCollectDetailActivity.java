/*
 * Shows one declaration record passed in through the launching intent and lets the current user
 * act on it. onCreate reads the serialized DeclareRecordBean under "data", binds the views, then
 * fills the text fields and attaches two adapters that read the record's process list and photo
 * list directly. Which action buttons appear depends on the shared user data's is_masses_leader
 * flag together with the record's state. assignViews makes the first split and updateUI narrows it
 * further. The finish button opens CollectRemarkActivity, while transfer and cancel call the API
 * and close this screen on success.
 */
package com.alvara.zhalan.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class LeaderCollectDetailActivity extends Base2Activity {
    private static final String TAG = "LeaderCollectDetailActi";
    private ListViewForScrollView activityDeclareDetails;
    private GridViewForScrollView activity_collect_grid;
    private TextView activity_cd_body;
    private TextView activity_dd_type;
    private TextView activity_dd_accept_big;
    private TextView activity_dd_accept_small;
    private TextView activity_dd_accept_time;
    private LinearLayout activity_btn_parent;
    private Button activity_finish;
    private Button activity_turn;
    private Button activityCancelBtn;
    /**
     * Record being displayed; it must be set before the adapters are attached, because both
     * adapters read it on every count and row request.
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
        back.setOnClickListener(v -> finish());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_collect_detail);
        initHeader();

        // The bean is read before updateUI, which dereferences it immediately, so the caller has
        // to put a Serializable DeclareRecordBean under the "data" key.
        declareRecordBean = (DeclareRecordBean) getIntent().getSerializableExtra("data");
        assignViews();
        updateUI();
    }

    private void assignViews() {
        activityCancelBtn = (Button) findViewById(R.id.activity_cancel_btn);
        activity_cd_body = (TextView) findViewById(R.id.activity_cd_body);
        activity_dd_type = (TextView) findViewById(R.id.activity_dd_type);
        activity_dd_accept_big = (TextView) findViewById(R.id.activity_dd_accept_big);
        activity_dd_accept_small = (TextView) findViewById(R.id.activity_dd_accept_small);
        activity_dd_accept_time = (TextView) findViewById(R.id.activity_dd_accept_time);
        activity_btn_parent = (LinearLayout) findViewById(R.id.activity_btn_parent);
        activity_finish = (Button) findViewById(R.id.activity_finish);
        activity_turn = (Button) findViewById(R.id.activity_turn);
        activity_collect_grid = (GridViewForScrollView) findViewById(R.id.activity_collect_grid);
        activityDeclareDetails = (ListViewForScrollView) findViewById(R.id.activity_declare_details);
        // First split on the leader flag: value 1 shows the action row and hides cancel; any other
        // value does the opposite, and updateUI may hide more afterwards.
        if (ContentsBean.userData.getIs_masses_leader() == 1) {
            activity_btn_parent.setVisibility(View.VISIBLE);
            activityCancelBtn.setVisibility(View.GONE);
        } else {
            activity_btn_parent.setVisibility(View.GONE);
            activityCancelBtn.setVisibility(View.VISIBLE);
        }
    }

    private void updateUI() {
        activity_cd_body.setText(declareRecordBean.getBody());
        activity_dd_type.setText(declareRecordBean.getType());
        activity_dd_accept_big.setText(declareRecordBean.getType1());
        activity_dd_accept_small.setText(declareRecordBean.getType2());
        activity_dd_accept_time.setText(declareRecordBean.getCreate_time());
        activityDeclareDetails.setAdapter(adapter);
        // Both ids are sent as strings built by concatenating with an empty string, so
        // CollectRemarkActivity receives, for example, "42" rather than an int extra.
        activity_finish.setOnClickListener(v -> {
            startActivity(new Intent(LeaderCollectDetailActivity.this, CollectRemarkActivity.class)
                    .putExtra("id", declareRecordBean.getId() + "")
                    .putExtra("masses", ContentsBean.userData.getMasses_user_id() + ""));
        });
        // Transfer passes the current user's own masses id from the shared user data, not a value
        // taken from the record.
        activity_turn.setOnClickListener(v -> {
            changeMasses(declareRecordBean.getId() + "", ContentsBean.userData.getMasses_user_id() + "");
        });
        activityCancelBtn.setOnClickListener(v -> {
            cancel(declareRecordBean.getId() + "");
        });
        // Hides the action row unless the user has flag 1 and the record state is 0 or 1. Example:
        // a leader viewing a state 2 record loses the row that assignViews had just shown.
        if (ContentsBean.userData.getIs_masses_leader() != 1 ||
                (declareRecordBean.getState() != 0 && declareRecordBean.getState() != 1)) {//在办
            activity_btn_parent.setVisibility(View.GONE);
        }

        // Cancel stays visible only for flag 0 and a state other than -1. Traced: flag 0 with
        // state 2 keeps cancel; flag 0 with state -1 hides it; flag 2 gets cancel shown in
        // assignViews and hidden here, so that user sees neither control.
        if (ContentsBean.userData.getIs_masses_leader() != 0 || declareRecordBean.getState() == -1) {
            activityCancelBtn.setVisibility(View.GONE);
        }
        activity_collect_grid.setAdapter(imageAdapter);
    }

    /**
     * 转办
     */
    private void changeMasses(String id, String masses_user_id) {
        // The loading dialog is dismissed in the success path; on failure it is handed to
        // dealError together with the error.
        loadingAlertDialog.show();
        // bindActivity ties the request to this activity; on success a confirmation toast is shown
        // and the screen closes.
        AppObservable.bindActivity(this, ApiHttp.http.changeMasses(ContentsBean.token, id, masses_user_id)).subscribe(s -> {
            loadingAlertDialog.dismiss();
            Toast.makeText(LeaderCollectDetailActivity.this, "已转办", Toast.LENGTH_SHORT).show();
            finish();
        }, throwable -> {
            dealError(throwable, loadingAlertDialog);
        });
    }

    /**
     * 撤销
     */
    private void cancel(String id) {
        loadingAlertDialog.show();
        // Revokes the record by id; success closes the screen without a toast.
        AppObservable.bindActivity(this, ApiHttp.http.revokeV2Message(ContentsBean.token, id)).subscribe(s -> {
            loadingAlertDialog.dismiss();
            finish();
        }, throwable -> {
            dealError(throwable, loadingAlertDialog);
        });
    }

    /**
     * Created as a field initializer before declareRecordBean is set; this works only because the
     * adapter is attached in updateUI, after onCreate has loaded the bean.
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
            ProgressHolder holder;
            // Holder reuse: a fresh row is inflated and its holder stored as the tag, while a
            // recycled row returns its holder from the tag, so the findViewById lookups run once
            // per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(LeaderCollectDetailActivity.this)
                        .inflate(R.layout.item_leader_declare_detail, null);
                holder = new ProgressHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProgressHolder) convertView.getTag();
            }
            DeclareRecordBean.ProcessBean p = declareRecordBean.getProcess().get(position);

            // State 3 marks a transfer step; the else branch is needed because a recycled row may
            // still show the transfer line from an earlier position.
            if(p.getState() ==3){
                holder.iddLddTurn.setVisibility(View.VISIBLE);
            }else{
                holder.iddLddTurn.setVisibility(View.GONE);
            }
            holder.iddLddTurn.setText("转办部门："+p.getTransfer_name());
            holder.iddLddDate.setText(p.getTime());
            holder.iddLddStatus.setText(p.getState_str() + ":");
            holder.iddLddWgName.setText(p.getZn_body() + "   " + p.getZn_name());
            return convertView;
        }
    };

    /**
     * Image grid adapter whose count is taken live from the record's photo list.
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
                convertView = LayoutInflater.from(LeaderCollectDetailActivity.this)
                        .inflate(R.layout.item_image, null);
                holder = new ImageHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            // Glide loads each photo URL with centre crop into the holder's ImageView, replacing
            // whatever image a reused cell was showing.
            Glide.with(LeaderCollectDetailActivity.this)
                    .load(declareRecordBean.getPhoto().get(position).getUrl())
                    .centerCrop()
                    .into(holder.itemImageIv);
            return convertView;
        }

    };

    class ImageHolder {
        private ImageView itemImageIv;

        public ImageHolder(View convertView) {
            assignViews(convertView);

        }

        private void assignViews(View convertView) {
            itemImageIv = (ImageView) convertView.findViewById(R.id.item_iv);
        }
    }

    /**
     * Caches the views of one process row; iddIv2 is looked up but getView never writes to it.
     */
    class ProgressHolder {
        private ImageView iddIv2;
        private TextView iddLddStatus;
        private TextView iddLddWgName;
        private TextView iddLddTurn;
        private TextView iddLddDate;

        public ProgressHolder(View convertView) {
            iddIv2 = (ImageView) convertView.findViewById(R.id.idd_iv2);
            iddLddStatus = (TextView) convertView.findViewById(R.id.idd_ldd_status);
            iddLddWgName = (TextView) convertView.findViewById(R.id.idd_ldd_wg_name);
            iddLddTurn = (TextView) convertView.findViewById(R.id.idd_ldd_turn);
            iddLddDate = (TextView) convertView.findViewById(R.id.idd_ldd_date);
        }
    }
}
