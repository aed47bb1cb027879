package com.alvara.zhalan;

import android.os.Looper;

import com.alvara.library.utils.AppClient;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.stubserver.Store;
import com.alvara.zhalan.stubserver.StubServer;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stub server for tests: started once per class loader (once per JVM, or per Robolectric sandbox)
 * on a free loopback port, before ApiHttp loads; the city portal points at its stand-in page.
 */
public class TestServer {
    private static StubServer server;

    /** Call before anything touches ApiHttp. */
    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("zhalan.api", server.url());
            System.setProperty("zhalan.portal", server.url() + "portal");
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
        Dispatcher calls = ((OkHttpClient) AppClient.BaseRetrofit.callFactory()).dispatcher();
        long deadline = System.currentTimeMillis() + 5_000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = calls.runningCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** Runs the paused main looper until done holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
