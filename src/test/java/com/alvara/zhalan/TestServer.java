package com.alvara.zhalan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvara.library.utils.AppClient;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.stubserver.Store;
import com.alvara.zhalan.stubserver.StubServer;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub server for tests: started once per class loader (once per JVM, or per Robolectric sandbox)
 * on a free loopback port, before ApiHttp loads; the city portal and the file preview point at their stand-in pages.
 * Also the screen helpers that the tests share.
 */
public class TestServer {
    private static StubServer server;

    /** Call before anything touches ApiHttp. */
    public static synchronized StubServer start() {
        // Only the first call in a class loader starts the server. The synchronized method makes
        // concurrent first calls share one instance.
        if (server == null) {
            // Port 0 lets the system pick a free port. url() then carries the chosen port into the
            // properties below.
            server = StubServer.start(0);
            System.setProperty("zhalan.api", server.url());
            System.setProperty("zhalan.portal", server.url() + "portal");
            System.setProperty("zhalan.preview", server.url() + "preview?i=local");
            // BASE_URL is fixed when its class loads. If it differs from the stub URL, the
            // properties above came too late to take effect, so the run stops here instead of
            // sending requests to another host.
            if (!AppClient.BASE_URL.equals(server.url())) throw new IllegalStateException("ApiHttp was loaded before TestServer.start()");
        }
        return server;
    }

    /** A fresh token for a seeded user, also put in ContentsBean.token. */
    public static String signIn(String phone) {
        Store db = start().store;
        ContentsBean.token = db.issueToken(db.first("users", u -> phone.equals(Store.str(u, "email"))));
        return ContentsBean.token;
    }

    /**
     * Lets the requests a test leaves under way finish and hands their results to that test's
     * screens, so that none of them reaches the next test's main looper.
     */
    public static void settle() throws InterruptedException {
        // The client's dispatcher is the only place the running-call count can be read, so the
        // call factory is cast to OkHttpClient.
        Dispatcher calls = ((OkHttpClient) AppClient.BaseRetrofit.callFactory()).dispatcher();
        long deadline = System.currentTimeMillis() + 5_000;
        // Stops after three polls in a row with no running call, about 60 ms of quiet. A callback
        // run by idle() can start a new request, which resets the count. After 5 s it returns
        // without failing.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            // Runs the callbacks that finished calls posted, so their results land on this test's
            // screens.
            shadowOf(Looper.getMainLooper()).idle();
            quiet = calls.runningCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** Runs the paused main looper until done holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // done is checked before each round, so a condition that already holds returns at once.
        // The AssertionError fails the test after 10 s.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * The list's next load-more fails; scrolling to the end again asks for it once more, and the
     * list then holds rows items.
     */
    public static void loadMoreAfterAFailure(RecyclerView list, int rows) throws InterruptedException {
        StubServer s = start();
        // The wait below relies on the server bringing this back to 0 once it has failed one
        // request.
        s.failing.set(1);
        list.scrollBy(0, 100_000);
        waitFor(() -> s.failing.get() == 0);
        // Lets the failed response reach the list before retrying, so the retry is not swallowed
        // by a load still under way.
        settle();
        // Leaving the end and scrolling back makes it count as a new arrival at the end, which
        // asks for the page again.
        list.scrollBy(0, -1);
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    /** Opens a screen whose first load fails; its loading dialog must be closed again. */
    public static void openWhileTheFirstLoadFails(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        start().failing.set(1);
        Robolectric.buildActivity(type, intent).setup();
        settle();
        // The latest dialog is taken to be the loading dialog this screen opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The screen of that type, set up from the intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that from started last, which must be of that type, set up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The screen's list: the first LRecyclerView it shows. */
    public static LRecyclerView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    private static LRecyclerView list(View v) {
        if (v instanceof LRecyclerView) return (LRecyclerView) v;
        // Depth-first in child order, so the first list found wins. Returns null when none is
        // found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            LRecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The row at that position of the screen's list, scrolled into view. */
    public static View row(Activity a, int position) {
        list(a).scrollToPosition(position);
        // Idles so the scroll is laid out before the holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
