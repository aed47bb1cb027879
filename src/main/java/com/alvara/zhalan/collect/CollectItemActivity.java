/*
 * Lets the user pick one entry from a dictionary list fetched for the category and pid given in
 * the Intent. The picked entry goes back to the caller as a RESULT_OK result with extra "data".
 * The "tittle" extra sets the header. category defaults to 1 and pid to 0 when they are absent.
 * The adapter reads dictionaryListBean, which stays null until the request succeeds, so the
 * adapter is attached only in updateUI after a response arrives.
 */
package com.alvara.zhalan.collect;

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
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.DictionaryListBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.io.Serializable;

public class CollectItemActivity extends Base2Activity {


    private String tittleStr = "";
    private ListView listView;


    private DictionaryListBean dictionaryListBean;

    /**
     * These defaults are replaced in onCreate by the Intent extras, which fall back to the same
     * values 1 and 0.
     */
    private int category = 1;
    private int pid = 0;


    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_normal);

        // The extras are read before initHeader, because initHeader writes tittleStr into the
        // title.
        tittleStr = getIntent().getStringExtra("tittle");
        category = getIntent().getIntExtra("category", 1);
        pid = getIntent().getIntExtra("pid", 0);

        initHeader();
        listView = (ListView) findViewById(R.id.list);
        // Both ints become strings for the request, so the defaults send "1" and "0".
        getData(category + "", pid + "");

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleStr);
        back.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * The first response attaches the adapter and later calls only notify it. The click listener
     * is set again on each call, replacing the previous one.
     */
    private void updateUI() {
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


        listView.setOnItemClickListener((parent, v, position, id) -> {
            // position indexes getData() in the same order the adapter shows it. The element is
            // cast to Serializable so it can be put in the Intent, and this cast fails at runtime
            // if its type does not implement Serializable.
            setResult(RESULT_OK, (new Intent().putExtra("data", (Serializable) dictionaryListBean.getData().get(position))));
            finish();
        });
    }

    /*获取下一级选项*/
    private void getData(String category, String pid) {
        loadingAlertDialog.show();
        // The result is stored before updateUI, because both updateUI and the adapter read the
        // field.
        AppObservable.bindActivity(CollectItemActivity.this, ApiHttp.http.getDictionaryList(ContentsBean.token, category, pid)).subscribe(result -> {
            loadingAlertDialog.dismiss();
            dictionaryListBean = result;
            updateUI();
        }, e -> {
            dealError(e, loadingAlertDialog);
        });
    }


    /**
     * Every method reads dictionaryListBean.getData(), so the adapter may only be attached once
     * the first result has been stored.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dictionaryListBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return dictionaryListBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CollectItemActivity.this).inflate(R.layout.item_normal, null);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.item_normal_tv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.textView.setText(dictionaryListBean.getData().get(position).getTitle());
            return convertView;
        }
    };

    class Holder {
        private TextView textView;
    }

}
