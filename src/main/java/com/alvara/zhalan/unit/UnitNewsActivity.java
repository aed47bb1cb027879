/*
 * Screen for a single unit that shows six tappable sections above a WebView page for the unit.
 * onCreate reads the "data" and "parentId" extras, then assignViews binds views, picks one
 * section's label from parentId, attaches one shared click listener and loads the page. initHeader
 * then sets the title. The listener dispatches on view id: three sections open NewsListActivity
 * through toNews with a fixed category id, and three open meeting activities with the unit id.
 */
package com.alvara.zhalan.unit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.library.utils.AppClient;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.UnitIndexBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.news.NewsListActivity;

public class UnitNewsActivity extends Base2Activity {

    private static final String TAG = "UnitNewsActivity";
    private Context context;
    private UnitIndexBean.DataBean dataBean;
    /**
     * The "" default is overwritten in onCreate by the extra, which is null if the intent lacks
     * it.
     */
    private String parentId = "";
    private LinearLayout activity_unit_news_liudong, activityUnitNewsDongtai, activityUnitNews31, activityUnitNewsMinzhu, activityUnitNewsTanxin, activity_unit_news_day;
    private TextView activity_unit_news_minzhu_tv;
    private WebView activityUnitNewsWeb;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_news);
        context = this;
        // Required: initHeader, the page URL and the click listener all dereference dataBean.
        dataBean = (UnitIndexBean.DataBean) getIntent().getSerializableExtra("data");
        parentId = getIntent().getStringExtra("parentId");
        Log.e(TAG, "onCreate: " + parentId);
        // Both assignViews and initHeader rely on dataBean, which is set just above.
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(dataBean.getTitle());
        back.setOnClickListener(v -> finish());
    }

    private void assignViews() {
        activity_unit_news_liudong = (LinearLayout) findViewById(R.id.activity_unit_news_liudong);
        activityUnitNewsDongtai = (LinearLayout) findViewById(R.id.activity_unit_news_dongtai);
        activityUnitNews31 = (LinearLayout) findViewById(R.id.activity_unit_news_31);
        activityUnitNewsMinzhu = (LinearLayout) findViewById(R.id.activity_unit_news_minzhu);
        activityUnitNewsTanxin = (LinearLayout) findViewById(R.id.activity_unit_news_tanxin);
        activity_unit_news_day = (LinearLayout) findViewById(R.id.activity_unit_news_day);
        activity_unit_news_minzhu_tv = (TextView) findViewById(R.id.activity_unit_news_minzhu_tv);
        // parentId must parse as a decimal integer, or parseInt throws. Values -1, -2 and -3 get
        // the first label and anything else the second: "-2" gives the first, "7" the second.
        if (Integer.parseInt(parentId) == -1 || Integer.parseInt(parentId) == -2 || Integer.parseInt(parentId) == -3) {
            activity_unit_news_minzhu_tv.setText("民主生活会");
        } else {
            activity_unit_news_minzhu_tv.setText("组织生活会");
        }
        activity_unit_news_day.setOnClickListener(onClickListener);
        activityUnitNewsDongtai.setOnClickListener(onClickListener);
        activityUnitNews31.setOnClickListener(onClickListener);
        activityUnitNewsMinzhu.setOnClickListener(onClickListener);
        activityUnitNewsTanxin.setOnClickListener(onClickListener);
        activity_unit_news_liudong.setOnClickListener(onClickListener);

        activityUnitNewsWeb = (WebView) findViewById(R.id.activity_unit_news_web);
        // For id 42 the page is BASE_URL followed by "api/html/unit/42/index".
        activityUnitNewsWeb.loadUrl(AppClient.BASE_URL + "api/html/unit/" + dataBean.getId() + "/index");
    }

    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = v -> {
        // Field initialisers run before onCreate, so this listener exists when assignViews
        // attaches it, and dataBean is read at click time, after it is set. Ids not listed do
        // nothing.
        switch (v.getId()) {
            case R.id.activity_unit_news_liudong:
                toNews("-16", "流动党员", dataBean.getId() + "");
                break;
            case R.id.activity_unit_news_dongtai:
                Log.e(TAG, "-11onClickListener: " + dataBean.getId());
                toNews("-11", "工作动态", dataBean.getId() + "");
                break;
            case R.id.activity_unit_news_31:
                // getId() goes into the extra without string conversion, unlike the toNews calls,
                // so "unitId" keeps getId()'s type.
                startActivity(new Intent(context, Meeting3Activity.class).putExtra("unitId", dataBean.getId()));
                break;
            case R.id.activity_unit_news_minzhu:
                startActivity(new Intent(context, MinZhuMeetingActivity.class).putExtra("unitId", dataBean.getId()).putExtra("tittle",
                        activity_unit_news_minzhu_tv.getText().toString()));
                break;
            case R.id.activity_unit_news_tanxin:
                toNews("-15", "谈心谈话", dataBean.getId() + "");
                break;
            case R.id.activity_unit_news_day:
                startActivity(new Intent(context, PartyDayMeetingActivity.class).putExtra("unitId", dataBean.getId()));
                break;
        }
    };

    /**
     * 跳转到新闻列表
     *
     * @param id
     * @param tittle
     * @param unit
     */
    private void toNews(String id, String tittle, String unit) {
        // Uses the same "id", "tittle" and "unit" extra keys as every NewsListActivity launch in
        // TownActivity and TownFragment; unit is passed as a string.
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("tittle", tittle);
        intent.putExtra("unit", unit);
        startActivity(intent);
    }

}
