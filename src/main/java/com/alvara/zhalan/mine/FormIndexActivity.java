/*
 * Shows the signed-in user's submitted service forms and opens a detail screen for the one tapped.
 * The list is fetched from the server on every resume and kept in the formIndexBean field. The
 * adapter reads only that field, so it is attached only after the field has been filled. A tap
 * picks the detail activity from the entry's type and passes its id, type and status along.
 */
package com.alvara.zhalan.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.FormIndexBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.mine.hall.Office0ReturnActivity;
import com.alvara.zhalan.mine.hall.Office1ReturnActivity;
import com.alvara.zhalan.mine.hall.Office2ReturnActivity;
import com.alvara.zhalan.mine.hall.Office3ReturnActivity;
import com.alvara.zhalan.mine.hall.Office4ReturnActivity;
import com.alvara.zhalan.mine.hall.Office5ReturnActivity;
import com.alvara.zhalan.mine.hall.Office6ReturnActivity;
import com.alvara.zhalan.mine.hall.Office7ReturnActivity;
import com.alvara.zhalan.mine.hall.Office9ReturnActivity;
import com.alvara.zhalan.util.ApiHttp;

public class FormIndexActivity extends Base2Activity {

    private static final String TAG = "FormIndexActivity";
    private ListView activity_form_list;
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Latest server response; the adapter's count, items and rows are all read from it.
     */
    private FormIndexBean formIndexBean;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_index);
        activity_form_list = (ListView) findViewById(R.id.activity_form_list);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("办事查询");
        back.setOnClickListener(v -> finish());
    }

    /**
     * Loading here rather than in onCreate refreshes the list each time the user returns, for
     * example after viewing or resubmitting a form.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void initData() {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getFormIndex(ContentsBean.token))
                .subscribe(formIndexBean -> {
                    loadingAlertDialog.dismiss();
                    // The field must be assigned before setAdapter, because the adapter's getCount
                    // dereferences it as soon as the list asks for rows.
                    FormIndexActivity.this.formIndexBean = formIndexBean;
                    Log.e(TAG, "initData: " + formIndexBean.toString());
                    activity_form_list.setAdapter(adapter);
                    // The click listener is set again on every reload. It reads from the
                    // callback's own copy of the response, which is the same object just stored in
                    // the field.
                    activity_form_list.setOnItemClickListener((parent, view, position, id) -> {
                        // Types 1 to 8 open Office0 to Office7 in order, so type 3 opens
                        // Office2ReturnActivity. A type outside 1 to 10 does nothing.
                        switch (formIndexBean.getData().get(position).getType()) {
                            case 1:
                                startActivity(new Intent(context, Office0ReturnActivity.class)
                                        .putExtra("id", formIndexBean.getData().get(position).getId())
                                        .putExtra("type", formIndexBean.getData().get(position).getType())
                                        .putExtra("state", formIndexBean.getData().get(position).getStatus()));
                                break;
                            case 2:
                                startActivity(new Intent(context, Office1ReturnActivity.class)
                                        .putExtra("id", formIndexBean.getData().get(position).getId())
                                        .putExtra("type", formIndexBean.getData().get(position).getType())
                                        .putExtra("state", formIndexBean.getData().get(position).getStatus()));
                                break;
                            case 3:
                                startActivity(new Intent(context, Office2ReturnActivity.class)
                                        .putExtra("id", formIndexBean.getData().get(position).getId())
                                        .putExtra("type", formIndexBean.getData().get(position).getType())
                                        .putExtra("state", formIndexBean.getData().get(position).getStatus()));
                                break;
                            case 4:
                                startActivity(new Intent(context, Office3ReturnActivity.class)
                                        .putExtra("id", formIndexBean.getData().get(position).getId())
                                        .putExtra("type", formIndexBean.getData().get(position).getType())
                                        .putExtra("state", formIndexBean.getData().get(position).getStatus()));
                                break;
                            case 5:
                                startActivity(new Intent(context, Office4ReturnActivity.class)
                                        .putExtra("id", formIndexBean.getData().get(position).getId())
                                        .putExtra("type", formIndexBean.getData().get(position).getType())
                                        .putExtra("state", formIndexBean.getData().get(position).getStatus()));
                                break;
                            case 6:
                                startActivity(new Intent(context, Office5ReturnActivity.class)
                                        .putExtra("id", formIndexBean.getData().get(position).getId())
                                        .putExtra("type", formIndexBean.getData().get(position).getType())
                                        .putExtra("state", formIndexBean.getData().get(position).getStatus()));
                                break;
                            case 7:
                                startActivity(new Intent(context, Office6ReturnActivity.class)
                                        .putExtra("id", formIndexBean.getData().get(position).getId())
                                        .putExtra("type", formIndexBean.getData().get(position).getType())
                                        .putExtra("state", formIndexBean.getData().get(position).getStatus()));
                                break;
                            case 8:
                                startActivity(new Intent(context, Office7ReturnActivity.class)
                                        .putExtra("id", formIndexBean.getData().get(position).getId())
                                        .putExtra("type", formIndexBean.getData().get(position).getType())
                                        .putExtra("state", formIndexBean.getData().get(position).getStatus()));
                                break;
                            case 9:
                                startActivity(new Intent(context, Office9ReturnActivity.class)
                                        .putExtra("id", formIndexBean.getData().get(position).getId())
                                        .putExtra("type", formIndexBean.getData().get(position).getType())
                                        .putExtra("state", formIndexBean.getData().get(position).getStatus()));
                                break;
                            // Type 10 opens the same screen as type 9.
                            case 10:
                                startActivity(new Intent(context, Office9ReturnActivity.class)
                                        .putExtra("id", formIndexBean.getData().get(position).getId())
                                        .putExtra("type", formIndexBean.getData().get(position).getType())
                                        .putExtra("state", formIndexBean.getData().get(position).getStatus()));
                                break;
                        }

                    });
                }, throwable -> {
                    // The error is passed to the base activity's dealError and the dialog is
                    // closed. Any previously attached adapter keeps showing the last loaded data.
                    dealError(throwable);
                    loadingAlertDialog.dismiss();
                });

    }

    /**
     * Row adapter over formIndexBean.getData(). The item id is simply the position.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return formIndexBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return formIndexBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the Holder stored in the view's tag, so view lookups happen only
            // when a row is first inflated.
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback, null);
                holder = new Holder();
                holder.itemFeedbackName = (TextView) convertView.findViewById(R.id.item_feedback_name);
                holder.itemFeedbackState = (TextView) convertView.findViewById(R.id.item_feedback_state);
                holder.itemFeedbackTime = (TextView) convertView.findViewById(R.id.item_feedback_time);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Status 2 shows as completed, 1 as pending, and -1 as returned for refilling. Any
            // other status leaves the state label blank.
            String state = "";
            switch (formIndexBean.getData().get(position).getStatus()) {
                case 2:
                    state = "办结";
                    break;
                case 1:
                    state = "待处理";
                    break;
                case -1:
                    state = "退回重填";
                    break;
            }
            holder.itemFeedbackName.setText(formIndexBean.getData().get(position).getType_str());
            holder.itemFeedbackState.setText(state);
            // The creation time is shown exactly as the server sent it, after a fixed label
            // prefix.
            holder.itemFeedbackTime.setText("提交日期：" + formIndexBean.getData().get(position).getCreated_at());
            return convertView;
        }

        // Caches the three text views of one row layout.
        class Holder {
            private TextView itemFeedbackName;
            private TextView itemFeedbackState;
            private TextView itemFeedbackTime;

        }
    };


}
