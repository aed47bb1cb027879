/*
 * Builds the hall menu: initData fills a list of nine OfficeHallBean entries, gives it to a
 * GridView through an anonymous BaseAdapter and attaches a click listener. Each cell shows only
 * the bean's title text. A tap is routed by grid position to one of nine screens, such as
 * DeclareRecordActivity at position 0 or Office8Activity and Office9Activity at 7 and 8, so the
 * order of the list.add calls and the switch cases must stay in step.
 */
package com.alvara.zhalan.hall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.OfficeHallBean;
import com.alvara.zhalan.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class OfficeHallActivity extends Base2Activity {

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private Context context;
    private GridView activity_office_hall_grid;
    /**
     * Backs the adapter; both getCount and getView read it directly.
     */
    private List<OfficeHallBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_hall);
        context = this;
        // The grid is looked up before initData, which sets its adapter.
        activity_office_hall_grid = findViewById(R.id.activity_office_hall_grid);
        initHeader();
        initData();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("办事大厅");
        back.setOnClickListener((v) -> finish());

    }

    @Override
    public void initData() {
        // The first number in each bean is not used for navigation: clicks go by list position, so
        // item1 with 10 opens the position 0 screen.
        OfficeHallBean item1 = new OfficeHallBean(10, "社区党建网格化管理", R.drawable.icon_banshi_liucheng);
        OfficeHallBean item2 = new OfficeHallBean(1, "党组织关系转接办理", R.drawable.icon_banshi_liucheng);
        OfficeHallBean item3 = new OfficeHallBean(3, "法律咨询", R.drawable.icon_banshi_liucheng);
        OfficeHallBean item4 = new OfficeHallBean(4, "农技咨询", R.drawable.icon_banshi_liucheng);
        OfficeHallBean item5 = new OfficeHallBean(5, "农民工维权", R.drawable.icon_banshi_liucheng);
        OfficeHallBean item6 = new OfficeHallBean(6, "畜牧技术咨询", R.drawable.icon_banshi_liucheng);
        OfficeHallBean item7 = new OfficeHallBean(7, "劳动就业咨询", R.drawable.icon_banshi_liucheng);
        OfficeHallBean item8 = new OfficeHallBean(8, "国家工作人员因私出国境申请", R.drawable.icon_banshi_liucheng);
        OfficeHallBean item9 = new OfficeHallBean(9, "离退休人员因私出国境申请", R.drawable.icon_banshi_liucheng);
        // Each call appends all nine entries again, so a second call would show duplicate rows.
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        list.add(item6);
        list.add(item7);
        list.add(item8);
        list.add(item9);
        // adapter and onItemClickListener are field initializers, so both exist by the time
        // onCreate calls initData.
        activity_office_hall_grid.setAdapter(adapter);
        activity_office_hall_grid.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Positions outside 0 to 8 match no case and do nothing.
     */
    AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
        Intent intent;
        switch (position) {
            case 0:
                startActivity(new Intent(context, DeclareRecordActivity.class));
                break;
            case 1:
                intent = new Intent(context, Office1Activity.class);
                // Only this entry passes an extra, the "tittle" string for Office1Activity.
                intent.putExtra("tittle", "党组织关系办理");
                startActivity(intent);
                break;
            case 2:
                startActivity(new Intent(context, Office3Activity.class));
                break;
            case 3:
                startActivity(new Intent(context, Office4Activity.class));
                break;
            case 4:
                startActivity(new Intent(context, Office5Activity.class));
                break;
            case 5:
                startActivity(new Intent(context, Office6Activity.class));
                break;
            case 6:
                startActivity(new Intent(context, Office7Activity.class));
                break;
            case 7:
                startActivity(new Intent(context, Office8Activity.class));
                break;
            case 8:
                startActivity(new Intent(context, Office9Activity.class));
                break;
        }
    };
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, not the bean's number.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is not reused; only the text view
            // is filled.
            View view = LayoutInflater.from(context).inflate(R.layout.item_office_hall, null);
            TextView tittle = view.findViewById(R.id.item_office_hall_text);
            OfficeHallBean item = list.get(position);
            tittle.setText(item.getTittle());
            return view;
        }
    };
}
