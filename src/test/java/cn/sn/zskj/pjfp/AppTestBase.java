/*
 * Gives each Robolectric test its own StubServer on a free port and routes the app's HTTP traffic
 * to it by setting the JVM proxy properties. Requests keep their real URLs but reach the local
 * server. serveMalformed can switch the proxy to a second server partway through a test, and both
 * servers are stopped afterwards. The static helpers drive the main looper, where OKHttpUtil posts
 * its callbacks, and wrap common Robolectric steps: starting activities, typing, clicking, reading
 * text and toasts, and storing a logged-in user.
 */
package cn.sn.zskj.pjfp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import cn.sn.zskj.pjfp.utils.SpUtils;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh stand-in server for each test and points the app's web calls at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;
    private HttpServer malformed;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick any free port, which is read back through server.port().
        server = StubServer.start(0);
        // These proxy properties are JVM-wide and used by the default proxy selection. Every
        // plain-http request therefore goes to this server, whatever host it names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        // Set only when the test called serveMalformed.
        if (malformed != null) malformed.stop(0);
    }

    /** Points the app's web calls at a server whose every answer is "{}", JSON without the expected fields. */
    protected void serveMalformed() throws Exception {
        malformed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        malformed.createContext("/", ex -> {
            // The content length of 2 matches the two bytes of "{}".
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        malformed.start();
        // Pooled keep-alive connections would still lead to the first server. Evicting them forces
        // the next request to reconnect through the new proxy port.
        ConnectionPool.getDefault().evictAll();
        System.setProperty("http.proxyPort", String.valueOf(malformed.getAddress().getPort()));
    }

    /** Idles the main looper until the condition holds (the app's web answers arrive there). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows ten seconds in total before failing with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything posted to the main looper so far, including web callbacks, before
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Waits for the next web answer or failure to be posted to the main looper, then runs it. */
    protected static void awaitReply() throws Exception {
        // Sleeps while the main looper has nothing queued, for up to ten seconds, then runs
        // whatever has arrived. On timeout it returns without failing.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        // Gives the text of the most recent toast that ShadowToast recorded.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next toast shown after ShadowToast.reset(). */
    protected static String awaitToast() throws Exception {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected void logIn(long id, long typ, String name) {
        // Stores the id, typ and name in SpUtils, so screens opened afterwards see a logged-in
        // user.
        SpUtils.getInstance(app).setUserId(id);
        SpUtils.getInstance(app).setUserTyp(typ);
        SpUtils.getInstance(app).setUserName(name);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so it
        // is on screen when returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Sets the text directly, without key events or any change of focus.
     */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the view's click listener synchronously on the calling thread.
     */
    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static Intent nextStarted(Activity a) {
        // Takes the next activity started from a, or null if none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
