/*
 * Checks the unit screens against the test server's seeded data. It covers the home units tab and
 * its four category tabs, a town's unit list and news, a unit's page with its news and meeting
 * links, the meeting lists and record details, paging of party-day records, recovery from failed
 * loads, and the ranking tabs. Lists load asynchronously, so shows and ranks poll until the rows
 * hold exactly the expected texts. row measures and lays out a RecyclerView so its view holders
 * exist before it reads a position.
 */
package com.alvara.zhalan.unit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.utils.Utils;
import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.UnitIndexBean;
import com.alvara.zhalan.home.HomeActivity;
import com.alvara.zhalan.news.NewsListActivity;
import com.alvara.zhalan.view.PhotoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static com.alvara.zhalan.TestServer.next;
import static com.alvara.zhalan.TestServer.text;
import static com.alvara.zhalan.stubserver.StubServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnitTest extends ServerTest {
    @Test
    public void unitsTabRanksUnitsByReadingAndOpensTownsAndUnitNews() throws Exception {
        // The token is saved before HomeActivity is built so home starts as a signed-in user.
        Utils.ShareUtil.setParam(RuntimeEnvironment.getApplication(), "token", TestServer.signIn("13800000001"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.activity_home_jicen).performClick();
        shows(home, R.id.fragment_town_list, R.id.item_fragment_town_tv, "成吉思汗镇", "卧牛河镇");
        home.findViewById(R.id.fragment_unit_street_layout).performClick();
        shows(home, R.id.fragment_town_list, R.id.item_fragment_town_tv, "正阳街道", "兴华街道");
        home.findViewById(R.id.fragment_unit_feigong_layout).performClick();
        shows(home, R.id.fragment_town_list, R.id.item_fragment_town_tv, "岭上农牧科技有限公司", "北方乳业有限公司");
        home.findViewById(R.id.fragment_unit_shizhi_layout).performClick();
        shows(home, R.id.fragment_town_list, R.id.item_fragment_town_tv, "市人力资源和社会保障局", "市委组织部", "市委宣传部");
        // Row 1 is the second municipal unit shown above, "市委组织部", whose news opens with category
        // -11 and unit "1".
        row(home.findViewById(R.id.fragment_town_list), 1).performClick();
        assertNews(shadowOf(home).getNextStartedActivity(), "-11", "市委组织部", "1");

        home.findViewById(R.id.fragment_unit_town_layout).performClick();
        shows(home, R.id.fragment_town_list, R.id.item_fragment_town_tv, "成吉思汗镇", "卧牛河镇");
        // Row 1 of the town tab is "卧牛河镇", which opens TownActivity.
        row(home.findViewById(R.id.fragment_town_list), 1).performClick();
        TownActivity town = next(home, TownActivity.class);
        shows(town, R.id.fragment_town_list, R.id.item_fragment_town_tv, "东兴村", "卧牛河村");
        // Row 0 of the town list is a header without the item text, so shows skips it; row 1 is
        // "东兴村" and row 2 is "卧牛河村", whose news uses unit "21".
        row(town.findViewById(R.id.fragment_town_list), 2).performClick();
        assertNews(shadowOf(town).getNextStartedActivity(), "-11", "卧牛河村", "21");
        // The header's title opens the town's own news list.
        row(town.findViewById(R.id.fragment_town_list), 0).findViewById(R.id.header_town_tittle).performClick();
        NewsListActivity news = next(town, NewsListActivity.class);
        assertEquals("卧牛河镇", text(news, R.id.tittle));
        shows(news, R.id.activity_news_list, R.id.item_news_tittle, "卧牛河镇召开村党支部书记例会");
    }

    @Test
    public void unitPageShowsTheUnitAndOpensItsNewsAndMeetings() throws Exception {
        TestServer.signIn("13800000002");
        // The parentId decides the meeting label: "-2" shows "民主生活会" here, while "-4" at the end
        // of this test shows "组织生活会".
        UnitNewsActivity page = unitPage(21, "卧牛河村", "-2");
        assertEquals("卧牛河村", text(page, R.id.tittle));
        // The WebView's address is fetched over HTTP so its HTML can be checked without rendering.
        String html = read(shadowOf((WebView) page.findViewById(R.id.activity_unit_news_web)).getLastLoadedUrl());
        assertTrue(html, html.contains("上级党组织：卧牛河镇") && html.contains("阅读量：320"));
        assertEquals("民主生活会", text(page, R.id.activity_unit_news_minzhu_tv));
        page.findViewById(R.id.activity_unit_news_dongtai).performClick();
        assertNews(shadowOf(page).getNextStartedActivity(), "-11", "工作动态", "21");
        page.findViewById(R.id.activity_unit_news_liudong).performClick();
        assertNews(shadowOf(page).getNextStartedActivity(), "-16", "流动党员", "21");
        page.findViewById(R.id.activity_unit_news_tanxin).performClick();
        NewsListActivity talks = next(page, NewsListActivity.class);
        shows(talks, R.id.activity_news_list, R.id.item_news_tittle, "村党支部书记与党员谈心谈话");
        page.findViewById(R.id.activity_unit_news_31).performClick();
        // Each meeting screen must receive the unit's id 21 as the int extra "unitId".
        assertEquals(21, next(page, Meeting3Activity.class).getIntent().getIntExtra("unitId", 0));
        page.findViewById(R.id.activity_unit_news_day).performClick();
        assertEquals(21, next(page, PartyDayMeetingActivity.class).getIntent().getIntExtra("unitId", 0));
        page.findViewById(R.id.activity_unit_news_minzhu).performClick();
        MinZhuMeetingActivity life = next(page, MinZhuMeetingActivity.class);
        assertEquals("民主生活会", text(life, R.id.tittle));
        shows(life, R.id.fragment_news_recycler, R.id.item_meeting3_tittle, "会议主题：2023年度组织生活会民主生活会");

        assertEquals("组织生活会", text(unitPage(52, "岭上农牧科技有限公司", "-4"), R.id.activity_unit_news_minzhu_tv));
    }

    @Test
    public void meetingTabsListTheUnitsRecordsAndARecordShowsItsFieldsPhotosAndFiles() throws Exception {
        TestServer.signIn("13800000002");
        Meeting3Activity meetings = Robolectric.buildActivity(Meeting3Activity.class, new Intent().putExtra("unitId", 21)).setup().get();
        // The party tab is shown first, with two records for unit 21.
        shows(meetings, R.id.fragment_news_recycler, R.id.item_meeting3_tittle, "会议主题：学习贯彻党的二十大精神党员大会", "会议主题：2023年度党员民主评议大会");
        meetings.findViewById(R.id.activity_3meeting_lesson_layout).performClick();
        shows(meetings, R.id.fragment_news_recycler, R.id.item_meeting3_tittle, "会议主题：书记讲党课：做合格共产党员");
        meetings.findViewById(R.id.activity_3meeting_group_layout).performClick();
        shows(meetings, R.id.fragment_news_recycler, R.id.item_meeting3_tittle, "会议主题：第一党小组学习会");
        row(meetings.findViewById(R.id.fragment_news_recycler), 0).performClick();
        Meeting3DetailActivity group = next(meetings, Meeting3DetailActivity.class);
        // A group-study record shows the "备注" label and hides the five sections checked below.
        assertEquals("备注", text(group, R.id.activity_meeting3_detail_content_tv));
        for (int id : new int[]{R.id.activity_meeting3_detail_superior, R.id.activity_meeting3_detail_proposal_layout,
                R.id.activity_meeting3_detail_summary_layout, R.id.activity_meeting3_detail_grid_layout, R.id.activity_meeting3_detail_list_layout}) {
            assertEquals(View.GONE, group.findViewById(id).getVisibility());
        }

        meetings.findViewById(R.id.activity_3meeting_party_layout).performClick();
        shows(meetings, R.id.fragment_news_recycler, R.id.item_meeting3_tittle, "会议主题：学习贯彻党的二十大精神党员大会", "会议主题：2023年度党员民主评议大会");
        row(meetings.findViewById(R.id.fragment_news_recycler), 1).performClick();
        Meeting3DetailActivity plain = next(meetings, Meeting3DetailActivity.class);
        // Row 1 has no review, so its comment and score fall back to "无" and "未评分".
        assertEquals("评语：无", text(plain, R.id.activity_meeting3_detail_comment));
        assertEquals("评分：未评分", text(plain, R.id.activity_meeting3_detail_score));
        row(meetings.findViewById(R.id.fragment_news_recycler), 0).performClick();
        Meeting3DetailActivity detail = next(meetings, Meeting3DetailActivity.class);
        assertEquals("会议主题：学习贯彻党的二十大精神党员大会", text(detail, R.id.activity_meeting3_tittle));
        assertEquals("评分：95", text(detail, R.id.activity_meeting3_detail_score));
        assertEquals("评语：会议程序规范，记录完整", text(detail, R.id.activity_meeting3_detail_comment));
        assertEquals("李秀兰", text(detail, R.id.activity_meeting3_detail_host));
        assertEquals("26", text(detail, R.id.activity_meeting3_detail_fact));
        assertEquals("加强流动党员日常联系", text(detail, R.id.activity_meeting3_detail_proposal));

        GridView grid = detail.findViewById(R.id.activity_meeting3_detail_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking photo 1 of 2 opens the viewer with both photos, already on item 1.
        grid.performItemClick(null, 1, 1);
        PhotoDetailActivity photo = next(detail, PhotoDetailActivity.class);
        // The ViewPager is taken as the banner's first child.
        ViewPager pager = (ViewPager) ((ViewGroup) photo.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        ListView files = detail.findViewById(R.id.activity_meeting3_detail_list);
        // getView builds the file row directly, so no list layout is needed.
        assertEquals("会议记录.pdf", text(files.getAdapter().getView(0, null, files), R.id.item_meeting3_fileName));
        files.performItemClick(null, 0, 0);
        FileWebActivity file = next(detail, FileWebActivity.class);
        String url = file.getIntent().getStringExtra("url");
        assertTrue(read(url).startsWith("%PDF"));
        String preview = shadowOf((WebView) file.findViewById(R.id.activity_questionnaire_wv)).getLastLoadedUrl();
        // The preview address is the "zhalan.preview" property followed by "&furl=" and the file
        // URL.
        assertEquals(System.getProperty("zhalan.preview") + "&furl=" + url, preview);
        assertTrue(read(preview).contains("<a href=\"" + url + "\">"));
        // Once a package with this name is installed, the same click starts a view intent for the
        // file URL instead of the preview screen.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.tencent.mtt";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        shadowOf(detail.getPackageManager()).installPackage(browser);
        files.performItemClick(null, 0, 0);
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(url, player.getDataString());
    }

    @Test
    public void partyDayRecordsPageAndHideTheirSections() throws Exception {
        TestServer.signIn("13800000001");
        // Thirteen records dated 2024-01-01 to 2024-01-13 go to unit 9014, one more than the 12
        // the first page shows.
        for (int i = 1; i <= 13; i++) {
            db.insert("meetings", obj("unit_id", 9014, "type", "day", "title", "主题党日" + i, "time", String.format("2024-01-%02d 09:00", i),
                    "place", "活动室", "name_host", "张建国", "photos", new String[0], "files", new String[0]));
        }
        PartyDayMeetingActivity days = Robolectric.buildActivity(PartyDayMeetingActivity.class, new Intent().putExtra("unitId", 9014)).setup().get();
        RecyclerView list = days.findViewById(R.id.fragment_news_recycler);
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals("主题党日", text(days, R.id.tittle));
        assertEquals(12, list.getAdapter().getItemCount());
        // Laying the list out first gives scrollBy rows to move, and scrolling to the end asks for
        // the next page.
        row(list, 0);
        list.scrollBy(0, 100000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(0);
        row(list, 0).performClick();
        Meeting3DetailActivity detail = next(days, Meeting3DetailActivity.class);
        // After the second load, row 0 is the latest record, "主题党日13".
        assertEquals("会议主题：主题党日13", text(detail, R.id.activity_meeting3_tittle));
        // Party-day records hide the host and content sections and show the superior section.
        assertEquals(View.GONE, detail.findViewById(R.id.activity_meeting3_host_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.activity_meeting3_detail_content_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_meeting3_detail_superior).getVisibility());
    }

    @Test
    public void meetingListsGetOverAFailedFirstLoadAndAFailedLoadMore() throws Exception {
        TestServer.signIn("13800000001");
        List<Class<? extends Activity>> screens = Arrays.asList(Meeting3Activity.class, PartyDayMeetingActivity.class, MinZhuMeetingActivity.class);
        for (String type : new String[]{"party", "day", "life"}) {
            // Each of the three types gets 13 records in unit 9015, so every screen has a first
            // page of 12 and one more row to load.
            for (int i = 1; i <= 13; i++) db.insert("meetings", obj("unit_id", 9015, "type", type, "title", type + i, "time", String.format("2024-02-%02d 09:00", i)));
        }
        for (Class<? extends Activity> screen : screens) {
            Intent intent = new Intent().putExtra("unitId", 9015);
            // After the failed first load, a freshly built screen must still reach 12 rows and
            // then 13 after a load more that first fails.
            TestServer.openWhileTheFirstLoadFails(screen, intent);
            RecyclerView list = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.fragment_news_recycler);
            TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
            TestServer.loadMoreAfterAFailure(list, 13);
        }
    }

    @Test
    public void rankingTabsListUnitScoresHighestFirst() throws Exception {
        UnitRankingActivity ranking = Robolectric.buildActivity(UnitRankingActivity.class).setup().get();
        ListView list = ranking.findViewById(R.id.activity_unit_ranking_list);
        // Scores are shown highest first, whole numbers without a decimal ("94") and halves as
        // "96.5".
        ranks(list, "成吉思汗镇 94", "卧牛河镇 91");
        ranking.findViewById(R.id.activity_unit_ranking_shizhi_layout).performClick();
        ranks(list, "市委组织部 96.5", "市委宣传部 92", "市人力资源和社会保障局 88.5");
        ranking.findViewById(R.id.activity_unit_ranking_street_layout).performClick();
        ranks(list, "兴华街道 90", "正阳街道 87");
        ranking.findViewById(R.id.activity_unit_ranking_village_layout).performClick();
        ranks(list, "东兴村 93.5", "卧牛河村 89", "成吉思汗村 86");
        ranking.findViewById(R.id.activity_unit_ranking_community_layout).performClick();
        ranks(list, "正阳社区 91", "兴华社区 88");
        ranking.findViewById(R.id.activity_unit_ranking_guoqi_layout).performClick();
        ranks(list, "扎兰屯市供热有限责任公司 95", "扎兰屯市公共交通有限公司 92", "扎兰屯市城市投资发展有限公司 90.5", "扎兰屯市自来水有限公司 87");
        // The fourth row shows its number "4" and keeps its icon space invisible; the first row
        // hides its number entirely.
        View fourth = list.getAdapter().getView(3, null, list);
        assertEquals("4", text(fourth, R.id.item_unit_ranking_tv));
        assertEquals(View.INVISIBLE, fourth.findViewById(R.id.item_unit_ranking_iv).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.item_unit_ranking_tv).getVisibility());
    }

    private static UnitNewsActivity unitPage(int id, String title, String parentId) {
        // The unit id and title travel in a DataBean extra; the other two constructor values are
        // left empty and zero.
        Intent intent = new Intent().putExtra("data", new UnitIndexBean.DataBean(id, title, "", 0)).putExtra("parentId", parentId);
        return Robolectric.buildActivity(UnitNewsActivity.class, intent).setup().get();
    }

    private static void assertNews(Intent intent, String category, String title, String unit) {
        assertEquals(NewsListActivity.class.getName(), intent.getComponent().getClassName());
        // Comparing the three extras as one list reports every mismatch in a single failure.
        assertEquals(Arrays.asList(category, title, unit),
                Arrays.asList(intent.getStringExtra("id"), intent.getStringExtra("tittle"), intent.getStringExtra("unit")));
    }

    /** Waits until the list's rows show exactly these texts in the given view. */
    private static void shows(Activity a, int listId, int textId, String... texts) throws InterruptedException {
        List<String> expected = Arrays.asList(texts);
        TestServer.waitFor(() -> expected.equals(texts(a.findViewById(listId), textId)));
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        // A missing list or adapter yields an empty list, so waitFor keeps polling instead of
        // throwing.
        if (list == null || list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View t = row(list, i).findViewById(textId);
            // Rows without the text view, such as headers, are skipped.
            if (t != null) out.add(((TextView) t).getText().toString());
        }
        return out;
    }

    private static void ranks(ListView list, String... rows) throws InterruptedException {
        List<String> expected = Arrays.asList(rows);
        TestServer.waitFor(() -> {
            List<String> out = new ArrayList<>();
            // A missing adapter yields no rows, so the comparison simply fails until data arrives.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                out.add(text(v, R.id.item_unit_ranking_tittle) + " " + text(v, R.id.item_unit_ranking_score));
            }
            return expected.equals(out);
        });
    }

    private static View row(RecyclerView list, int position) {
        // An exact 720 by 1280 measure and layout makes the list bind the visible rows, so
        // findViewHolderForAdapterPosition only finds positions that fit on that screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\A" delimiter returns the whole body as one token.
            return s.useDelimiter("\\A").next();
        }
    }
}
