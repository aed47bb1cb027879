/*
 * Tests the office-hall service forms under Robolectric against the stub server, through the
 * `hall_forms` table. The FORMS table pairs each of the ten form types with its screen, submit
 * button, guide link and field ids, and lists the server keys those fields are stored under. The
 * first test fills each field with its key plus the type number, so every stored value can be
 * traced back to its field. Attached pictures are PNGs of width 1 to 4, so each one can be
 * identified by its width. Other tests check the guide pages, refusal of a form with a missing
 * name, and sent-back forms being listed, edited and sent again.
 */
package com.alvara.zhalan.hall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestMedia;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.bean.FormIndexBean;
import com.alvara.zhalan.mine.FormIndexActivity;
import com.alvara.zhalan.mine.hall.Office0ImageActivity;
import com.alvara.zhalan.mine.hall.Office0ReturnActivity;
import com.alvara.zhalan.mine.hall.Office1ImageActivity;
import com.alvara.zhalan.mine.hall.Office1ReturnActivity;
import com.alvara.zhalan.mine.hall.Office2ImageActivity;
import com.alvara.zhalan.mine.hall.Office2ReturnActivity;
import com.alvara.zhalan.mine.hall.Office3ReturnActivity;
import com.alvara.zhalan.mine.hall.Office4ReturnActivity;
import com.alvara.zhalan.mine.hall.Office5ReturnActivity;
import com.alvara.zhalan.mine.hall.Office6ReturnActivity;
import com.alvara.zhalan.mine.hall.Office7ReturnActivity;
import com.alvara.zhalan.mine.hall.Office9ReturnActivity;
import com.alvara.zhalan.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import static com.alvara.zhalan.stubserver.Store.num;
import static com.alvara.zhalan.stubserver.Store.str;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HallTest extends ServerTest {
    /**
     * Toast shown after a successful submit or resend. The tests wait for it instead of for a
     * fixed time.
     */
    private static final String DONE = "提交成功，请等待审核";

    /** A form screen: its type, submit button, guide link, and its fields with the keys the server keeps them under. */
    private static class Form {
        /**
         * `type` is the number the server stores under "type", and it is also the number in the
         * guide page's URL.
         */
        final Class<? extends Activity> cls;
        final int type, btn, flow;
        /**
         * `ids[i]` is the field whose text is stored under `keys[i]`.
         */
        final int[] ids;
        final String[] keys;

        Form(Class<? extends Activity> cls, int type, int btn, int flow, int[] ids, String keys) {
            this.cls = cls;
            this.type = type;
            this.btn = btn;
            this.flow = flow;
            this.ids = ids;
            // The keys are given as a single space-separated string. It must split into as many
            // words as there are ids, or the fill loop indexes past the end of `keys`.
            this.keys = keys.split(" ");
        }
    }

    /**
     * Field ids shared by types 1 and 2, whose screens reuse the same field ids.
     */
    private static final int[] PARTY = {R.id.activity_office0_name, R.id.activity_office0_sex, R.id.activity_office0_nature,
            R.id.activity_office0_card, R.id.activity_office0_old, R.id.activity_office0_new};
    /**
     * Field ids shared by types 9 and 10. The ten ids match the ten words of TRAVEL_KEYS in order.
     */
    private static final int[] TRAVEL = {R.id.activity_office8_name, R.id.activity_office8_phone, R.id.activity_office8_duty,
            R.id.activity_office8_time1, R.id.activity_office8_time2, R.id.activity_office8_time3, R.id.activity_office8_time4,
            R.id.activity_office8_local, R.id.activity_office8_payWay, R.id.activity_office8_reason};
    private static final String TRAVEL_KEYS = "name phone unit time_passport_apply time_passport_get time_country_out "
            + "time_country_in country_to money_pay result";
    /**
     * The forms are listed in type order, 1 to 10. Type 2 uses the type-1 button id, and types 9
     * and 10 share all their ids.
     */
    private static final Form[] FORMS = {
            new Form(Office0Activity.class, 1, R.id.activity_office0_btn, R.id.activity_office0_flow, PARTY,
                    "name sex party peo_card address_from address_to"),
            new Form(Office1Activity.class, 2, R.id.activity_office0_btn, R.id.activity_office1_flow, PARTY,
                    "name sex party peo_card address_from address_to"),
            new Form(Office2Activity.class, 3, R.id.activity_office2_btn, R.id.activity_office2_flow, new int[]{
                    R.id.activity_office2_name, R.id.activity_office2_sex, R.id.activity_office2_nation,
                    R.id.activity_office2_address}, "name sex group address"),
            new Form(Office3Activity.class, 4, R.id.activity_office3_btn, R.id.activity_office3_flow, new int[]{
                    R.id.activity_office3_name, R.id.activity_office3_sex, R.id.activity_office3_card, R.id.activity_office3_nation,
                    R.id.activity_office3_phone, R.id.activity_office3_address, R.id.activity_office3_content},
                    "name sex peo_card group telephone address content"),
            new Form(Office4Activity.class, 5, R.id.activity_office4_btn, R.id.activity_office4_flow, new int[]{
                    R.id.activity_office4_name, R.id.activity_office4_sex, R.id.activity_office4_card, R.id.activity_office4_phone,
                    R.id.activity_office4_address, R.id.activity_office4_telephone, R.id.activity_office4_company,
                    R.id.activity_office4_code, R.id.activity_office4_content},
                    "name sex peo_card telephone address phone company company_code content"),
            new Form(Office5Activity.class, 6, R.id.activity_office5_btn, R.id.activity_office5_flow, new int[]{
                    R.id.activity_office5_name, R.id.activity_office5_sex, R.id.activity_office5_card, R.id.activity_office5_nation,
                    R.id.activity_office5_phone, R.id.activity_office5_address, R.id.activity_office5_content,
                    R.id.activity_office5_birthday}, "name sex peo_card group telephone address content birthday"),
            new Form(Office6Activity.class, 7, R.id.activity_office6_btn, R.id.activity_office6_flow, new int[]{
                    R.id.activity_office6_name, R.id.activity_office6_sex, R.id.activity_office6_card, R.id.activity_office6_phone,
                    R.id.activity_office6_address, R.id.activity_office6_telephone, R.id.activity_office6_company,
                    R.id.activity_office6_code, R.id.activity_office6_content},
                    "name sex peo_card telephone address phone company company_code content"),
            new Form(Office7Activity.class, 8, R.id.activity_office7_btn, R.id.activity_office7_flow, new int[]{
                    R.id.activity_office7_name, R.id.activity_office7_sex, R.id.activity_office7_card, R.id.activity_office7_nation,
                    R.id.activity_office7_phone, R.id.activity_office7_address, R.id.activity_office7_content,
                    R.id.activity_office7_birthday, R.id.activity_office7_political_status, R.id.activity_office7_education,
                    R.id.activity_office7_profession, R.id.activity_office7_school, R.id.activity_office7_census},
                    "name sex peo_card group telephone address content birthday party study discipline school census"),
            new Form(Office8Activity.class, 9, R.id.activity_office8_btn, R.id.activity_office8_flow, TRAVEL, TRAVEL_KEYS),
            new Form(Office9Activity.class, 10, R.id.activity_office8_btn, R.id.activity_office8_flow, TRAVEL, TRAVEL_KEYS),
    };
    /**
     * `TITLES[type - 1]` is the title the form list shows for each type.
     */
    private static final String[] TITLES = {"县外党组织关系转接办理", "党组织关系转接办理(乡镇)", "申请领取、换领、补领居民身份证",
            "法律咨询", "农技咨询", "农民工维权", "畜牧技术咨询", "劳动就业咨询", "国家工作人员因私出国境申请", "离退休人员因私出国境申请"};

    @Before
    public void setUp() throws Exception {
        TestServer.signIn("13800000001");
        // Offers four gallery pictures, built by `png`, for the pick steps. They are 1 to 4 px
        // wide.
        TestMedia.offer(4, "picture%d.png", HallTest::png);
    }

    @Test
    public void theHallOpensEachFormAndEachFormIsKeptForTheUserAsWaiting() throws Exception {
        OfficeHallActivity hall = Robolectric.buildActivity(OfficeHallActivity.class).setup().get();
        GridView grid = hall.findViewById(R.id.activity_office_hall_grid);
        // Grid position 0 opens the report list rather than a service form.
        grid.performItemClick(null, 0, 0);
        assertEquals(DeclareRecordActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
        for (Form form : FORMS) {
            Activity screen;
            if (form.type == 1 || form.type == 3) {
                // nothing in the app opens these two
                screen = Robolectric.buildActivity(form.cls).setup().get();
            } else {
                // Grid position 1 opens type 2, and positions 2 to 8 open types 4 to 10. For
                // example, type 4 is at position 4 - 2 = 2.
                grid.performItemClick(null, form.type == 2 ? 1 : form.type - 2, 0);
                screen = open(shadowOf(hall).getNextStartedActivity(), form.cls);
            }
            // Each field gets its key plus the type, for example "name4" for type 4. This keeps
            // the values unique across forms.
            for (int i = 0; i < form.ids.length; i++) text(screen, form.ids[i]).setText(form.keys[i] + form.type);
            if (form.type == 1) {
                screen.findViewById(R.id.activity_office0_letter).performClick();
                // Picks gallery pictures 0 and 1 together, so the count shows 2.
                TestMedia.pick(screen, 0, 1);
                assertEquals("2", text(screen, R.id.activity_office0_letter_count).getText().toString());
            } else if (form.type == 2) {
                screen.findViewById(R.id.activity_office0_letter).performClick();
                TestMedia.pick(screen, 2);
            } else if (form.type == 3) {
                // The booklet and portrait slots each take one picture, 0 and 1. Their bytes are
                // compared after the submit.
                screen.findViewById(R.id.activity_office2_booklet).performClick();
                TestMedia.pick(screen, 0);
                screen.findViewById(R.id.activity_office2_port).performClick();
                TestMedia.pick(screen, 1);
                assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_office2_port_count).getVisibility());
            }
            // The new row is appended, so it will be at index `before`.
            int before = forms().size();
            // Clears the toast left by the previous form. Otherwise its success text would satisfy
            // the wait below at once.
            ShadowToast.reset();
            screen.findViewById(form.btn).performClick();
            TestServer.waitFor(() -> DONE.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(before + 1, forms().size());
            JsonObject kept = forms().get(before);
            assertEquals(form.type, num(kept, "type"));
            assertEquals(1, num(kept, "user_id"));
            // Status 1 is the waiting state. After a resend, the list shows this state as "待处理".
            assertEquals(1, num(kept, "status"));
            // The screen's class name is used as the assertion message, so a failure shows which
            // form went wrong.
            for (String key : form.keys) assertEquals(form.cls.getSimpleName(), key + form.type, str(kept, key));
            assertEquals("the form is cleared", "", text(screen, form.ids[0]).getText().toString());
            // gallery picks are sent as JPEG thumbnails, crops as the cropped file
            if (form.type == 1) {
                // Picture 0 is 1 px wide and picture 1 is 2 px wide, so the JPEG sizes show which
                // picture landed in which slot.
                assertEquals("JPEG 1x1", picture(str(kept, "photo_jsx_1_str")));
                assertEquals("JPEG 2x1", picture(str(kept, "photo_jsx_2_str")));
            } else if (form.type == 2) {
                // Picture 2 is 3 px wide.
                assertEquals("JPEG 3x1", picture(str(kept, "photo_jsx_1_str")));
            } else if (form.type == 3) {
                // These are sent as the exact PNG bytes, unlike the JPEG thumbnails above. The
                // fingerprint slot was never filled, so it has no value.
                assertArrayEquals(png(0), get(str(kept, "photo_hkb_str")));
                assertArrayEquals(png(1), get(str(kept, "photo_user_str")));
                assertNull(str(kept, "photo_finger_str"));
            }
        }
    }

    @Test
    public void eachGuideShowsItsFormsPageWhoseLinksOpenInPlace() throws Exception {
        WebView web = null;
        for (Form form : FORMS) {
            // Every screen is built directly here, including those the hall grid opens.
            Activity screen = Robolectric.buildActivity(form.cls).setup().get();
            screen.findViewById(form.flow).performClick();
            HallWebActivity guide = open(shadowOf(screen).getNextStartedActivity(), HallWebActivity.class);
            web = guide.findViewById(R.id.activity_hall_web);
            // The guide URL depends only on the type. For example, type 4 loads server.url() +
            // "api/table/4/html".
            String url = server.url() + "api/table/" + form.type + "/html";
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
        }
        // `web` is the guide of the last form. Returning false lets the WebView load the server
        // page itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "api/table/1/html"));
        // Returning true means the client handles the URL and the WebView does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://scan/#Intent;end"));
    }

    @Test
    public void aFormWithoutARequiredFieldIsRefused() throws Exception {
        Office3Activity screen = Robolectric.buildActivity(Office3Activity.class).setup().get();
        // The phone and content are filled but the name is left empty.
        text(screen, R.id.activity_office3_phone).setText("13800000001");
        text(screen, R.id.activity_office3_content).setText("咨询");
        int before = forms().size();
        screen.findViewById(R.id.activity_office3_btn).performClick();
        TestServer.waitFor(() -> "请填写姓名".equals(ShadowToast.getTextOfLatestToast()));
        // A refused form keeps what was typed, and no row is added.
        assertEquals("13800000001", text(screen, R.id.activity_office3_phone).getText().toString());
        assertEquals(before, forms().size());
    }

    @Test
    public void aSentBackFormOfEachTypeIsShownEditedAndResentAsWaiting() throws Exception {
        // Indexed by type - 1. Types 9 and 10 both reopen in the Office9ReturnActivity screen.
        List<Class<? extends Activity>> screens = Arrays.asList(Office0ReturnActivity.class, Office1ReturnActivity.class,
                Office2ReturnActivity.class, Office3ReturnActivity.class, Office4ReturnActivity.class, Office5ReturnActivity.class,
                Office6ReturnActivity.class, Office7ReturnActivity.class, Office9ReturnActivity.class, Office9ReturnActivity.class);
        // Types 1 and 2 share the type-1 name field and button, as on the new-form screens. Their
        // reply views are separate.
        int[] names = {R.id.activity_office0_name, R.id.activity_office0_name, R.id.activity_office2_name, R.id.activity_office3_name,
                R.id.activity_office4_name, R.id.activity_office5_name, R.id.activity_office6_name, R.id.activity_office7_name,
                R.id.activity_office9_name, R.id.activity_office9_name};
        int[] buttons = {R.id.activity_office0_btn, R.id.activity_office0_btn, R.id.activity_office2_btn, R.id.activity_office3_btn,
                R.id.activity_office4_btn, R.id.activity_office5_btn, R.id.activity_office6_btn, R.id.activity_office7_btn,
                R.id.activity_office9_btn, R.id.activity_office9_btn};
        int[] replies = {R.id.activity_office0_return_content, R.id.activity_office1_return_content,
                R.id.activity_office2_return_content, R.id.activity_office3_return_content, R.id.activity_office4_return_content,
                R.id.activity_office5_return_content, R.id.activity_office6_return_content, R.id.activity_office7_return_content,
                R.id.activity_office9_return_content, R.id.activity_office9_return_content};
        // The same existing picture is given to every form, so the photo picker can be checked to
        // receive it.
        String letter = server.url() + "uploads/hall-letter.png";
        // The ten inserts below are expected to take the ids first to first + 9, in type order.
        int first = forms().stream().mapToInt(f -> num(f, "id")).max().getAsInt() + 1;
        for (int type = 1; type <= 10; type++) {
            // Status -1 marks a form sent back with a reply. The row fills the keys that any of
            // the ten screens may read.
            server.store.insert("hall_forms", StubServer.obj("user_id", 1, "type", type, "status", -1,
                    "created_at", "2024-04-01 08:00:00", "content_reply", "请补充材料" + type, "name", "退回" + type,
                    "peo_card", "150783198403120015", "address_from", "甲地", "address_to", "乙地", "address", "中央路",
                    "telephone", "13800000001", "phone", "13800000001", "content", "咨询", "country_to", "蒙古国",
                    "photo_jsx_1_str", letter, "photo_hkb_str", letter));
        }
        // Keep the controller so the list can be paused and resumed later to reload it.
        ActivityController<FormIndexActivity> index = Robolectric.buildActivity(FormIndexActivity.class).setup();
        ListView list = index.get().findViewById(R.id.activity_form_list);
        // The adapter is set only after the list has loaded.
        TestServer.waitFor(() -> list.getAdapter() != null);
        // Form 4 belongs to someone else. `row` returns -1 when no list item has that id.
        assertEquals("another user's form is not listed", -1, row(list, 4));
        // Form 2 is already answered and shows as finished. The end of the test opens it.
        assertEquals("办结", label(list, row(list, 2), R.id.item_feedback_state));
        for (int type = 1; type <= 10; type++) {
            int id = first + type - 1, position = row(list, id);
            assertEquals(TITLES[type - 1], label(list, position, R.id.item_feedback_name));
            assertEquals("退回重填", label(list, position, R.id.item_feedback_state));
            list.performItemClick(null, position, position);
            // `open` first checks that the row started the screen expected for this type.
            Activity screen = open(shadowOf(index.get()).getNextStartedActivity(), screens.get(type - 1));
            TextView name = text(screen, names[type - 1]);
            // The screen fills its fields after an asynchronous load, so wait until the name
            // arrives.
            TestServer.waitFor(() -> name.getText().length() > 0);
            assertEquals("退回" + type, name.getText().toString());
            assertEquals("请补充材料" + type, text(screen, replies[type - 1]).getText().toString());
            // A sent-back form keeps its submit button visible. An answered form hides it, as
            // checked at the end.
            assertEquals(View.VISIBLE, screen.findViewById(buttons[type - 1]).getVisibility());
            if (type <= 3) {
                // Types 1 to 3 have a photo button. It must start the picker with the form's
                // current picture: under "photo" for type 3, and under "photo_jsx_1_str"
                // otherwise.
                screen.findViewById(type == 3 ? R.id.activity_office2_booklet : R.id.activity_office0_letter).performClick();
                ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
                assertEquals(letter, request.intent.getStringExtra(type == 3 ? "photo" : "photo_jsx_1_str"));
                List<Class<? extends Activity>> pickers = Arrays.asList(Office0ImageActivity.class, Office1ImageActivity.class,
                        Office2ImageActivity.class);
                Activity photos = open(request.intent, pickers.get(type - 1));
                photos.findViewById(R.id.activity_office_image1).performClick();
                // Picks picture `type`, which is `type + 1` px wide, so the picture that was
                // resent can be identified.
                TestMedia.pick(photos, type);
                photos.findViewById(R.id.right).performClick();
                // Robolectric does not route results back, so the picker's result is passed to the
                // form's result callback by hand.
                shadowOf(screen).receiveResult(request.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
            }
            name.setText("重填" + type);
            ShadowToast.reset();
            screen.findViewById(buttons[type - 1]).performClick();
            TestServer.waitFor(() -> DONE.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(screen.isFinishing());
            // A resend updates the same row in place instead of adding a new one. The status goes
            // back to waiting.
            JsonObject kept = server.store.byId("hall_forms", id);
            assertEquals(1, num(kept, "status"));
            assertEquals("重填" + type, str(kept, "name"));
            if (type <= 3) {
                assertArrayEquals(png(type), get(str(kept, type == 3 ? "photo_hkb_str" : "photo_jsx_1_str")));
            }
        }
        // Pause and resume so the list reloads and shows the changed status.
        index.pause().resume();
        TestServer.waitFor(() -> "待处理".equals(label(list, row(list, first), R.id.item_feedback_state)));

        // Form 2 opens in the Office3ReturnActivity screen, with the stored reply text and no
        // submit button.
        list.performItemClick(null, row(list, 2), 0);
        Activity answered = open(shadowOf(index.get()).getNextStartedActivity(), Office3ReturnActivity.class);
        TestServer.waitFor(() -> text(answered, R.id.activity_office3_name).getText().length() > 0);
        assertEquals("已转司法所，调解员将与您电话联系。", text(answered, R.id.activity_office3_return_content).getText().toString());
        assertEquals(View.GONE, answered.findViewById(R.id.activity_office3_btn).getVisibility());
    }

    private List<JsonObject> forms() {
        // Returns the stub server's table, read again on each call. Counts taken before and after
        // a submit show whether a row was added.
        return server.store.table("hall_forms");
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // Checks where the intent leads before building the screen, so a wrong destination fails
        // here instead of later.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The list position of the form with that id, or -1. */
    private static int row(ListView list, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by form id, not by position, so the check holds whatever order
            // the list uses.
            if (((FormIndexBean.DataBean) list.getAdapter().getItem(i)).getId() == id) return i;
        }
        return -1;
    }

    private static String label(ListView list, int position, int id) {
        // Builds a fresh row view for the position, with no view to recycle, and reads one of its
        // labels.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static byte[] get(String url) throws Exception {
        // The URLs point at the stub server. The whole body is read, so uploads can be compared
        // byte for byte.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) out.write(b);
            return out.toByteArray();
        }
    }

    /** The format and size of the picture at the url, e.g. "JPEG 2x1". */
    private static String picture(String url) throws Exception {
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(get(url)));
        // Takes the first reader that recognises the bytes. Its format name and the size of image
        // 0 make up the result.
        ImageReader reader = ImageIO.getImageReaders(in).next();
        reader.setInput(in);
        return reader.getFormatName() + " " + reader.getWidth(0) + "x" + reader.getHeight(0);
    }

    /** Picture i of the gallery: a PNG i + 1 px wide and 1 px high, so each is known by its width. */
    private static byte[] png(int i) {
        return TestMedia.png(i + 1, 1);
    }
}
