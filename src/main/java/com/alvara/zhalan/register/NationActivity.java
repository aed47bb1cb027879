/*
 * Shows a list of nationalities from `ApiHttp.http.getNation()` and returns the tapped one to the
 * caller. `onCreate` sets up the header and starts the request; the success callback stores the
 * `NationBean`, attaches the adapter and installs the click handler. A tap sets `RESULT_OK` with
 * "id" and "name" as strings and finishes; an error goes to `dealError`.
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
 * 注册民族
 */
public class NationActivity extends Base2Activity{
    private Context context;
    /**
     * Null until the request succeeds; the adapter's methods dereference it, so the adapter is
     * attached only in the success callback.
     */
    private NationBean nationBean;
    private ListView lv;
    /**
     * Public request code 300; nothing in this class uses it.
     */
    public static final int ActivityCode = 300;
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nation);
        context = this;
        initHeader();
        lv=findViewById(R.id.activity_nation_list);
        getNation();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("民族");
        back.setOnClickListener(v -> finish());
    }




    private void getNation() {
        // The callback's `nationBean` parameter shadows the field; it is copied into the field
        // first so the adapter sees the same data the click handler uses.
        AppObservable.bindActivity(this, ApiHttp.http.getNation()).subscribe(nationBean -> {
            this.nationBean=nationBean;
            lv.setAdapter(adapter);
            lv.setOnItemClickListener((adapterView, view, position, id) -> {
                Intent intent = new Intent();
                // Appending "" turns the id into a String; a null title would become "null".
                intent.putExtra("id", nationBean.getData().get(position).getId() +"");
                intent.putExtra("name", nationBean.getData().get(position).getTitle() +"");
                setResult(RESULT_OK, intent);
                finish();
            });
        }, throwable -> dealError(throwable));
    }

    /**
     * Built when the activity is constructed, but safe only after `nationBean` is assigned.
     */
    BaseAdapter adapter=new BaseAdapter() {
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
            // Rows are inflated only when not recycled; the `Holder` in the tag saves a repeated
            // `findViewById`.
            if (convertView==null){
                convertView= LayoutInflater.from(context).inflate(R.layout.item_nation, null);
                holder=new Holder();
                holder.tv=convertView.findViewById(R.id.item_nation_tv);
                convertView.setTag(holder);
            }else {
                holder= (Holder) convertView.getTag();
            }
            holder.tv.setText(nationBean.getData().get(position).getTitle());
            return convertView;
        }
    };
    class Holder{
        TextView tv;
    }
}
