/*
 * Shows a list of education levels fetched from `ApiHttp.http.getEducation()` and returns the
 * tapped entry to the caller. It reuses the nation layouts and `NationBean`: `onCreate` builds the
 * header and starts the request, and the success callback stores the bean, attaches the adapter
 * and installs the click handler. A tap sets `RESULT_OK` with "id" and "name" as strings and
 * finishes.
 */
package com.alvara.zhalan.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.NationBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

/**
 * 注册 学历
 */
public class EducationActivity extends Base2Activity {
    private Context context;
    /**
     * Stays null until the request succeeds; the adapter reads it, so the adapter may only be
     * attached after it is set.
     */
    private NationBean nationBean;
    private ListView lv;
    public static final int ActivityCode = 400;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as `NationActivity`; only the title and data source differ.
        setContentView(R.layout.activity_nation);
        context = this;
        initHeader();
        lv = findViewById(R.id.activity_nation_list);
        getNation();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("学历");
        back.setOnClickListener(v -> finish());
    }



    private void getNation() {
        // The lambda parameter shadows the field; the click handler reads the parameter, the
        // adapter reads the field, and both point to the same object once assigned. An error goes
        // to `dealError` and leaves the list empty.
        AppObservable.bindActivity(this, ApiHttp.http.getEducation()).subscribe(nationBean -> {
            this.nationBean = nationBean;
            lv.setAdapter(adapter);
            lv.setOnItemClickListener((adapterView, view, position, id) -> {
                Intent intent = new Intent();
                // Appending "" turns the id into a String, and a null title becomes the text
                // "null".
                intent.putExtra("id", nationBean.getData().get(position).getId() +"");
                intent.putExtra("name", nationBean.getData().get(position).getTitle() +"");
                setResult(RESULT_OK, intent);
                finish();
            });
        }, throwable -> dealError(throwable));
    }

    /**
     * Created at construction, but `getCount` dereferences `nationBean`, so attaching it before
     * the response would throw.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return nationBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return nationBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled rows keep their `Holder` in the view tag, so the lookup of `item_nation_tv`
            // runs only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_nation, null);
                holder = new Holder();
                holder.tv = convertView.findViewById(R.id.item_nation_tv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv.setText(nationBean.getData().get(position).getTitle());
            return convertView;
        }
    };

    class Holder {
        TextView tv;
    }
}
