/*
 * Shows one meeting record as a read-only detail page. onCreate reads the record, a type number
 * and an optional title suffix from the intent. assignViews then finds the views, hides sections
 * based on type and on empty photo or file lists, fills the text fields and attaches two adapters.
 * Both adapters read straight from dataBean, so dataBean must be set before assignViews runs.
 * Tapping a photo opens PhotoDetailActivity, and tapping a file opens it through Mp4Helper or
 * FileWebActivity.
 */
package com.alvara.zhalan.unit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.library.utils.Utils;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.JcdjPartyBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.Mp4Helper;
import com.alvara.zhalan.view.GridViewForScrollView2;
import com.alvara.zhalan.view.ListViewForScrollView2;
import com.alvara.zhalan.view.PhotoDetailActivity;

import java.io.Serializable;

public class Meeting3DetailActivity extends Base2Activity {
    private Context context;
    private TextView activityMeeting3Tittle;
    private TextView activityMeeting3DetailScore;
    private TextView activityMeeting3DetailTime;
    private TextView activityMeeting3DetailHost;
    private TextView activityMeeting3DetailWriter;
    private TextView activityMeeting3DetailPlace;
    private TextView activityMeeting3DetailAdmin;
    private TextView activityMeeting3DetailLimit;
    private TextView activityMeeting3DetailFact;
    private TextView activityMeeting3DetailResult;
    private TextView activityMeeting3DetailProposal;
    private TextView activityMeeting3DetailContent;
    private TextView activityMeeting3DetailSummary;
    private JcdjPartyBean.DataBean dataBean;
    private GridViewForScrollView2 activityMeeting3DetailGrid;
    private ListViewForScrollView2 activityMeeting3DetailList;
    private TextView activity_meeting3_detail_comment;
    /**
     * Used only when the "type" extra is missing; Meeting3Activity sends its meetingType, 1 to 4.
     */
    private int type = 1;
    private LinearLayout activity_meeting3_host_layout;
    private TextView activity_meeting3_detail_content_tv;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting3_detail);
        context = this;
        // The record that Meeting3Activity's item click sends as "data". assignViews reads it
        // without a null check.
        dataBean = (JcdjPartyBean.DataBean) getIntent().getSerializableExtra("data");
        type = getIntent().getIntExtra("type",1);
        // Optional suffix for the title line. Meeting3Activity sets no "tittle" extra, so it is
        // null in that flow and nothing is appended.
        textTittle = getIntent().getStringExtra("tittle");
        // Must come after the extras are read, because assignViews branches on type and fills the
        // fields from dataBean and textTittle.
        assignViews();
        initHeader();
    }
    @Override
    protected void initHeader() {
        super.initHeader();
        back.setOnClickListener(view->finish());
        tittle.setText("详情");
    }
    private String textTittle;
    private void assignViews() {
        activityMeeting3Tittle = (TextView) findViewById(R.id.activity_meeting3_tittle);
        activityMeeting3DetailScore = (TextView) findViewById(R.id.activity_meeting3_detail_score);
        activityMeeting3DetailTime = (TextView) findViewById(R.id.activity_meeting3_detail_time);
        activityMeeting3DetailHost = (TextView) findViewById(R.id.activity_meeting3_detail_host);
        activityMeeting3DetailWriter = (TextView) findViewById(R.id.activity_meeting3_detail_writer);
        activityMeeting3DetailPlace = (TextView) findViewById(R.id.activity_meeting3_detail_place);
        activityMeeting3DetailAdmin = (TextView) findViewById(R.id.activity_meeting3_detail_admin);
        activityMeeting3DetailLimit = (TextView) findViewById(R.id.activity_meeting3_detail_limit);
        activityMeeting3DetailFact = (TextView) findViewById(R.id.activity_meeting3_detail_fact);
        activityMeeting3DetailResult = (TextView) findViewById(R.id.activity_meeting3_detail_result);
        activityMeeting3DetailProposal = (TextView) findViewById(R.id.activity_meeting3_detail_proposal);
        activityMeeting3DetailContent = (TextView) findViewById(R.id.activity_meeting3_detail_content);
        activityMeeting3DetailSummary = (TextView) findViewById(R.id.activity_meeting3_detail_summary);
        activity_meeting3_detail_content_tv = (TextView) findViewById(R.id.activity_meeting3_detail_content_tv);
        activity_meeting3_host_layout = (LinearLayout) findViewById(R.id.activity_meeting3_host_layout);
        activityMeeting3DetailGrid = (GridViewForScrollView2) findViewById(R.id.activity_meeting3_detail_grid);
        activityMeeting3DetailList = (ListViewForScrollView2) findViewById(R.id.activity_meeting3_detail_list);
        activity_meeting3_detail_superior = (LinearLayout) findViewById(R.id.activity_meeting3_detail_superior);
        activityMeeting3DetailResultLayout = (LinearLayout) findViewById(R.id.activity_meeting3_detail_result_layout);
        activityMeeting3DetailProposalLayout = (LinearLayout) findViewById(R.id.activity_meeting3_detail_proposal_layout);
        activityMeeting3DetailContentLayout = (LinearLayout) findViewById(R.id.activity_meeting3_detail_content_layout);
        activityMeeting3DetailGridLayout = (LinearLayout) findViewById(R.id.activity_meeting3_detail_grid_layout);
        activityMeeting3DetailSummaryLayout = (LinearLayout) findViewById(R.id.activity_meeting3_detail_summary_layout);
        activityMeeting3DetailListLayout = (LinearLayout) findViewById(R.id.activity_meeting3_detail_list_layout);
        activity_meeting3_detail_comment = (TextView) findViewById(R.id.activity_meeting3_detail_comment);
        // Type 3 hides the superior, proposal and summary sections and changes the content
        // heading's label text.
        if (type ==3){
            activity_meeting3_detail_superior.setVisibility(View.GONE);
            activityMeeting3DetailProposalLayout.setVisibility(View.GONE);
            activityMeeting3DetailSummaryLayout.setVisibility(View.GONE);
            activity_meeting3_detail_content_tv.setText("备注");
        }
        // Type 5 hides the host, proposal and content sections; other types keep every section
        // visible except for the list checks below.
        if (type ==5){
            activity_meeting3_host_layout.setVisibility(View.GONE);
            activityMeeting3DetailProposalLayout.setVisibility(View.GONE);
            activityMeeting3DetailContentLayout.setVisibility(View.GONE);
        }
        // The file and photo sections are hidden when their list is empty, but their adapters are
        // still attached below with a count of 0.
        if ( dataBean.getFiles().size() == 0){
            activityMeeting3DetailListLayout.setVisibility(View.GONE);
        }
        if ( dataBean.getPhotos().size() == 0){
            activityMeeting3DetailGridLayout.setVisibility(View.GONE);
        }
        // An empty or null comment shows a fixed placeholder after the label instead of blank
        // text.
        activity_meeting3_detail_comment.setText("评语："+(TextUtils.isEmpty(dataBean.getComment()) ? "无" : dataBean.getComment()));
        // TextUtils.isEmpty treats the null suffix as empty, so the title ends at dataBean's
        // title.
        activityMeeting3Tittle.setText("会议主题："+ dataBean.getTitle()+(TextUtils.isEmpty(textTittle)?"":textTittle));
        // An empty score shows a fixed "not scored" text instead of a blank value.
        activityMeeting3DetailScore.setText("评分：" + (TextUtils.isEmpty(dataBean.getScore()) ? "未评分" : dataBean.getScore()));
        activityMeeting3DetailTime.setText(dataBean.getTime());
        activityMeeting3DetailHost.setText(dataBean.getName_host());
        activityMeeting3DetailWriter.setText(dataBean.getName_writer());
        activityMeeting3DetailPlace.setText(dataBean.getPlace());
        activityMeeting3DetailAdmin.setText(dataBean.getPeo_admin());
        activityMeeting3DetailLimit.setText(dataBean.getPeo_number_limit());
        activityMeeting3DetailFact.setText(dataBean.getPeo_number_fact());
        activityMeeting3DetailResult.setText(dataBean.getResult());
        activityMeeting3DetailProposal.setText(dataBean.getProposal());
        activityMeeting3DetailContent.setText(dataBean.getContent());
        activityMeeting3DetailSummary.setText(dataBean.getSummary());
        // i is the list position, which matches the index into getFiles because listAdapter shows
        // that list in order.
        activityMeeting3DetailList.setOnItemClickListener((adapterView, view, i, l) -> {
            // If the app with this package id is installed, the file URL goes to the intent built
            // by Mp4Helper. Otherwise the URL is sent to FileWebActivity as "url".
            if (Utils.App.checkAppInstall(context,"com.tencent.mtt")){
                startActivity(Mp4Helper.getUriIntent( dataBean.getFiles().get(i).getUrl(),context));
            }else {
                startActivity(new Intent(context, FileWebActivity.class).putExtra("url", dataBean.getFiles().get(i).getUrl()));
            }
        });
        // Attached after dataBean is set, since both adapters read its lists when they count and
        // draw items.
        activityMeeting3DetailGrid.setAdapter(gridAdapter);
        activityMeeting3DetailList.setAdapter(listAdapter);
        activityMeeting3DetailGrid.setOnItemClickListener((adapterView, view, i, l) -> {
            // Sends the whole photo list plus the tapped index as "item", so the viewer can open
            // at that photo.
            startActivity(new Intent(context, PhotoDetailActivity.class).putExtra("photos", (Serializable) dataBean.getPhotos()).putExtra("item", i));
        });
    }
    private LinearLayout activity_meeting3_detail_superior;
    private LinearLayout activityMeeting3DetailResultLayout;
    private LinearLayout activityMeeting3DetailProposalLayout;
    private LinearLayout activityMeeting3DetailContentLayout;
    private LinearLayout activityMeeting3DetailGridLayout;
    private LinearLayout activityMeeting3DetailSummaryLayout;
    private LinearLayout activityMeeting3DetailListLayout;

    /**
     * Adapter for the photo grid; it holds no copy of the list and reads dataBean's photos on
     * every call.
     */
    BaseAdapter gridAdapter  = new BaseAdapter() {
        @Override
        public int getCount() {
            // The count is read live from dataBean, so it always matches the list that the grid
            // click handler indexes.
            return dataBean.getPhotos().size();
        }

        @Override
        public Object getItem(int i) {
            return dataBean.getPhotos().get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new item view is inflated with a null parent on each call; the passed-in view is
            // not reused.
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_image, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.item_iv);
            // Glide loads the photo list entry at position i into the item's ImageView.
            Glide.with(context).load( dataBean.getPhotos().get(i)).into(imageView);
            return inflate;
        }
    };

    /**
     * Adapter for the file list; like gridAdapter, it reads dataBean's files directly on every
     * call.
     */
    BaseAdapter listAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dataBean.getFiles().size();
        }

        @Override
        public Object getItem(int i) {
            return dataBean.getFiles().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_meeting3_file, null);
            TextView textView = (TextView) inflate.findViewById(R.id.item_meeting3_fileName);
            // Only the file name is shown; the URL is read separately by the item click handler.
            textView.setText( dataBean.getFiles().get(i).getName());
            return inflate;
        }
    };

}
