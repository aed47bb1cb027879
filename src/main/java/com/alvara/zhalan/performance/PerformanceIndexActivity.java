/*
 * Shows a paged list of performance targets that can be filtered by unit, year and target type,
 * each filter chosen from a drop-down panel above the list. Every filter change, pull-to-refresh
 * and onResume resets page to 1 and calls initData, which sends the current year, task_type and
 * unit_id to getTargetIndex. initDataResult then builds the list on the first reply, or clears,
 * appends or replaces items according to the request type. The unit panel's entries come from
 * getUnitIndex for each category tab, the year entries are built locally, and the type entries
 * come from getTargetType. The fields people, year, task_type, unit_id and page are shared by all
 * the listeners below.
 */
package com.alvara.zhalan.performance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.PerformenceIndexAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.TargetIndexBean;
import com.alvara.zhalan.bean.TargetTypeBean;
import com.alvara.zhalan.bean.UnitIndexBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PerformanceIndexActivity extends Base2Activity {

    private static final String TAG = "PerformanceIndexActivit";
    private LinearLayout activity_performance_index_parent;
    private LinearLayout activityPerformanceIndexPeople;
    private TextView activityPerformanceIndexPeopleTv;
    private TextView activityPerformanceIndexYearTv;
    private TextView activityPerformanceIndexTypeTv;
    private LinearLayout activityPerformanceIndexYear;
    private LinearLayout activityPerformanceIndexType;
    private LRecyclerView activityPerformanceIndexList;
    private ImageView activityPerformanceIndexPeopleIv;
    private ImageView activity_performance_index_type_iv;
    private ImageView activity_performance_index_year_iv;
    private ListView activity_performance_index_yearList;
    private ListView activity_performance_index_taskList;

    private TextView activity_performance_all;
    private TextView activity_performance_shizhi;
    private TextView activity_performance_street;
    private TextView activity_performance_town;
    private TextView activity_performance_company;

    private ListView activity_performance_unit_list;

    private LinearLayout activity_performance_index_unit;
    private View activity_performance_index_view5;
    private View activity_performance_index_view4;
    private View activity_performance_index_view3;
    private View activity_performance_index_view2;
    private View activity_performance_index_view1;

    private LinearLayout activity_performance_index_task_group;
    private LinearLayout activity_performance_index_year_group;
    private Context context;
    private PerformenceIndexAdapter adapter;
    private LoadingAlertDialog loadingAlertDialog;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * people holds the label of the chosen unit and stays null until a unit or the 全部 tab is
     * picked; the unit button uses TextUtils.isEmpty(people) to choose between the grey unselected
     * arrow and the red one. year is null before any pick and again after 全部 is picked.
     */
    private String people, year;//人 年份
    /**
     * Target type id, sent to the server as a string; null when nothing is chosen or when the 全部
     * entry (placeholder id 7000) is picked.
     */
    private String task_type; //指标
    /**
     * Total pages reported by the last reply; the load-more listener stops asking once page
     * exceeds it.
     */
    private int totalPage;
    /**
     * Starts as the logged-in user's unit id, so users whose role is not 1 only query their own
     * unit; onCreate sets it to null for role 1, and the unit picker later replaces it.
     */
    private String unit_id = "" + ContentsBean.userData.getUnit_id(); //组织架构id
    //分页
    private int page = 1;
    private final int year_code = 200;
    private final int type_code = 300;
    private final int unit_code = 400;
    /**
     * Shared by the five category tabs of the unit panel. Each tab first resets all tabs through
     * grayedText, then highlights itself and hides its own divider view. The 全部 tab clears the
     * unit filter and reloads at once, while the other tabs fetch that category's units with a
     * negative code (-1 to -4) and show them in the unit list for a second pick.
     */
    View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.activity_performance_all:
                grayedText();
                activity_performance_all.setBackgroundColor(Color.parseColor("#f7f7f7"));
                activity_performance_index_view1.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the list's space in the panel while showing no
                // units from an earlier category.
                activity_performance_unit_list.setVisibility(View.INVISIBLE);
                activityPerformanceIndexPeopleTv.setText("全部");
                people = "全部";
                // null drops the unit filter from getTargetIndex, matching the start state of a
                // role 1 user.
                unit_id = null;
                activityPerformanceIndexPeopleIv.setImageResource(R.drawable.icon_xuanze_xiangxia);
                activityPerformanceIndexPeopleTv.setTextColor(Color.parseColor("#f44336"));
                activity_performance_index_unit.setVisibility(activity_performance_index_unit.getVisibility()
                        == View.VISIBLE ? View.GONE : View.VISIBLE);
                page = 1;
                // unit_type refills the existing list in place instead of building it again.
                initData(unit_type);
                break;

            case R.id.activity_performance_shizhi:
                grayedText();
                activity_performance_index_view2.setVisibility(View.GONE);
                activity_performance_shizhi.setBackgroundColor(Color.parseColor("#f7f7f7"));
                activity_performance_unit_list.setVisibility(View.VISIBLE);
                // The reply gets a header row prepended in getUnitIndex before it reaches the unit
                // list.
                getUnitIndex(-1);
                break;

            case R.id.activity_performance_town:
                grayedText();
                activity_performance_index_view3.setVisibility(View.GONE);
                activity_performance_town.setBackgroundColor(Color.parseColor("#f7f7f7"));
                activity_performance_unit_list.setVisibility(View.VISIBLE);
                getUnitIndex(-2);
                break;

            case R.id.activity_performance_street:
                grayedText();
                activity_performance_index_view4.setVisibility(View.GONE);
                activity_performance_street.setBackgroundColor(Color.parseColor("#f7f7f7"));
                activity_performance_unit_list.setVisibility(View.VISIBLE);
                getUnitIndex(-3);
                break;
            case R.id.activity_performance_company:
                grayedText();
                activity_performance_index_view5.setVisibility(View.GONE);
                activity_performance_company.setBackgroundColor(Color.parseColor("#f7f7f7"));
                activity_performance_unit_list.setVisibility(View.VISIBLE);
                getUnitIndex(-4);
                break;
        }
    };
    /**
     * Latest unit list; unitAdapter reads this field, so it must be assigned before the adapter is
     * attached or notified.
     */
    private UnitIndexBean unitIndexBean;
    /**
     * Row 0 always reads 全部 whatever its title, because getUnitIndex inserts a header entry there
     * that stands for the whole category; picking it still sends that entry's own id (-11 to -14).
     * Row views are recycled through the Holder stored as the view tag.
     */
    BaseAdapter unitAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // unitIndexBean is set at this point, because the adapter is attached only from
            // unitResult, which runs after the field is assigned.
            return unitIndexBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return unitIndexBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_performance_unit, null);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.item_performance_unit_tv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (position == 0) {
                holder.textView.setText("全部");
            } else {
                holder.textView.setText(unitIndexBean.getData().get(position).getTitle());
            }

            return convertView;
        }
    };
    /**
     * Caches the row's TextView on the recycled view, so getView can skip findViewById on reuse.
     */
    class Holder {
        private TextView textView;
    }

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    /**
     * 操作的类型 -刷新-加载更多-第一次进入
     */
    private final static int refresh_type = 1;
    private final static int loadMore_type = 2;
    private final static int first_type = 3;
    /**
     * unit_type is used by every filter picker, not only the unit picker; initDataResult treats it
     * as clear-and-refill without touching the pull indicator.
     */
    private final static int unit_type = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_index);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        // Views must be bound before the role check and the panel setup below use them.
        assignViews();

        // Role 1 may see every unit: unit_id is cleared so the first query has no unit filter, and
        // the unit picker is shown. Other roles keep their own unit_id and get no picker.
        if (ContentsBean.userData.getRoles().equals("1")) {
            unit_id = null;
            activityPerformanceIndexPeople.setVisibility(View.VISIBLE);
        } else {
            activityPerformanceIndexPeople.setVisibility(View.GONE);
        }
        initHeader();

        // initType and yearResult only fill the type and year panels; the first list query is sent
        // from onResume, which runs after onCreate.
        initType();

        yearResult();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("绩效监管");
        back.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1. On the very first resume no adapter
        // exists yet, so initDataResult treats this refresh as first_type and builds the list.
        page = 1;
        initData(refresh_type);
    }

    /**
     * Resets all five category tabs to white and shows every divider view, so the caller can then
     * highlight one tab and hide that tab's divider.
     */
    private void grayedText() {
        activity_performance_shizhi.setBackgroundColor(Color.WHITE);
        activity_performance_street.setBackgroundColor(Color.WHITE);
        activity_performance_town.setBackgroundColor(Color.WHITE);
        activity_performance_all.setBackgroundColor(Color.WHITE);
        activity_performance_company.setBackgroundColor(Color.WHITE);
        activity_performance_index_view1.setVisibility(View.VISIBLE);
        activity_performance_index_view2.setVisibility(View.VISIBLE);
        activity_performance_index_view3.setVisibility(View.VISIBLE);
        activity_performance_index_view4.setVisibility(View.VISIBLE);
        activity_performance_index_view5.setVisibility(View.VISIBLE);
    }

    /**
     * 点击筛选控件时，收起其他下拉列表
     * @param view
     */
    private void grayed(View view) {
        // Closes the two panels that do not belong to the tapped button; the tapped button's own
        // panel is toggled by its listener right after.
        switch (view.getId()) {
            case R.id.activity_performance_index_people:
                activity_performance_index_task_group.setVisibility(View.GONE);
                activity_performance_index_year_group.setVisibility(View.GONE);
                break;
            case R.id.activity_performance_index_type:
                activity_performance_index_year_group.setVisibility(View.GONE);
                activity_performance_index_unit.setVisibility(View.GONE);
                break;
            case R.id.activity_performance_index_year:
                activity_performance_index_unit.setVisibility(View.GONE);
                activity_performance_index_task_group.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Binds every view field and attaches the panel and tab listeners; it must run before any
     * other method touches these fields.
     */
    private void assignViews() {
        activity_performance_index_parent = (LinearLayout) findViewById(R.id.activity_performance_index_parent);
        activityPerformanceIndexYear = (LinearLayout) findViewById(R.id.activity_performance_index_year);
        activityPerformanceIndexYearTv = (TextView) findViewById(R.id.activity_performance_index_year_tv);
        activityPerformanceIndexType = (LinearLayout) findViewById(R.id.activity_performance_index_type);
        activityPerformanceIndexTypeTv = (TextView) findViewById(R.id.activity_performance_index_type_tv);
        activityPerformanceIndexPeople = (LinearLayout) findViewById(R.id.activity_performance_index_people);
        activityPerformanceIndexPeopleTv = (TextView) findViewById(R.id.activity_performance_index_people_tv);
        activityPerformanceIndexList = (LRecyclerView) findViewById(R.id.activity_performance_index_list);
        activityPerformanceIndexPeopleIv = (ImageView) findViewById(R.id.activity_performance_index_people_iv);
        activity_performance_index_type_iv = (ImageView) findViewById(R.id.activity_performance_index_type_iv);
        activity_performance_index_year_iv = (ImageView) findViewById(R.id.activity_performance_index_year_iv);
        activity_performance_index_yearList = (ListView) findViewById(R.id.activity_performance_index_yearList);
        activity_performance_index_taskList = (ListView) findViewById(R.id.activity_performance_index_taskList);
        activity_performance_all = (TextView) findViewById(R.id.activity_performance_all);
        activity_performance_shizhi = (TextView) findViewById(R.id.activity_performance_shizhi);
        activity_performance_street = (TextView) findViewById(R.id.activity_performance_street);
        activity_performance_town = (TextView) findViewById(R.id.activity_performance_town);
        activity_performance_company = (TextView) findViewById(R.id.activity_performance_company);
        activity_performance_unit_list = (ListView) findViewById(R.id.activity_performance_unit_list);
        activity_performance_index_unit = (LinearLayout) findViewById(R.id.activity_performance_index_unit);
        activity_performance_index_view5 = findViewById(R.id.activity_performance_index_view5);
        activity_performance_index_view4 = findViewById(R.id.activity_performance_index_view4);
        activity_performance_index_view3 = findViewById(R.id.activity_performance_index_view3);
        activity_performance_index_view2 = findViewById(R.id.activity_performance_index_view2);
        activity_performance_index_view1 = findViewById(R.id.activity_performance_index_view1);
        activity_performance_index_task_group = (LinearLayout) findViewById(R.id.activity_performance_index_task_group);
        activity_performance_index_year_group = (LinearLayout) findViewById(R.id.activity_performance_index_year_group);

        // Tapping the panel's own background closes it; the type and year panels below behave the
        // same way.
        activity_performance_index_unit.setOnClickListener(view -> {
            activity_performance_index_unit.setVisibility(View.GONE);
        });

        activity_performance_index_task_group.setOnClickListener(view -> {
            activity_performance_index_task_group.setVisibility(View.GONE);
        });


        activity_performance_index_year_group.setOnClickListener(view -> {
            activity_performance_index_year_group.setVisibility(View.GONE);
        });

        // After toggling, the arrow and colour follow the new state: open shows the up arrow in
        // red, closed shows red only when a unit has been picked (people holds its label).
        activityPerformanceIndexPeople.setOnClickListener(view -> {
            grayed(view);
            activity_performance_index_unit.setVisibility(activity_performance_index_unit.getVisibility() == View.VISIBLE
                    ? View.GONE : View.VISIBLE);
            activityPerformanceIndexPeopleIv.setImageResource(activity_performance_index_unit.getVisibility() == View.VISIBLE ?
                    R.drawable.icon_xuanze_xiangshang : (TextUtils.isEmpty(people) ? R.drawable.icon_weixuanze :
                    R.drawable.icon_xuanze_xiangxia));
            activityPerformanceIndexPeopleTv.setTextColor(
                    activity_performance_index_unit.getVisibility() == View.VISIBLE? Color.parseColor("#f44336") :
                            (TextUtils.isEmpty(people)?  Color.parseColor("#45484c")  :Color.parseColor("#f44336"))
            );
        });
        // The 全部 tab starts highlighted, matching the state before any unit is picked.
        activity_performance_all.setBackgroundColor(Color.parseColor("#f7f7f7"));
        activity_performance_shizhi.setOnClickListener(onClickListener);

        activity_performance_street.setOnClickListener(onClickListener);

        activity_performance_town.setOnClickListener(onClickListener);

        activity_performance_all.setOnClickListener(onClickListener);

        activity_performance_company.setOnClickListener(onClickListener);

    }

    /**
     * Requests one page of targets with the current filters; each filter is null when its 全部 entry
     * is chosen. Only first_type shows the loading dialog. The reply goes to initDataResult with
     * the same type; on error the dialog is dismissed and refreshComplete stops any running pull
     * or load-more indicator before dealError handles the throwable.
     */
    private void initData(int type) {
        if (type == first_type) {
            loadingAlertDialog.show();
        }
        Log.e(TAG, "initData: year"+year );
        // row is inherited from the base class and is sent as a string together with page as the
        // paging arguments.
        AppObservable.bindActivity(this, ApiHttp.http.getTargetIndex(
                ContentsBean.token, year, task_type, unit_id, null, page + "", row + ""))
                .subscribe(targetIndexBean -> {
                    initDataResult(targetIndexBean, type);
                }, throwable -> {
                    loadingAlertDialog.dismiss();
                    activityPerformanceIndexList.refreshComplete(row);
                    dealError(throwable);
                });
    }

    /**
     * Loads the units for one category code (-1 to -4) and prepends a header entry whose id is the
     * code minus 10, so -1 gives id -11 titled 市直单位. Position 0 of the unit list therefore stands
     * for the whole category.
     */
    private void getUnitIndex(int code) {
        AppObservable.bindActivity(this, ApiHttp.http.getUnitIndex(code + "")).subscribe(unitIndexBean -> {
            switch (code) {
                case -1:
                    unitIndexBean.getData().add(0, new UnitIndexBean.DataBean(-11, "市直单位", "", 0));
                    break;
                case -2:
                    unitIndexBean.getData().add(0, new UnitIndexBean.DataBean(-12, "乡镇", "", 0));
                    break;
                case -3:
                    unitIndexBean.getData().add(0, new UnitIndexBean.DataBean(-13, "街道", "", 0));
                    break;
                case -4:
                    unitIndexBean.getData().add(0, new UnitIndexBean.DataBean(-14, "两新企业", "", 0));
                    break;
            }
            // Assign the field before unitResult, so unitAdapter reads the new list when it is
            // attached or notified.
            this.unitIndexBean = unitIndexBean;
            unitResult(unitIndexBean);
        }, throwable -> {
            loadingAlertDialog.dismiss();
            dealError(throwable);
        });
    }

    /**
     * 单位列表结果处理
     * @param unitIndexBean
     */
    private void unitResult(final UnitIndexBean unitIndexBean) {
        // Set again on every load, so a click reads the same list that is shown. A pick sets the
        // button label, people and unit_id from the entry, toggles the panel, and reloads from
        // page 1.
        activity_performance_unit_list.setOnItemClickListener((parent, view, position, id) -> {
            activityPerformanceIndexPeopleTv.setText(unitIndexBean.getData().get(position).getTitle());
            unit_id = "" + unitIndexBean.getData().get(position).getId();
            people = unitIndexBean.getData().get(position).getTitle();
            activityPerformanceIndexPeopleIv.setImageResource(R.drawable.icon_xuanze_xiangxia);
            activityPerformanceIndexPeopleTv.setTextColor(Color.parseColor("#f44336"));
            activity_performance_index_unit.setVisibility(activity_performance_index_unit.getVisibility() == View.VISIBLE
                    ? View.GONE : View.VISIBLE);
            page = 1;
            initData(unit_type);
        });
        // Attach once; later loads only notify, since the adapter reads the field that
        // getUnitIndex updated.
        if (activity_performance_unit_list.getAdapter() == null) {
            activity_performance_unit_list.setAdapter(unitAdapter);
        } else {
            unitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies one page of targets. totalPage is refreshed from every reply. If the list has no
     * adapter yet, any type is treated as first_type, so the list is built once and later calls
     * reuse adapter and mLRecyclerViewAdapter. After every branch, page is incremented so the next
     * load-more asks for the following page.
     */
    private void initDataResult(TargetIndexBean targetIndexBean, int type) {
        totalPage = targetIndexBean.getMeta().getPagination().getTotal_pages();
        if (activityPerformanceIndexList.getAdapter() == null) {
            type = first_type;
        }
        switch (type) {
            case first_type:
                loadingAlertDialog.dismiss();
                //设置分割线
                DividerDecoration divider = new DividerDecoration.Builder(context)
                        .setHeight(R.dimen.default_divider_height)
                        .setColorResource(R.color.bottomLine)
                        .build();
                activityPerformanceIndexList.addItemDecoration(divider);
                activityPerformanceIndexList.setLayoutManager(new LinearLayoutManager(context));
                // Load-more asks for the next page while page is within totalPage. With totalPage
                // 3: after the first page, page is 2; two load-mores fetch pages 2 and 3 and leave
                // page at 4; the next one only sets no-more.
                activityPerformanceIndexList.setOnLoadMoreListener(() -> {
                    if (page <= totalPage) {
                        initData(loadMore_type);
                    } else {
                        activityPerformanceIndexList.setNoMore(true);
                    }

                });
                activityPerformanceIndexList.setOnRefreshListener(() -> {
                    page = 1;
                    initData(refresh_type);
                });
                //适配器
                adapter = new PerformenceIndexAdapter(context, targetIndexBean);
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                activityPerformanceIndexList.setAdapter(mLRecyclerViewAdapter);
                // Opens PerformanceActivity for the tapped target, passing its id as the string
                // extra "id".
                mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
                    Intent intent = new Intent(context, PerformanceActivity.class);
                    intent.putExtra("id", targetIndexBean.getData().get(position).getId() + "");
                    startActivity(intent);

                });
                activityPerformanceIndexList.refreshComplete(row);
                //不足一页
                if (totalPage <= 1) {
                    activityPerformanceIndexList.setLoadMoreEnabled(false);
                }
                Log.e(TAG, "initDataResult: init");
                break;
            case loadMore_type:
                // Take the page number the server says it returned, so the increment below follows
                // the server's count rather than the local one.
                page = targetIndexBean.getMeta().getPagination().getCurrent_page();
                adapter.addAll(targetIndexBean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityPerformanceIndexList.refreshComplete(row);
                break;
            case refresh_type:
                // Refresh replaces everything with page 1 and ends the pull indicator.
                adapter.clearData();
                adapter.addAll(targetIndexBean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityPerformanceIndexList.refreshComplete(row);
                // A reload may bring more pages than the first load did.
                activityPerformanceIndexList.setNoMore(false);
                activityPerformanceIndexList.setLoadMoreEnabled(totalPage > 1);
                break;
            case unit_type:
                // A filter change replaces the items like a refresh but leaves the pull indicator
                // alone; no-more and load-more are reset from the new totalPage, because the new
                // filter may have more or fewer pages.
                adapter.clearData();
                adapter.addAll(targetIndexBean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                activityPerformanceIndexList.setNoMore(false);
                activityPerformanceIndexList.setLoadMoreEnabled(totalPage > 1);
                break;
        }
        page++;
    }

    /**
     * Titles shown in the type panel, kept in the same order as the reply's data so one list
     * position indexes both.
     */
    List<String> typeStrings = new ArrayList<>();

    private void initType() {
        AppObservable.bindActivity(this, ApiHttp.http.getTargetType(
                ContentsBean.token)).subscribe(targetTypeBean -> {
            // 7000 is a placeholder id for the 全部 entry; typeResult maps it back to a null
            // task_type, which sends no type filter.
            targetTypeBean.getData().add(0, new TargetTypeBean.DataBean(7000, "全部"));
            typeResult(targetTypeBean);
        }, throwable -> {
            dealError(throwable);
        });
    }


    /**
     * Year labels: 全部 followed by the current year and the previous one, filled once by
     * yearResult.
     */
    List<String> yearStrings = new ArrayList<>();
    BaseAdapter yearAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return yearStrings.size();
        }

        @Override
        public Object getItem(int position) {
            return yearStrings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without reusing convertView; the list holds only
            // three entries.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_performance_type, null);
            TextView textView = (TextView) view.findViewById(R.id.item_performance_type_tv);
            textView.setText(yearStrings.get(position));
            return view;
        }
    };

    private void yearResult() {
        // The device's current year, parsed to a number so the entries can be derived from it.
        String format = new SimpleDateFormat("yyyy").format(new Date());
        int currentYear = Integer.parseInt(format);
        // i=0 adds 全部, i=1 adds currentYear - 0 and i=2 adds currentYear - 1, giving three entries
        // in total.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                yearStrings.add("全部");
            } else {
                yearStrings.add(currentYear - (i - 1) + "");
            }
        }
        activity_performance_index_yearList.setAdapter(yearAdapter);
        activity_performance_index_yearList.setOnItemClickListener((parent, view, position, id) -> {
            activity_performance_index_year_group.setVisibility(activity_performance_index_year_group.getVisibility()
                    == View.VISIBLE ? View.GONE : View.VISIBLE);
            activityPerformanceIndexYearTv.setText(yearStrings.get(position));
            // 全部 maps to a null year, which sends no year filter; any other entry is sent as its
            // text.
            PerformanceIndexActivity.this.year = yearStrings.get(position).equals("全部") ? null
                    : yearStrings.get(position) + "";
            activity_performance_index_year_iv.setImageResource(R.drawable.icon_xuanze_xiangxia);
            activityPerformanceIndexYearTv.setTextColor(Color.parseColor("#f44336"));
            page = 1;


            initData(unit_type);


        });
        // Same toggle pattern as the unit button. After toggling, an open panel shows the up arrow
        // in red; a closed one shows red only once year holds a choice, and grey otherwise.
        activityPerformanceIndexYear.setOnClickListener(view -> {
            grayed(view);
            activity_performance_index_year_group.setVisibility(activity_performance_index_year_group.getVisibility() == View.VISIBLE
                    ? View.GONE : View.VISIBLE);
            activity_performance_index_year_iv.setImageResource(activity_performance_index_year_group.getVisibility() == View.VISIBLE ?
                    R.drawable.icon_xuanze_xiangshang : (TextUtils.isEmpty(year) ? R.drawable.icon_weixuanze :
                    R.drawable.icon_xuanze_xiangxia));

            activityPerformanceIndexYearTv.setTextColor(
                    activity_performance_index_year_group.getVisibility() == View.VISIBLE? Color.parseColor("#f44336") :
                            (TextUtils.isEmpty(year)?  Color.parseColor("#45484c")  :Color.parseColor("#f44336"))
            );


        });
    }

    /**
     * Same inflating pattern as yearAdapter, applied to typeStrings.
     */
    BaseAdapter typeAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return typeStrings.size();
        }

        @Override
        public Object getItem(int position) {
            return typeStrings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_performance_type, null);
            TextView textView = (TextView) view.findViewById(R.id.item_performance_type_tv);
            textView.setText(typeStrings.get(position));
            return view;
        }
    };

    /**
     * Appends the reply's titles to typeStrings, then attaches the type panel's adapter and
     * listeners. Titles are appended rather than replaced, and initType calls this once per
     * activity.
     */
    private void typeResult(TargetTypeBean bean) {
        for (TargetTypeBean.DataBean dataBean : bean.getData()) {
            typeStrings.add(dataBean.getTitle());
        }

        activity_performance_index_taskList.setAdapter(typeAdapter);
        activity_performance_index_taskList.setOnItemClickListener((parent, view, position, id) -> {
            activityPerformanceIndexTypeTv.setText(typeStrings.get(position));
            // The row position also indexes bean.getData(), because typeStrings was built from it
            // in the same order.
            task_type = bean.getData().get(position).getId() == 7000 ? null : bean.getData().get(position).getId() + "";
            activity_performance_index_type_iv.setImageResource(R.drawable.icon_xuanze_xiangxia);
            activityPerformanceIndexTypeTv.setTextColor(Color.parseColor("#f44336"));
            activity_performance_index_task_group.setVisibility(activity_performance_index_task_group.getVisibility()
                    == View.VISIBLE ? View.GONE : View.VISIBLE);
            // Reload from page 1 with the new type, replacing the list contents through unit_type.
            page = 1;
            initData(unit_type);
        });


        // Toggles the type panel after closing the other two, then sets the arrow and colour from
        // the new state and from whether task_type holds a choice.
        activityPerformanceIndexType.setOnClickListener(view -> {
            grayed(view);
            activity_performance_index_task_group.setVisibility(activity_performance_index_task_group.getVisibility()
                    == View.VISIBLE ? View.GONE : View.VISIBLE);
            activity_performance_index_type_iv.setImageResource(activity_performance_index_task_group.getVisibility()
                    == View.VISIBLE ? R.drawable.icon_xuanze_xiangshang : (TextUtils
                    .isEmpty(task_type) ? R.drawable.icon_weixuanze:R.drawable.icon_xuanze_xiangxia));

            activityPerformanceIndexTypeTv.setTextColor(
                    activity_performance_index_task_group.getVisibility() == View.VISIBLE? Color.parseColor("#f44336") :
                            (TextUtils.isEmpty(task_type)?  Color.parseColor("#45484c")  :Color.parseColor("#f44336"))
            );

        });
    }


}
