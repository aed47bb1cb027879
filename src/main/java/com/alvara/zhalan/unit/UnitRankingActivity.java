/*
 * Shows a ranked list of unit scores under six tabs, each tab tied to a numeric type code that is
 * sent to getCountIntegral. onCreate binds the views, sets the header and selects type 2. A tab
 * tap goes through onClickListener to chooseOne, which stores the code in the shared type field,
 * starts the request and restyles the tabs. The success callback stores the response in bean, then
 * either attaches adapter to the list the first time or refreshes it afterwards, so the adapter is
 * only attached once a bean exists. Rows show an image for the first three positions and a number
 * for the rest.
 */
package com.alvara.zhalan.unit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.CountIntegralBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;

public class UnitRankingActivity  extends Base2Activity {

    /**
     * Holds the activity itself; the loading dialog and the adapter's LayoutInflater both use it.
     */
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;

    private LinearLayout activityUnitRanking;
    private LinearLayout activityUnitRankingTownLayout;
    private TextView activityUnitRankingTownTv;
    private View activityUnitRankingTownView;
    private LinearLayout activityUnitRankingStreetLayout;
    private TextView activityUnitRankingStreetTv;
    private View activityUnitRankingStreetView;
    private LinearLayout activityUnitRankingShizhiLayout;
    private TextView activityUnitRankingShizhiTv;
    private View activityUnitRankingShizhiView;
    private LinearLayout activityUnitRankingCommunityLayout;
    private TextView activityUnitRankingCommunityTv;
    private View activityUnitRankingCommunityView;
    private LinearLayout activityUnitRankingGuoqiLayout;
    private TextView activityUnitRankingGuoqiTv;
    private View activityUnitRankingGuoqiView;
    private LinearLayout activityUnitRankingVillageLayout;
    private TextView activityUnitRankingVillageTv;
    private View activityUnitRankingVillageView;
    private ListView activityUnitRankingList;

    @Override
    public Class getLoginClass() {
        return  LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this ;
        // The dialog must exist before the first chooseOne call, because initData shows it right
        // away.
        loadingAlertDialog = new LoadingAlertDialog(context);
        setContentView(R.layout.activity_unit_ranking);
        assignViews();
        initHeader();
        // Type 2 (the town tab) is the first selection. This call must come after assignViews,
        // since chooseOne and grayed dereference the tab views and the list.
        chooseOne(2);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("单位积分排名");
        back.setOnClickListener(v->{
            finish();

        });
    }

    /**
     * Looks up each tab's layout, label and underline view plus the list. All six tab layouts
     * share one onClickListener, which tells them apart by view id.
     */
    private void assignViews() {
        activityUnitRanking = (LinearLayout)findViewById( R.id.activity_unit_ranking);
        activityUnitRankingTownLayout = (LinearLayout)findViewById( R.id.activity_unit_ranking_town_layout);
        activityUnitRankingTownTv = (TextView)findViewById( R.id.activity_unit_ranking_town_tv);
        activityUnitRankingTownView = findViewById( R.id.activity_unit_ranking_town_view);
        activityUnitRankingStreetLayout = (LinearLayout)findViewById( R.id.activity_unit_ranking_street_layout);
        activityUnitRankingStreetTv = (TextView)findViewById( R.id.activity_unit_ranking_street_tv);
        activityUnitRankingStreetView = findViewById( R.id.activity_unit_ranking_street_view);
        activityUnitRankingShizhiLayout = (LinearLayout)findViewById( R.id.activity_unit_ranking_shizhi_layout);
        activityUnitRankingShizhiTv = (TextView)findViewById( R.id.activity_unit_ranking_shizhi_tv);
        activityUnitRankingShizhiView = findViewById( R.id.activity_unit_ranking_shizhi_view);
        activityUnitRankingCommunityLayout = (LinearLayout)findViewById( R.id.activity_unit_ranking_community_layout);
        activityUnitRankingCommunityTv = (TextView)findViewById( R.id.activity_unit_ranking_community_tv);
        activityUnitRankingCommunityView = findViewById( R.id.activity_unit_ranking_community_view);
        activityUnitRankingGuoqiLayout = (LinearLayout)findViewById( R.id.activity_unit_ranking_guoqi_layout);
        activityUnitRankingGuoqiTv = (TextView)findViewById( R.id.activity_unit_ranking_guoqi_tv);
        activityUnitRankingGuoqiView = findViewById( R.id.activity_unit_ranking_guoqi_view);
        activityUnitRankingVillageLayout = (LinearLayout)findViewById( R.id.activity_unit_ranking_village_layout);
        activityUnitRankingVillageTv = (TextView)findViewById( R.id.activity_unit_ranking_village_tv);
        activityUnitRankingVillageView = findViewById( R.id.activity_unit_ranking_village_view);
        activityUnitRankingList = (ListView)findViewById( R.id.activity_unit_ranking_list);
        activityUnitRankingVillageLayout.setOnClickListener(onClickListener) ;
        activityUnitRankingCommunityLayout.setOnClickListener(onClickListener) ;
        activityUnitRankingTownLayout .setOnClickListener(onClickListener) ;
        activityUnitRankingStreetLayout.setOnClickListener(onClickListener) ;
        activityUnitRankingShizhiLayout.setOnClickListener(onClickListener) ;
        activityUnitRankingGuoqiLayout.setOnClickListener(onClickListener) ;
    }


    /**
     * Code of the selected tab, 0 until onCreate selects 2. initData reads it to build the request
     * parameter.
     */
    private int type = 0;
    /**
     * A field initializer, so it already exists when assignViews registers it during onCreate.
     * Each case returns early when its tab is already selected, so tapping the current tab sends
     * no new request. Codes: shizhi 1, town 2, street 3, village 4, community 5, guoqi 6.
     */
    View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.activity_unit_ranking_town_layout:
                if (type == 2){
                    return;
                }
                chooseOne(2);
                break;

            case R.id.activity_unit_ranking_street_layout:
                if (type == 3){
                    return;
                }
                chooseOne(3);
                break;

            case R.id.activity_unit_ranking_shizhi_layout:
                if (type == 1){
                    return;
                }
                chooseOne(1);
                break;

            case R.id.activity_unit_ranking_community_layout:
                if (type == 5){
                    return;
                }
                chooseOne(5);
                break;

            case R.id.activity_unit_ranking_guoqi_layout:
                if (type == 6){
                    return;
                }
                chooseOne(6);
                break;

            case R.id.activity_unit_ranking_village_layout:
                if (type == 4){
                    return;
                }
                chooseOne(4);
                break;
        }
    };
    /**
     * Assigns the field before initData because the request reads it; for example chooseOne(3)
     * sends "3". The request is asynchronous, so the tabs are restyled at once, before any data
     * arrives.
     */
    private void chooseOne(int type) {
        this.type = type;
        initData();//装入数据
        // Every tab is reset first, so after the switch exactly one tab carries the underline and
        // highlight colour.
        grayed();
        // A code outside 1 to 6 would still send a request but leave every tab in its reset state.
        switch (type){
            case 1:
                activityUnitRankingShizhiView.setVisibility(View.VISIBLE);
                activityUnitRankingShizhiTv.setTextColor(Color.parseColor("#ff3d00"));
                break;

            case 2:
                activityUnitRankingTownView.setVisibility(View.VISIBLE);
                activityUnitRankingTownTv.setTextColor(Color.parseColor("#ff3d00"));
                break;

            case 3:
                activityUnitRankingStreetView.setVisibility(View.VISIBLE);
                activityUnitRankingStreetTv.setTextColor(Color.parseColor("#ff3d00"));
                break;

            case 4:
                activityUnitRankingVillageView.setVisibility(View.VISIBLE);
                activityUnitRankingVillageTv.setTextColor(Color.parseColor("#ff3d00"));
                break;
            case 5:
                activityUnitRankingCommunityView.setVisibility(View.VISIBLE);
                activityUnitRankingCommunityTv.setTextColor(Color.parseColor("#ff3d00"));
                break;
            case 6:
                activityUnitRankingGuoqiView.setVisibility(View.VISIBLE);
                activityUnitRankingGuoqiTv.setTextColor(Color.parseColor("#ff3d00"));
                break;
        }
    }

    /**
     * Resets all six tabs. INVISIBLE keeps each underline's space in the layout, so the tab row
     * does not shift when the selection moves. Every label gets the default text colour.
     */
    private void grayed() {
        activityUnitRankingTownView.setVisibility(View.INVISIBLE);
        activityUnitRankingStreetView.setVisibility(View.INVISIBLE);
        activityUnitRankingShizhiView.setVisibility(View.INVISIBLE);
        activityUnitRankingCommunityView.setVisibility(View.INVISIBLE);
        activityUnitRankingVillageView.setVisibility(View.INVISIBLE);
        activityUnitRankingGuoqiView.setVisibility(View.INVISIBLE);
        activityUnitRankingGuoqiTv.setTextColor(Color.parseColor("#393939"));
        activityUnitRankingTownTv.setTextColor(Color.parseColor("#393939"));
        activityUnitRankingStreetTv.setTextColor(Color.parseColor("#393939"));
        activityUnitRankingShizhiTv.setTextColor(Color.parseColor("#393939"));
        activityUnitRankingVillageTv.setTextColor(Color.parseColor("#393939"));
        activityUnitRankingCommunityTv.setTextColor(Color.parseColor("#393939"));
    }


    @Override
    public void initData() {
        // Shown on every request. The success callback dismisses it, and on failure it is handed
        // to dealError together with the error.
        loadingAlertDialog.show();
        // The "" prefix turns the int type into the string parameter the request takes.
        AppObservable.bindActivity(this, ApiHttp.http.getCountIntegral("" + type)).subscribe(bean -> {
            // The field is replaced before the adapter is touched, so getCount and getView read
            // the new response.
            this.bean = bean;
            loadingAlertDialog.dismiss();
            try {
                // The first successful response attaches the adapter. Later responses only notify
                // it, so the list keeps the same adapter instance.
                if (baseAdapter == null) {
                    baseAdapter = adapter;
                    activityUnitRankingList.setAdapter(baseAdapter);
                } else {
                    baseAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, e -> {
            dealError(e, loadingAlertDialog);
        });
    }

    /**
     * Stays null until the first successful response. It records whether the list already has its
     * adapter.
     */
    private BaseAdapter baseAdapter;
    /**
     * Latest response, overwritten on every successful request. The adapter reads it on every
     * call.
     */
    private CountIntegralBean bean;
    /**
     * Every method dereferences bean, so this adapter must not reach the list before bean is set.
     * initData ensures this by attaching it only in the success callback.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return bean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return bean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: new rows inflate the layout and cache their four views;
            // recycled rows get their holder back from the tag.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_unit_ranking, null);
                holder.itemUnitRankingIv = (ImageView)convertView.findViewById( R.id.item_unit_ranking_iv);
                holder.itemUnitRankingTv = (TextView)convertView.findViewById( R.id.item_unit_ranking_tv);
                holder.itemUnitRankingTittle = (TextView) convertView.findViewById(R.id.item_unit_ranking_tittle);
                holder.itemUnitRankingScore = (TextView) convertView.findViewById(R.id.item_unit_ranking_score);
                // Storing the holder on the row lets recycled rows skip findViewById.
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.itemUnitRankingTittle.setText(bean.getData().get(position).getTitle());
            // Concatenating with "" yields a String for any value type, so setText shows it as
            // text rather than taking a numeric overload.
            holder.itemUnitRankingScore.setText(""+bean.getData().get(position).getValue());
            // Positions 0 to 2 show rank images. Every branch sets both visibilities, because
            // convertView may be a recycled row that last showed the other mode.
            if (position == 0){
                holder.itemUnitRankingIv.setVisibility(View.VISIBLE);
                holder.itemUnitRankingTv.setVisibility(View.GONE);
                holder.itemUnitRankingIv.setImageResource(R.drawable.icon_jifen_paiming_01);
            }else if (position == 1){
                holder.itemUnitRankingIv.setVisibility(View.VISIBLE);
                holder.itemUnitRankingTv.setVisibility(View.GONE);
                holder.itemUnitRankingIv.setImageResource(R.drawable.icon_jifen_paimi2g_01);
            } else if (position == 2){
                holder.itemUnitRankingIv.setVisibility(View.VISIBLE);
                holder.itemUnitRankingTv.setVisibility(View.GONE);
                holder.itemUnitRankingIv.setImageResource(R.drawable.icon_jifen_paiming_03);
            }else {
                holder.itemUnitRankingIv.setVisibility(View.INVISIBLE);
                holder.itemUnitRankingTv.setVisibility(View.VISIBLE);
                holder.itemUnitRankingTv.setText(String.valueOf(position+1));
            }
            return convertView;
        }

        // Caches the rank image, rank number, title and score views of a single row.
        class Holder{
            private ImageView itemUnitRankingIv;
            private TextView itemUnitRankingTv;
            private TextView itemUnitRankingTittle;
            private TextView itemUnitRankingScore;
        }
    };

}
