/*
 * Lists the DepartmentBean entries passed under "list" by title, with the header text taken from
 * "tittle". It returns the tapped entry under "data" with RESULT_OK and then finishes.
 * DeclareActivity uses it for each of its three picker levels.
 */
package com.alvara.zhalan.hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.DepartmentBean;
import com.alvara.zhalan.login.LoginActivity;

import java.util.List;

public class DeclareItemActivity extends Base2Activity {

    private ListView listView;
    private String tittleStr = "";
    private List<DepartmentBean.DataBean> list;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_normal);
        // Read before initHeader, which copies tittleStr into the header.
        tittleStr = getIntent().getStringExtra("tittle");
        initHeader();

        // Must be set before updateUI attaches the adapter, since every adapter method reads list.
        list = (List<DepartmentBean.DataBean>) getIntent().getSerializableExtra("list");

        listView = (ListView) findViewById(R.id.list);

        updateUI();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleStr);
        back.setOnClickListener(view -> {
            finish();
        });
    }

    private void updateUI() {
        // The first call attaches the adapter; a later call would only refresh it.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The row index maps straight into list, because the adapter shows the entries in the
            // same positions.
            setResult(RESULT_OK, new Intent().putExtra("data", list.get(i)));
            finish();
        });
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            Holder holder;
            if (view == null) {
                view = LayoutInflater.from(DeclareItemActivity.this).inflate(R.layout.item_normal, null);
                holder = new Holder();
                holder.textView = (TextView) view.findViewById(R.id.item_normal_tv);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.textView.setText(list.get(position).getTitle());

            return view;
        }
    };

    class Holder {
        private TextView textView;
    }
}
