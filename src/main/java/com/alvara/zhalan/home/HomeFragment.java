/*
 * Builds the app's home screen: a headline banner, a scrolling notice strip, and a grid of tiles
 * that either open another screen or expand a section of sub-items. One click listener, created in
 * the constructor, is shared by every tile and switches on the clicked view's id; most sub-items
 * open NewsListActivity with a category id and title, many of them through toNews. onViewCreated
 * runs the setup in a fixed order: store the host activity, create the loading dialog, find the
 * header views, then find and bind all views, which also starts the banner and user requests, and
 * finally start the message request. Each request is tied to the fragment through
 * AppObservable.bindFragment, and its failures go to dealError, which shows a toast and sends the
 * user to login on a 403 status.
 */
package com.alvara.zhalan.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.alvara.library.utils.HttpErrorBean;
import com.alvara.library.utils.HttpErrorHandler;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.MessageBean;
import com.alvara.zhalan.bean.ToutiaoBean;
import com.alvara.zhalan.collect.CollectRecordActivity;
import com.alvara.zhalan.deputy.DeputyIndexActivity;
import com.alvara.zhalan.hall.OfficeHallActivity;
import com.alvara.zhalan.helpSquare.LongToIndexActivity;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.message.MessageIndexActivity;
import com.alvara.zhalan.mine.ChangeInformationActivity;
import com.alvara.zhalan.news.NewsListActivity;
import com.alvara.zhalan.partyGrade.PartyGradeActivity;
import com.alvara.zhalan.performance.PerformanceIndexActivity;
import com.alvara.zhalan.platform.PlatformIndexActivity;
import com.alvara.zhalan.questionnaire.QuestionnaireActivity;
import com.alvara.zhalan.rencai.GeniusIndexActivity;
import com.alvara.zhalan.synthesize.HulunBeirActivity;
import com.alvara.zhalan.synthesize.SignInScanActivity;
import com.alvara.zhalan.synthesize.SupervisionActivity;
import com.alvara.zhalan.test.TestActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.util.ConvenientBannerChild;
import com.alvara.zhalan.util.ScrollHelper;
import com.alvara.zhalan.viewingAngle.ViewingAngleActivity;
import com.alvara.zhalan.voluntaryActivity.ActivityIndexActivity;

public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";
    /**
     * Shared by every clickable view. It is built in the constructor so it already exists when the
     * assign methods register it. It reads view fields that are filled only in assignViews, which
     * is safe because views cannot be clicked before they exist.
     */
    View.OnClickListener onClickListener;
    /**
     * The host activity, captured in onViewCreated. It is used to build intents and toasts, and
     * dealError finishes it after a 403 response.
     */
    private Activity context;
    /**
     * Shown by getUser. It is dismissed when the user loads, by dealError for type-3 errors, and
     * in onPause.
     */
    private LoadingAlertDialog loadingAlertDialog;

    private ImageButton back;
    private ImageView tittle;
    private ImageButton right;

    private int RC_CAMERA_AND_WIFI = 1;

    public HomeFragment() {
        // Ids with no case here do nothing. Tiles either start an activity or toggle one
        // expandable section; every toggle case reads the section's current visibility first, then
        // calls grayed, then flips it.
        onClickListener = view -> {
            switch (view.getId()) {
                case R.id.fragment_home_wgh:
                    startActivity(new Intent(getActivity(), CollectRecordActivity.class));
                    break;
                case R.id.fragment_home_tongzhi:
                    Intent intent = new Intent(context, MessageIndexActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    break;
                case R.id.fragment_home_jiceng:
                    // The visibility must be read before grayed runs, because grayed sets this
                    // container to GONE. If it were read afterwards the value would always be GONE
                    // and a second tap could never close the section. Example: the section is
                    // VISIBLE, so grayed hides everything and the ternary keeps it GONE (closed).
                    // If it was GONE, the other sections close and this one becomes VISIBLE.
                    int jicengVisibility = fragmentHomeJicengItem.getVisibility();
                    grayed();
                    fragmentHomeJicengItem.setVisibility(jicengVisibility == View.GONE ? View.VISIBLE : View.GONE);
                    break;
                case R.id.fragment_home_zonghe:
                    int zongheVisibility = fragmentHomeZongheItem.getVisibility();
                    grayed();
                    fragmentHomeZongheItem.setVisibility(zongheVisibility == View.GONE ? View.VISIBLE : View.GONE);
                    break;
                case R.id.fragment_home_rencai:
                    int rencaiVisibility = fragmentHomeRencaiItem.getVisibility();
                    grayed();
                    fragmentHomeRencaiItem.setVisibility(rencaiVisibility == View.GONE ? View.VISIBLE : View.GONE);
                    break;
                case R.id.fragment_home_kaoshi:
                    int kaoshiVisibility = fragmentHomeKaoshiItem.getVisibility();
                    grayed();
                    fragmentHomeKaoshiItem.setVisibility(kaoshiVisibility == View.GONE ? View.VISIBLE : View.GONE);
                    // Only this section also scrolls. ScrollHelper.scrollToBottom gets the scroll
                    // view and its inner layout, and it runs whether the section was just opened
                    // or just closed.
                    ScrollHelper.scrollToBottom(fragment_home_scroll, fragment_home_inner);
                    break;
                case R.id.fragment_home_ketang:
                    int ketangVisibility = fragmentHomeKetangItem.getVisibility();
                    grayed();
                    fragmentHomeKetangItem.setVisibility(ketangVisibility == View.GONE ? View.VISIBLE : View.GONE);
                    break;
                case R.id.fragment_home_pingyi:
                    startActivity(new Intent(context, PartyGradeActivity.class));
                    break;
                case R.id.fragment_home_jixiao:
                    startActivity(new Intent(context, PerformanceIndexActivity.class));
                    break;
                case R.id.fragment_home_shehui:
                    // ContentsBean.userData is filled by getUser. If the user's peo_card is empty,
                    // ChangeInformationActivity opens instead of the supervision screen. The
                    // return ends the lambda, which here has the same effect as break.
                    if (TextUtils.isEmpty(ContentsBean.userData.getPeo_card())) {
                        startActivity(new Intent(context, ChangeInformationActivity.class));
                        return;
                    }
                    startActivity(new Intent(context, SupervisionActivity.class));
                    break;
                case R.id.fragment_home_fuwu:
                    startActivity(new Intent(context, OfficeHallActivity.class));
                    break;
                case R.id.fragment_home_zhiyuan:
                    int zhiyuanVisibility = fragmentHomeZhiyuanItem.getVisibility();
                    grayed();
                    fragmentHomeZhiyuanItem.setVisibility(zhiyuanVisibility == View.GONE ? View.VISIBLE : View.GONE);
                    break;
                case R.id.fragment_home_huzhu:
                    int huzhuVisibility = fragment_home_huzhu_item.getVisibility();
                    grayed();
                    fragment_home_huzhu_item.setVisibility(huzhuVisibility == View.GONE ? View.VISIBLE : View.GONE);
                    break;
                case R.id.fragment_home_shijiao:
                    startActivity(new Intent(getActivity(), ViewingAngleActivity.class));
                    break;
                case R.id.fragment_home_rcgz:
                    int rcgzVisibility = fragment_home_rcgz_item.getVisibility();
                    grayed();
                    fragment_home_rcgz_item.setVisibility(rcgzVisibility == View.GONE ? View.VISIBLE : View.GONE);
                    break;
                case R.id.item_fragment_home_huzhu_dibiao:
                    // The three huzhu product entries share LongToIndexActivity and differ only in
                    // the title and the code passed to intentThis ("1", "2" or "3").
                    LongToIndexActivity.intentThis(getActivity(), "地标产品", "1");
                    break;
                case R.id.item_fragment_home_huzhu_7changye:
                    LongToIndexActivity.intentThis(getActivity(), "七大产业带", "2");
                    break;
                case R.id.item_fragment_home_huzhu_longtou:
                    LongToIndexActivity.intentThis(getActivity(), "龙头企业", "3");
                    break;
                case R.id.item_fragment_home_huzhu_gongqiu:
                    startActivity(new Intent(context, PlatformIndexActivity.class));
                    break;
                case R.id.item_fragment_home_huzhu_fagui:
                    // Each toNews call passes a category id and the title that NewsListActivity
                    // receives in its "tittle" extra.
                    toNews("32", "政策法规");
                    break;
                case R.id.item_fragment_home_jiceng_nongcun:
                    toNews("1", "农村党建");
                    break;
                case R.id.item_fragment_home_jiceng_jiguan:
                    toNews("2", "机关党建");
                    break;
                case R.id.item_fragment_home_jiceng_liangxin:
                    toNews("3", "两新组织");
                    break;
                case R.id.item_fragment_home_jiceng_jiedao:
                    toNews("4", "街道社区");
                    break;
                case R.id.item_fragment_home_jiceng_yuancheng:
                    toNews("5", "党章党规");
                    break;
                case R.id.item_fragment_home_jiceng_liangxue:
                    // TestActivity is reached from four tiles and takes a "type" extra: "1" for
                    // the kaoshi dangjian item and "2", "3" and "4" for the three jiceng-id items
                    // bound in assignKaoshiViews.
                    Intent xuexiIntent = new Intent(context, TestActivity.class);
                    xuexiIntent.putExtra("type", "2");
                    startActivity(xuexiIntent);
                    break;
                case R.id.item_fragment_home_jiceng_lianzheng:
                    Intent lingzhengIntent = new Intent(context, TestActivity.class);
                    lingzhengIntent.putExtra("type", "3");
                    startActivity(lingzhengIntent);
                    break;
                case R.id.item_fragment_home_jiceng_ganjiao:
                    Intent ganjiaoIntent = new Intent(context, TestActivity.class);
                    ganjiaoIntent.putExtra("type", "4");
                    startActivity(ganjiaoIntent);
                    break;
                case R.id.item_fragment_home_jiceng_fupin:
                    toNews("33", "脱贫攻坚");
                    break;
                case R.id.item_fragment_home_jiceng_dongtai:
                    toNews("44", "基层动态");
                    break;
                case R.id.item_fragment_home_kaoshi_dangjian:
                    Intent dangjianIntent = new Intent(context, TestActivity.class);
                    dangjianIntent.putExtra("type", "1");
                    startActivity(dangjianIntent);
                    break;
                case R.id.item_fragment_home_ketang_dangyuanjiaoyu:
                    toNews("18", "党员教育");
                    break;
                case R.id.item_fragment_home_ketang_shiyongjishu:
                    toNews("19", "学习资料");
                    break;
                case R.id.item_fragment_home_ketang_jiankangjiaoyu:
                    toNews("20", "云课堂");
                    break;
                case R.id.item_fragment_home_ketang_hongseyingyuan:
                    toNews("21", "精品党课");
                    break;
                case R.id.item_fragment_home_rencai_ganbugongzuo:
                    toNews("9", "干部和实绩考核工作");
                    break;
                case R.id.item_fragment_home_rencai_ganbujiandu:
                    toNews("10", "干部监督");
                    break;
                case R.id.item_fragment_home_rencai_ganbujiaoyu:
                    toNews("11", "干部教育");
                    break;
                case R.id.item_fragment_home_zonghe_dangfeijisuanqi:
                    // Same extras that toNews sets, built inline here with id "31".
                    Intent dfIntent = new Intent(context, NewsListActivity.class);
                    dfIntent.putExtra("id", "31");
                    dfIntent.putExtra("tittle", "扎兰资讯");
                    startActivity(dfIntent);
                    break;
                case R.id.item_fragment_home_zonghe_hulunbeir:
                    startActivity(new Intent(context, HulunBeirActivity.class));
                    break;
                case R.id.item_fragment_home_zonghe_huiyiqiandao:
                    startActivity(new Intent(context, SignInScanActivity.class));
                    break;
                case R.id.item_fragment_home_zonghe_qingnianfengcai:
                    // Three items share id "-11" and are told apart only by the extra "unit" value
                    // ("255", "256" and "254" in these cases). toNews cannot set that extra, so
                    // these intents are built by hand.
                    Intent ntfcIntent = new Intent(context, NewsListActivity.class);
                    ntfcIntent.putExtra("id", "-11");
                    ntfcIntent.putExtra("tittle", "青年风采");
                    ntfcIntent.putExtra("unit", "255");
                    startActivity(ntfcIntent);
                    break;
                case R.id.item_fragment_home_zonghe_funvzhiyou:
                    Intent funvIntent = new Intent(context, NewsListActivity.class);
                    funvIntent.putExtra("id", "-11");
                    funvIntent.putExtra("tittle", "妇女之友");
                    funvIntent.putExtra("unit", "256");
                    startActivity(funvIntent);
                    break;
                case R.id.item_fragment_home_zonghe_gonghuizhijia:
                    Intent gonghuiIntent = new Intent(context, NewsListActivity.class);
                    gonghuiIntent.putExtra("id", "-11");
                    gonghuiIntent.putExtra("tittle", "工会之家");
                    gonghuiIntent.putExtra("unit", "254");
                    startActivity(gonghuiIntent);
                    break;
                case R.id.item_fragment_home_zonghe_falvfuwu:
                    Intent lawIntent = new Intent(context, NewsListActivity.class);
                    lawIntent.putExtra("id", "30");
                    lawIntent.putExtra("tittle", "扎兰资讯");
                    startActivity(lawIntent);
                    break;
                case R.id.item_fragment_home_zonghe_diaochawenjuan:
                    startActivity(new Intent(context, QuestionnaireActivity.class));
                    break;
                case R.id.item_fragment_home_rencai_shijikaohe:
                    toNews("36", "公务员管理");
                    break;
                case R.id.item_fragment_home_zhiyuan_daibiao:
                    startActivity(new Intent(context, DeputyIndexActivity.class));
                    break;
                case R.id.item_fragment_home_zhiyuan_zhiyuan:
                    startActivity(new Intent(context, ActivityIndexActivity.class));
                    break;
                case R.id.item_fragment_home_rcgz2:
                    toNews("12", "工作动态");
                    break;
                case R.id.item_fragment_home_zjtj:
                    startActivity(new Intent(getActivity(), GeniusIndexActivity.class));
                    break;
                case R.id.item_fragment_home_rencai_lgbgz:
                    toNews("39", "老干部工作");
                    break;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() is non-null here because the fragment is attached while its view is being
        // created.
        context = getActivity();
        // The dialog must exist before assignViews, because assignViews ends with getUser, which
        // calls show on it.
        loadingAlertDialog = new LoadingAlertDialog(context);
        initHeader(view);
        assignViews(view);
        // The message request starts last, after fragmentHomeTongzhi and its text view have been
        // found in assignViews, since the callback writes to both.
        initMessage();

    }

    /**
     * Finds the jiceng section's sub-items and registers the shared listener on each. Which assign
     * method binds a view does not change its behaviour, because the listener matches on view id
     * alone.
     */
    private void assignJicengViews(View view) {
        item_fragment_home_jiceng_dongtai = (LinearLayout) view.findViewById(R.id.item_fragment_home_jiceng_dongtai);
        item_fragment_home_jiceng_fupin = (LinearLayout) view.findViewById(R.id.item_fragment_home_jiceng_fupin);
        itemFragmentHomeJicengNongcun = (LinearLayout) view.findViewById(R.id.item_fragment_home_jiceng_nongcun);
        itemFragmentHomeJicengJiguan = (LinearLayout) view.findViewById(R.id.item_fragment_home_jiceng_jiguan);
        itemFragmentHomeJicengLiangxin = (LinearLayout) view.findViewById(R.id.item_fragment_home_jiceng_liangxin);
        itemFragmentHomeJicengJiedao = (LinearLayout) view.findViewById(R.id.item_fragment_home_jiceng_jiedao);
        itemFragmentHomeJicengNongcun.setOnClickListener(onClickListener);
        itemFragmentHomeJicengJiguan.setOnClickListener(onClickListener);
        itemFragmentHomeJicengLiangxin.setOnClickListener(onClickListener);
        itemFragmentHomeJicengJiedao.setOnClickListener(onClickListener);
        item_fragment_home_jiceng_fupin.setOnClickListener(onClickListener);
        item_fragment_home_jiceng_dongtai.setOnClickListener(onClickListener);
    }

    /**
     * Besides the kaoshi item, this binds three views whose ids carry the jiceng prefix. All four
     * open TestActivity with different "type" extras.
     */
    private void assignKaoshiViews(View view) {
        itemFragmentHomeKaoshiDangjian = (LinearLayout) view.findViewById(R.id.item_fragment_home_kaoshi_dangjian);
        itemFragmentHomeJicengLiangxue = (LinearLayout) view.findViewById(R.id.item_fragment_home_jiceng_liangxue);
        itemFragmentHomeJicengLianzheng = (LinearLayout) view.findViewById(R.id.item_fragment_home_jiceng_lianzheng);
        item_fragment_home_jiceng_ganjiao = (LinearLayout) view.findViewById(R.id.item_fragment_home_jiceng_ganjiao);
        itemFragmentHomeKaoshiDangjian.setOnClickListener(onClickListener);
        itemFragmentHomeJicengLiangxue.setOnClickListener(onClickListener);
        itemFragmentHomeJicengLianzheng.setOnClickListener(onClickListener);
        item_fragment_home_jiceng_ganjiao.setOnClickListener(onClickListener);
    }

    private void assignKetangViews(View view) {
        itemFragmentHomeKetangDangyuanjiaoyu = (LinearLayout) view.findViewById(R.id.item_fragment_home_ketang_dangyuanjiaoyu);
        itemFragmentHomeKetangShiyongjishu = (LinearLayout) view.findViewById(R.id.item_fragment_home_ketang_shiyongjishu);
        itemFragmentHomeKetangJiankangjiaoyu = (LinearLayout) view.findViewById(R.id.item_fragment_home_ketang_jiankangjiaoyu);
        itemFragmentHomeKetangHongseyingyuan = (LinearLayout) view.findViewById(R.id.item_fragment_home_ketang_hongseyingyuan);
        itemFragmentHomeKetangDangyuanjiaoyu.setOnClickListener(onClickListener);
        itemFragmentHomeKetangShiyongjishu.setOnClickListener(onClickListener);
        itemFragmentHomeKetangJiankangjiaoyu.setOnClickListener(onClickListener);
        itemFragmentHomeKetangHongseyingyuan.setOnClickListener(onClickListener);
        // The yuancheng item has a jiceng id but is found and bound here, in the ketang group.
        itemFragmentHomeJicengYuancheng = (LinearLayout) view.findViewById(R.id.item_fragment_home_jiceng_yuancheng);
        itemFragmentHomeJicengYuancheng.setOnClickListener(onClickListener);
    }

    /**
     * Binds the five rencai sub-items. Most of them open news lists, and some use category ids
     * that are not in sequence, such as "36" and "39".
     */
    private void assignRencaiViews(View view) {
        itemFragmentHomeRencaiGanbugongzuo = (LinearLayout) view.findViewById(R.id.item_fragment_home_rencai_ganbugongzuo);
        itemFragmentHomeRencaiGanbujiandu = (LinearLayout) view.findViewById(R.id.item_fragment_home_rencai_ganbujiandu);
        itemFragmentHomeRencaiGanbujiaoyu = (LinearLayout) view.findViewById(R.id.item_fragment_home_rencai_ganbujiaoyu);
        itemFragmentHomeRencaiShijikaohe = (LinearLayout) view.findViewById(R.id.item_fragment_home_rencai_shijikaohe);
        item_fragment_home_rencai_lgbgz = (LinearLayout) view.findViewById(R.id.item_fragment_home_rencai_lgbgz);
        itemFragmentHomeRencaiGanbugongzuo.setOnClickListener(onClickListener);
        itemFragmentHomeRencaiGanbujiandu.setOnClickListener(onClickListener);
        itemFragmentHomeRencaiGanbujiaoyu.setOnClickListener(onClickListener);
        itemFragmentHomeRencaiShijikaohe.setOnClickListener(onClickListener);
        item_fragment_home_rencai_lgbgz.setOnClickListener(onClickListener);
    }

    /**
     * Binds the eight zonghe sub-items. These lead to news lists with or without a unit extra, the
     * hulunbeir screen, sign-in scanning and the questionnaire.
     */
    private void assignZongheViews(View view) {
        itemFragmentHomeZongheDangfeijisuanqi = (LinearLayout) view.findViewById(R.id.item_fragment_home_zonghe_dangfeijisuanqi);
        itemFragmentHomeZongheHuiyiqiandao = (LinearLayout) view.findViewById(R.id.item_fragment_home_zonghe_huiyiqiandao);
        itemFragmentHomeZongheQingnianfengcai = (LinearLayout) view.findViewById(R.id.item_fragment_home_zonghe_qingnianfengcai);
        itemFragmentHomeZongheFunvzhiyou = (LinearLayout) view.findViewById(R.id.item_fragment_home_zonghe_funvzhiyou);
        itemFragmentHomeZongheGonghuizhijia = (LinearLayout) view.findViewById(R.id.item_fragment_home_zonghe_gonghuizhijia);
        itemFragmentHomeZongheFalvfuwu = (LinearLayout) view.findViewById(R.id.item_fragment_home_zonghe_falvfuwu);
        itemFragmentHomeZongheDiaochawenjuan = (LinearLayout) view.findViewById(R.id.item_fragment_home_zonghe_diaochawenjuan);
        item_fragment_home_zonghe_hulunbeir = (LinearLayout) view.findViewById(R.id.item_fragment_home_zonghe_hulunbeir);
        item_fragment_home_zonghe_hulunbeir.setOnClickListener(onClickListener);
        itemFragmentHomeZongheDangfeijisuanqi.setOnClickListener(onClickListener);
        itemFragmentHomeZongheHuiyiqiandao.setOnClickListener(onClickListener);
        itemFragmentHomeZongheQingnianfengcai.setOnClickListener(onClickListener);
        itemFragmentHomeZongheFunvzhiyou.setOnClickListener(onClickListener);
        itemFragmentHomeZongheGonghuizhijia.setOnClickListener(onClickListener);
        itemFragmentHomeZongheFalvfuwu.setOnClickListener(onClickListener);
        itemFragmentHomeZongheDiaochawenjuan.setOnClickListener(onClickListener);
    }

    private void assignZhiyuanViews(View view) {
        itemFragmentHomeZhiyuanZhiyuan = (LinearLayout) view.findViewById(R.id.item_fragment_home_zhiyuan_zhiyuan);
        itemFragmentHomeZhiyuanDaibiao = (LinearLayout) view.findViewById(R.id.item_fragment_home_zhiyuan_daibiao);
        itemFragmentHomeZhiyuanZhiyuan.setOnClickListener(onClickListener);
        itemFragmentHomeZhiyuanDaibiao.setOnClickListener(onClickListener);
    }

    private void assignHuzhuViews(View view) {
        itemFragmentHomeHuzhuDibiao = (LinearLayout) view.findViewById(R.id.item_fragment_home_huzhu_dibiao);
        itemFragmentHomeHuzhu7changye = (LinearLayout) view.findViewById(R.id.item_fragment_home_huzhu_7changye);
        itemFragmentHomeHuzhuLongtou = (LinearLayout) view.findViewById(R.id.item_fragment_home_huzhu_longtou);
        itemFragmentHomeHuzhuGongqiu = (LinearLayout) view.findViewById(R.id.item_fragment_home_huzhu_gongqiu);
        itemFragmentHomeHuzhuFagui = (LinearLayout) view.findViewById(R.id.item_fragment_home_huzhu_fagui);
        itemFragmentHomeHuzhuDibiao.setOnClickListener(onClickListener);
        itemFragmentHomeHuzhu7changye.setOnClickListener(onClickListener);
        itemFragmentHomeHuzhuLongtou.setOnClickListener(onClickListener);
        itemFragmentHomeHuzhuGongqiu.setOnClickListener(onClickListener);
        itemFragmentHomeHuzhuFagui.setOnClickListener(onClickListener);

    }

    /**
     * Binds the two items inside the rcgz section: a work-news list and GeniusIndexActivity.
     */
    private void assignRcgz(View view) {
        item_fragment_home_rcgz2 = (LinearLayout) view.findViewById(R.id.item_fragment_home_rcgz2);
        item_fragment_home_zjtj = (LinearLayout) view.findViewById(R.id.item_fragment_home_zjtj);
        item_fragment_home_rcgz2.setOnClickListener(onClickListener);
        item_fragment_home_zjtj.setOnClickListener(onClickListener);
    }

    /**
     * Finds every top-level tile, the scroll view and the eight expandable containers, registers
     * the shared listener, then runs the per-section binders. It starts two requests: the banner
     * request right after the banner view is found, and the user request at the very end.
     */
    private void assignViews(View v) {
        fragment_home_wgh = (LinearLayout) v.findViewById(R.id.fragment_home_wgh);
        convenientBanner = (ConvenientBannerChild) v.findViewById(R.id.convenientBanner);
        fragmentHomeTongzhi = (LinearLayout) v.findViewById(R.id.fragment_home_tongzhi);
        fragmentHomeTongzhiTv = (TextView) v.findViewById(R.id.fragment_home_tongzhi_tv);
        fragmentHomeJiceng = (LinearLayout) v.findViewById(R.id.fragment_home_jiceng);
        fragmentHomeRencai = (LinearLayout) v.findViewById(R.id.fragment_home_rencai);
        fragmentHomeKaoshi = (LinearLayout) v.findViewById(R.id.fragment_home_kaoshi);
        fragmentHomeZonghe = (LinearLayout) v.findViewById(R.id.fragment_home_zonghe);
        fragmentHomeKetang = (LinearLayout) v.findViewById(R.id.fragment_home_ketang);
        fragmentHomePingyi = (LinearLayout) v.findViewById(R.id.fragment_home_pingyi);
        fragmentHomeJixiao = (LinearLayout) v.findViewById(R.id.fragment_home_jixiao);
        fragmentHomeShehui = (LinearLayout) v.findViewById(R.id.fragment_home_shehui);
        fragmentHomeFuwu = (LinearLayout) v.findViewById(R.id.fragment_home_fuwu);
        fragmentHomeZhiyuan = (LinearLayout) v.findViewById(R.id.fragment_home_zhiyuan);
        fragmentHomeHuzhu = (LinearLayout) v.findViewById(R.id.fragment_home_huzhu);
        fragmentHomeShijiao = (LinearLayout) v.findViewById(R.id.fragment_home_shijiao);
        fragment_home_scroll = (ScrollView) v.findViewById(R.id.fragment_home_scroll);
        fragment_home_inner = (LinearLayout) v.findViewById(R.id.fragment_home_inner);
        fragment_home_rcgz = (LinearLayout) v.findViewById(R.id.fragment_home_rcgz);
        // The expandable containers are held as plain View because only their visibility is ever
        // changed, in grayed and in the toggle cases.
        fragment_home_rcgz_item = v.findViewById(R.id.fragment_home_rcgz_item);
        fragmentHomeKetangItem = v.findViewById(R.id.fragment_home_ketang_item);
        fragmentHomeJicengItem = v.findViewById(R.id.fragment_home_jiceng_item);
        fragmentHomeRencaiItem = v.findViewById(R.id.fragment_home_rencai_item);
        fragmentHomeKaoshiItem = v.findViewById(R.id.fragment_home_kaoshi_item);
        fragmentHomeZongheItem = v.findViewById(R.id.fragment_home_zonghe_item);
        fragmentHomeZhiyuanItem = v.findViewById(R.id.fragment_home_zhiyuan_item);
        fragment_home_huzhu_item = v.findViewById(R.id.fragment_home_huzhu_item);
        // Starts the banner request. Its callback runs asynchronously, so the rest of the binding
        // does not wait for it.
        getBanner(convenientBanner);
        fragment_home_rcgz.setOnClickListener(onClickListener);
        fragmentHomeJiceng.setOnClickListener(onClickListener);
        fragmentHomeRencai.setOnClickListener(onClickListener);
        fragmentHomeKaoshi.setOnClickListener(onClickListener);
        fragmentHomeZonghe.setOnClickListener(onClickListener);
        fragmentHomeKetang.setOnClickListener(onClickListener);
        fragmentHomePingyi.setOnClickListener(onClickListener);
        fragmentHomeJixiao.setOnClickListener(onClickListener);
        fragmentHomeShehui.setOnClickListener(onClickListener);
        fragmentHomeFuwu.setOnClickListener(onClickListener);
        fragmentHomeZhiyuan.setOnClickListener(onClickListener);
        fragmentHomeHuzhu.setOnClickListener(onClickListener);
        fragmentHomeShijiao.setOnClickListener(onClickListener);
        fragmentHomeTongzhi.setOnClickListener(onClickListener);
        fragment_home_wgh.setOnClickListener(onClickListener);
        assignJicengViews(v);
        assignKaoshiViews(v);
        assignKetangViews(v);
        assignRencaiViews(v);
        assignZongheViews(v);
        assignZhiyuanViews(v);
        assignHuzhuViews(v);
        assignRcgz(v);
        // Called only after fragment_home_wgh has been found, because the success callback sets
        // that view's visibility.
        getUser();
    }

    private ConvenientBannerChild convenientBanner;
    private LinearLayout fragmentHomeTongzhi;
    private TextView fragmentHomeTongzhiTv;
    private LinearLayout fragmentHomeJiceng;
    private LinearLayout fragmentHomeRencai;
    private LinearLayout fragmentHomeKaoshi;
    private LinearLayout fragmentHomeZonghe;
    private LinearLayout fragmentHomeKetang;
    private LinearLayout fragmentHomePingyi;
    private LinearLayout fragmentHomeJixiao;
    private LinearLayout fragmentHomeShehui;
    private LinearLayout fragmentHomeFuwu;
    private LinearLayout fragmentHomeZhiyuan;
    private LinearLayout fragmentHomeHuzhu;
    private LinearLayout fragmentHomeShijiao;
    private LinearLayout itemFragmentHomeJicengNongcun;
    private LinearLayout itemFragmentHomeJicengJiguan;
    private LinearLayout itemFragmentHomeJicengLiangxin;
    private LinearLayout itemFragmentHomeJicengJiedao;
    private LinearLayout itemFragmentHomeJicengLiangxue;
    private LinearLayout itemFragmentHomeJicengLianzheng;
    private LinearLayout itemFragmentHomeJicengYuancheng;
    private LinearLayout itemFragmentHomeKaoshiDangjian;
    private LinearLayout itemFragmentHomeKetangDangyuanjiaoyu;
    private LinearLayout itemFragmentHomeKetangShiyongjishu;
    private LinearLayout itemFragmentHomeKetangJiankangjiaoyu;
    private LinearLayout itemFragmentHomeKetangHongseyingyuan;
    private LinearLayout itemFragmentHomeRencaiGanbugongzuo;
    private LinearLayout itemFragmentHomeRencaiGanbujiandu;
    private LinearLayout itemFragmentHomeRencaiGanbujiaoyu;
    private LinearLayout itemFragmentHomeRencaiShijikaohe;
    private LinearLayout itemFragmentHomeZongheDangfeijisuanqi;
    private LinearLayout itemFragmentHomeZongheHuiyiqiandao;
    private LinearLayout itemFragmentHomeZongheQingnianfengcai;
    private LinearLayout itemFragmentHomeZongheFunvzhiyou;
    private LinearLayout itemFragmentHomeZongheGonghuizhijia;
    private LinearLayout itemFragmentHomeZongheFalvfuwu;
    private LinearLayout itemFragmentHomeZongheDiaochawenjuan;
    private LinearLayout itemFragmentHomeZhiyuanZhiyuan;
    private LinearLayout itemFragmentHomeZhiyuanDaibiao;
    private LinearLayout itemFragmentHomeHuzhuDibiao;
    private LinearLayout itemFragmentHomeHuzhu7changye;
    private LinearLayout itemFragmentHomeHuzhuLongtou;
    private LinearLayout itemFragmentHomeHuzhuGongqiu;
    private LinearLayout itemFragmentHomeHuzhuFagui;
    private ScrollView fragment_home_scroll;
    private LinearLayout fragment_home_inner;
    private View fragment_home_rcgz_item;
    private View fragmentHomeJicengItem;
    private View fragmentHomeRencaiItem;
    private View fragmentHomeKaoshiItem;
    private View fragmentHomeZongheItem;
    private View fragmentHomeKetangItem;
    private View fragmentHomeZhiyuanItem;
    private View fragment_home_huzhu_item;
    private LinearLayout fragment_home_rcgz;

    private LinearLayout item_fragment_home_jiceng_dongtai;
    private LinearLayout item_fragment_home_jiceng_fupin;
    private LinearLayout item_fragment_home_jiceng_ganjiao;
    private LinearLayout fragment_home_wgh;
    private LinearLayout item_fragment_home_zjtj;
    private LinearLayout item_fragment_home_zonghe_hulunbeir;
    private LinearLayout item_fragment_home_rencai_lgbgz;
    private LinearLayout item_fragment_home_rcgz2;

    /**
     * Shows the loading dialog, then fetches the current user with the stored token. On success it
     * dismisses the dialog, stores the data in the static ContentsBean.userData that the shehui
     * tile reads, and shows or hides the wgh tile. A failure goes to dealError with type 3, which
     * also dismisses the dialog.
     */
    private void getUser() {
        loadingAlertDialog.show();
        AppObservable.bindFragment(this, ApiHttp.http.getUser(ContentsBean.token))
                .subscribe(getUserBean -> {
                    loadingAlertDialog.dismiss();
                    Log.e(TAG, "getUser: " + getUserBean.toString());
                    ContentsBean.userData = getUserBean.getData();
                    // A masses_user_id of 0 hides the tile. INVISIBLE is used rather than GONE, so
                    // the tile keeps its space in the layout and the other tiles do not shift.
                    fragment_home_wgh.setVisibility(ContentsBean.userData.getMasses_user_id() == 0 ? View.INVISIBLE : View.VISIBLE);
                }, e -> dealError(e, 3));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tiles open new activities, which pauses this fragment. Dismissing here keeps a
        // still-pending loading dialog from staying on screen behind the next screen.
        loadingAlertDialog.dismiss();
    }

    /**
     * Opens NewsListActivity with the "id" and "tittle" extras, using those exact key spellings,
     * as the inline intents in the click listener also do.
     */
    private void toNews(String id, String tittleText) {
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("tittle", tittleText);
        startActivity(intent);
    }

    // Collapses every expandable section before one is toggled open.
    private void grayed() {
        fragmentHomeJicengItem.setVisibility(View.GONE);
        fragmentHomeRencaiItem.setVisibility(View.GONE);
        fragmentHomeKaoshiItem.setVisibility(View.GONE);
        fragmentHomeZongheItem.setVisibility(View.GONE);
        fragmentHomeKetangItem.setVisibility(View.GONE);
        fragmentHomeZhiyuanItem.setVisibility(View.GONE);
        fragment_home_huzhu_item.setVisibility(View.GONE);
        // Covers all eight expandable containers, and every toggle case calls this before showing
        // its own. As a result, at most one section is open at a time.
        fragment_home_rcgz_item.setVisibility(View.GONE);
    }

    /**
     * Finds the navigation bar views from the inflated layout and hides its left button.
     */
    private void initHeader(View v) {
        tittle = (ImageView) v.findViewById(R.id.navigation_tv_title);
        back = (ImageButton) v.findViewById(R.id.navigation_btn_left);
        right = (ImageButton) v.findViewById(R.id.navigation_btn_right);
        back.setVisibility(View.GONE);
    }

    /**
     * Fetches messages with the token and the three string arguments shown. Each title is joined
     * into one line with a bullet prefix and a wide gap: the titles A and B become "•  A
     * •  B              ". An empty list hides the whole notice strip. Errors use type 1, so the
     * loading dialog is left as it is.
     */
    private void initMessage() {
        AppObservable.bindFragment(this, ApiHttp.http.getMessage(ContentsBean.token, "1", "1", "5"))
                .subscribe(messageBean -> {
                    if (messageBean.getData().size() != 0) {
                        StringBuilder builder = new StringBuilder();
                        for (MessageBean.DataBean d : messageBean.getData()
                                ) {
                            builder.append("•  " + d.getTitle() + "              ");
                        }
                        fragmentHomeTongzhiTv.setText(builder.toString());
                        fragmentHomeTongzhi.setVisibility(View.VISIBLE);
                    } else {
                        fragmentHomeTongzhi.setVisibility(View.GONE);
                    }

                }, e -> dealError(e, 1));
    }

    /**
     * Configures the banner with one NetworkImageHolderView per data item, the two dot drawables
     * as the page indicator, and a centred indicator. It starts auto-turning every 8000 ms, then
     * corrects paging by item count. A tap looks up the item at the tapped position in
     * bean.getData().
     */
    private void initConvenientBannerChild(final ToutiaoBean bean, ConvenientBannerChild convenientBanner) {
        Log.e(TAG, "initConvenientBannerChild: " + bean.toString());
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bean.getData())
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.icon_dot, R.drawable.icon_dot_o})
                .setPageIndicatorAlign(ConvenientBannerChild.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(position -> {
                    Log.e(TAG, "initConvenientBannerChild: " + bean.getData().get(position).getArticle_category_id());
                    // Routing depends on the item's title text. The title that matches this string
                    // opens the news list with id "48"; any other item opens Da19Activity with its
                    // own title and url.
                    if (bean.getData().get(position).getTitle().equals("雅鲁先锋")) {
                        Intent yaluIntent = new Intent(context, NewsListActivity.class);
                        yaluIntent.putExtra("id", "48");
                        yaluIntent.putExtra("tittle", "雅鲁先锋");
                        startActivity(yaluIntent);
                    } else startActivity(new Intent(context, Da19Activity.class).putExtra("tittle", bean.getData().get(position).getTitle()).putExtra("url", bean.getData().get(position).getUrl()));
                }).startTurning(8000);
        // Overrides the startTurning call above for short lists. With 0 or 1 items, manual swiping
        // is disabled and turning stops; with 3 items, swiping is enabled and turning restarts at
        // 8000 ms.
        if (bean.getData().size() <= 1) {
            convenientBanner.setManualPageable(false);
            convenientBanner.stopTurning();

        } else {
            convenientBanner.setManualPageable(true);
            convenientBanner.startTurning(8000);
        }
    }

    /**
     * Fetches the headline items with the stored token, builds the banner from them, and records
     * how many there are. Errors go to dealError with type 3, the same type getUser uses, so a
     * banner failure also dismisses the loading dialog.
     */
    private void getBanner(ConvenientBannerChild convenientBannerChild) {
        Log.e(TAG, "getBanner");
        AppObservable.bindFragment(this, ApiHttp.http.getToutiao(ContentsBean.token))

                .subscribe(bean -> {
                    initConvenientBannerChild(bean, convenientBannerChild);
                    bannerSize = bean.getData().size();
                }, e -> dealError(e, 3));
    }

    /**
     * type 3 is the only type that dismisses the loading dialog; any other type leaves it as it
     * is. HttpErrorHandler.handle turns the throwable into a status and message. When it returns
     * null, only a generic toast is shown.
     */
    protected void dealError(Throwable e, int type) {

        if (type == 3) loadingAlertDialog.dismiss();
        HttpErrorBean errorBean = HttpErrorHandler.handle(e);
        if (errorBean != null) {
            Toast.makeText(context, errorBean.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e(context.getClass().getName(), "dealError: " + errorBean.getStatus_code() + errorBean.getMessage());
            // A 403 status sends the user to LoginActivity.
            if (errorBean.getStatus_code() == 403) {
                Intent intent = new Intent(context, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
                // Together they clear the existing task, so Back cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Finishes the host activity as well, after the login screen has been started.
                context.finish();
            }
        } else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Number of items in the last headline response. It stays 0 until getBanner's callback runs.
     */
    private int bannerSize = 0;

    /**
     * Banner page holder used by setPages. createView inflates one page and keeps its image and
     * text views, and UpdateUI then fills those views for the item at a given position.
     */
    public class NetworkImageHolderView implements Holder<ToutiaoBean.DataBean> {
        private ImageView imageView;
        private TextView textView;

        @Override
        public View createView(Context context) {
            // With a null root the inflater returns the page view unattached, leaving the banner
            // to add it.
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            imageView = (ImageView) view.findViewById(R.id.item_banner_image);
            textView = (TextView) view.findViewById(R.id.item_banner_tv);
            // Center-crop is set on the view here, and Glide's centerCrop on each load also crops
            // the loaded bitmap.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, ToutiaoBean.DataBean data) {
            // Loads the item's pic_slide image into the cached image view and shows its title
            // below it.
            Glide.with(context).load(data.getPic_slide()).centerCrop().into(imageView);
            textView.setText(data.getTitle());
        }
    }

}
