/*
 * start() resolves the launcher class through the package manager, builds it with Robolectric's
 * full setup and hands it to follow, which idles the main looper and switches to each activity the
 * current one starts until none arrive for a while. show then prints the visible text tree and
 * draws the decor view into a bitmap. The sign-in step types into the login fields, clicks, and
 * follows again from that screen. After the test, TestServer.settle runs.
 */
package com.alvara.zhalan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvara.zhalan.home.HomeActivity;
import com.alvara.zhalan.login.LoginActivity;
import com.yanzhenjie.permission.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's launcher activity under Robolectric against the stub server
 * (the one named by -Dzhalan.api, else one started here), follows the screens it opens, prints
 * what the last one shows and writes it to target/screens/. With -Dzhalan.phone and -Dzhalan.password
 * it then signs in on the sign-in screen and shows where that leads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @After
    public void settle() throws Exception {
        TestServer.settle();
    }

    @Test
    public void start() throws Exception {
        // A server is started here only when zhalan.api names none.
        if (System.getProperty("zhalan.api") == null) TestServer.start();
        // the person at the device allows what the app asks for
        for (String[] group : new String[][]{Permission.STORAGE, Permission.PHONE, Permission.CAMERA, Permission.LOCATION}) {
            // Granted before the first activity is built, so permission checks made while starting
            // already pass.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(group);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity.
        assertNotNull("no launcher activity", launch);
        // setup() drives the activity through create, start and resume, so its startup work is
        // queued before follow idles the looper.
        Activity screen = follow(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get());
        show(screen, "start");
        assertEquals("with no saved token the app asks to sign in", LoginActivity.class, screen.getClass());
        String phone = System.getProperty("zhalan.phone");
        if (phone != null && screen instanceof LoginActivity) {
            ((EditText) screen.findViewById(R.id.activity_login_name)).setText(phone);
            ((EditText) screen.findViewById(R.id.activity_login_password)).setText(System.getProperty("zhalan.password", ""));
            screen.findViewById(R.id.activity_login_btn).performClick();
            screen = follow(screen);
            show(screen, "signed-in");
            assertEquals(HomeActivity.class, screen.getClass());
        }
    }

    /** Runs the app for a while and follows each activity it starts; returns the one on top. */
    private static Activity follow(Activity screen) throws Exception {
        // Twenty rounds of idle plus 100 ms give about two seconds with no new screen before
        // returning; a switch sets i to 0, so after the loop's i++ another 19 rounds follow. The
        // sleep gives work on other threads time to post back to the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // getNextStartedActivity removes the intent it returns, so each start is followed
            // once; intents without a component are skipped, and only the current screen's starts
            // are watched.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                screen = c.setup().get();
                i = 0;
            }
        }
        return screen;
    }

    private static void show(Activity screen, String name) throws Exception {
        System.out.println("== screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        texts(root, text);
        System.out.println(text.toString().trim());
        // 720 by 1280 pixels is the configured 360 by 640 dp at the xhdpi factor of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/screens on first
        // use, and the same name overwrites the earlier picture.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== picture: " + out.getPath());
    }

    private static void texts(View v, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its text is printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field shows its hint in brackets, and newlines become spaces so each view's
            // text stays on one line.
            String s = t.getText().length() > 0 ? t.getText().toString() : (t.getHint() != null ? "[" + t.getHint() + "]" : "");
            if (!s.isEmpty()) out.append(s.replace('\n', ' ')).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
