/*
 * Collects and submits an issue report. On creation it fetches the department tree with the stored
 * token, and it wires the click handlers only once that tree arrives. Street, community and net
 * are chosen in turn through DeclareItemActivity. Each picker is launched for a result with the
 * children of the level above, and onActivityResult stores the pick and clears every lower level.
 * The submit handler sends nothing until a net is chosen, then passes the net id and the form
 * texts to create, which closes the screen on success.
 */
package com.alvara.zhalan.hall;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.DepartmentBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.io.Serializable;
import java.util.Calendar;

public class DeclareActivity extends Base2Activity {

    /**
     * Request codes that tell onActivityResult which of the three pickers returned; the values
     * only need to differ from one another.
     */
    private static final int STREET = 1000;
    private static final int COMMUNITY = 2000;
    private static final int NET = 3000;
    private LinearLayout declareStreet;
    private TextView declareStreetTv;
    private LinearLayout declareCommunity;
    private TextView declareCommunityTv;
    private LinearLayout declareNet;
    private TextView declareNetTv;
    private EditText declareAcceptance;
    private LinearLayout declareTime;
    private TextView declareTimeTv;
    private EditText declareAcceptancePhone;
    private EditText declareAppealPeople;
    private EditText declareAppealAddress;
    private EditText declareAppealPhone;
    private EditText declareAppealDescribe;
    private Button declareBtn;
    /**
     * Set by postDepartment; its data list is what the street picker receives.
     */
    private DepartmentBean departmentBean;
    /**
     * Current choices, each a node of departmentBean. A lower level can only be reached through
     * the one above it, and a new pick at one level resets every level below it to null.
     */
    private DepartmentBean.DataBean street;
    private DepartmentBean.DataBean community;
    private DepartmentBean.DataBean net;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private void assignViews() {
        declareStreet = (LinearLayout) findViewById(R.id.declare_street);
        declareStreetTv = (TextView) findViewById(R.id.declare_street_tv);
        declareCommunity = (LinearLayout) findViewById(R.id.declare_community);
        declareCommunityTv = (TextView) findViewById(R.id.declare_community_tv);
        declareNet = (LinearLayout) findViewById(R.id.declare_net);
        declareNetTv = (TextView) findViewById(R.id.declare_net_tv);

        declareAcceptance = (EditText) findViewById(R.id.declare_acceptance);
        declareTime = (LinearLayout) findViewById(R.id.declare_time);
        declareTimeTv = (TextView) findViewById(R.id.declare_time_tv);
        declareAcceptancePhone = (EditText) findViewById(R.id.declare_acceptance_phone);
        declareAppealPeople = (EditText) findViewById(R.id.declare_appeal_people);
        declareAppealAddress = (EditText) findViewById(R.id.declare_appeal_address);
        declareAppealPhone = (EditText) findViewById(R.id.declare_appeal_phone);
        declareAppealDescribe = (EditText) findViewById(R.id.declare_appeal_describe);
        declareBtn = (Button) findViewById(R.id.declare_btn);
    }


    /**
     * Called from postDepartment's success callback, so until the department data arrives, taps on
     * the pickers, the date row and the submit button do nothing.
     */
    private void setListeners() {
        declareStreet.setOnClickListener(view -> {
            startActivityForResult(new Intent(DeclareActivity.this, DeclareItemActivity.class)
                    .putExtra("tittle", "选择街道")
                    .putExtra("list", (Serializable) departmentBean.getData()), STREET);
        });
        // Community choices are the children of the chosen street, so a street must be picked
        // first.
        declareCommunity.setOnClickListener(view -> {

            if (street == null) {
                Toast.makeText(this, "请选择街道后进行操作", Toast.LENGTH_SHORT).show();
                return;
            }

            startActivityForResult(new Intent(DeclareActivity.this, DeclareItemActivity.class)
                    .putExtra("tittle", "选择社区")
                    .putExtra("list", (Serializable) street.getChild()), COMMUNITY);

        });
        // Net choices come from the chosen community's children. community is null until one is
        // picked, and it becomes null again after any new street pick.
        declareNet.setOnClickListener(view -> {
            if (community == null) {
                Toast.makeText(this, "请选择街道和社区后进行操作", Toast.LENGTH_SHORT).show();

                return;
            }

            startActivityForResult(new Intent(DeclareActivity.this, DeclareItemActivity.class)
                    .putExtra("tittle", "选择网络")
                    .putExtra("list", (Serializable) community.getChild()), NET);
        });
        declareTime.setOnClickListener(view -> {
            showDateDialog(declareTimeTv);


        });
        // Only the net is checked; the other fields are sent as typed, empty strings included.
        declareBtn.setOnClickListener(view -> {

            if (net == null) {
                Toast.makeText(this, "请选择选在网络", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the net id is sent as the target; street and community only narrowed the
            // choice.
            create(net.getId() + "",
                    declareAcceptance.getText().toString(),
                    declareTimeTv.getText().toString(),
                    declareAcceptancePhone.getText().toString(),
                    declareAppealPeople.getText().toString(),
                    declareAppealAddress.getText().toString(),
                    declareAppealPhone.getText().toString(),
                    declareAppealDescribe.getText().toString()
            );


        });
    }

    /**
     * Sends the report under the shared token. The loading dialog is shown before the call,
     * dismissed on success, and handed to dealError on failure.
     */
    private void create(String bg_id, String reason, String accept_time, String accept_phone, String request_name, String request_address, String request_phone, String body) {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.createMessage(
                ContentsBean.token,
                bg_id,
                reason,
                accept_time,
                accept_phone,
                request_name,
                request_address,
                request_phone,
                body))
                .subscribe(bean -> {
                    loadingAlertDialog.dismiss();
                    // After finishing, DeclareRecordActivity is shown again and refreshes its list
                    // in onResume, so the new report appears there.
                    finish();
                }, e -> dealError(e, loadingAlertDialog));
    }

    /**
     * Opens on today's date and writes the pick into tv as year-month-day, with the month and day
     * padded to two digits.
     */
    private void showDateDialog(TextView tv) {
        int mYear, mMonth, mDay;
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (datePicker, year1, month, dayOfMonth) -> tv.setText(year1 + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth)), mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("问题申报");
        back.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare);
        initHeader();
        assignViews();
        // The department fetch starts here; setListeners waits for its result.
        postDepartment();
    }

    private void postDepartment() {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getDepartment(ContentsBean.token))
                .subscribe(departmentBean -> {
                    loadingAlertDialog.dismiss();
                    DeclareActivity.this.departmentBean = departmentBean;
                    setListeners();
                }, e -> dealError(e, loadingAlertDialog));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current choices untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case STREET:
                // A new street invalidates community and net, so both the fields and their labels
                // are cleared.
                street = (DepartmentBean.DataBean) data.getSerializableExtra("data");
                declareStreetTv.setText(street.getTitle());
                declareNetTv.setText("");
                declareCommunityTv.setText("");
                community = null;
                net = null;
                break;
            case COMMUNITY:
                // A new community keeps the street but clears the net.
                community = (DepartmentBean.DataBean) data.getSerializableExtra("data");
                declareCommunityTv.setText(community.getTitle());
                declareNetTv.setText("");
                net = null;

                break;
            case NET:
                net = (DepartmentBean.DataBean) data.getSerializableExtra("data");
                declareNetTv.setText(net.getTitle());

                break;
        }

    }
}
