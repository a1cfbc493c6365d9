/*
 * Base class for the app's Robolectric tests. Before each test it points AppState.serverUrl at
 * StubServer; after it, it clears the login state and the ImageLoader singleton so that no test
 * sees another's session or loader. Its helpers let a test wait for background work, build urls of
 * served files, aim the app at a closed port or at a fixed reply, and read preferences and started
 * screens.
 */
package activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.network.AppState;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Runs each test against the stub server, with the app's global state reset after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void pointAtStubServer() throws Exception {
        AppState.serverUrl = StubServer.start();
    }

    @After
    public void resetAppState() {
        AppState.loggedIn = false;
        AppState.token = null;
        // Destroying the loader lets MainActivity's isInited check initialise it again in the next
        // test.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Runs the main looper until done holds; work on other threads posts back to it. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds. Each round runs the main-looper tasks
        // posted by worker threads before checking again.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This last check makes a timeout fail the test instead of letting it go on to assert on
        // half-loaded state.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The url of a file the stub server serves. */
    static String serverFile(String name) {
        return AppState.serverUrl.replace("tzApp/_apk.action", "files/" + name);
    }

    /** Points the app at a port on this machine where no server listens. */
    static void pointAtNoServer() throws java.io.IOException {
        // Binding port 0 gets a free port. Closing the socket before the app uses it leaves
        // nothing listening there, so connections are refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            AppState.serverUrl = "https://localhost:" + socket.getLocalPort() + "/tzApp/_apk.action";
        }
    }

    /**
     * Created on first use and reused for the rest of the test run; each call only swaps the reply
     * bytes, which are volatile because the server's handler thread reads them.
     */
    private static HttpServer replyServer;
    private static volatile byte[] reply;

    /**
     * Points the app at a plain HTTP server on this machine that answers every post with reply
     * ("{base}" stands for its own url) and breaks off any other request halfway through guide1.pdf.
     */
    static void pointAtReply(String text) throws IOException {
        if (replyServer == null) {
            replyServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            replyServer.createContext("/", exchange -> {
                boolean post = "POST".equals(exchange.getRequestMethod());
                byte[] body = post ? reply : Files.readAllBytes(Paths.get("stubs/server/files/guide1.pdf"));
                // For a GET, length 0 makes HttpServer send a chunked body, so only half the PDF
                // is written before the exception aborts the exchange and a download sees a
                // truncated file.
                exchange.sendResponseHeaders(200, post ? body.length : 0);
                OutputStream out = exchange.getResponseBody();
                out.write(body, 0, post ? body.length : body.length / 2);
                out.flush();
                if (!post) {
                    throw new IOException("cut off"); // the server drops the connection mid-body
                }
                out.close();
            });
            replyServer.start();
        }
        String base = "http://127.0.0.1:" + replyServer.getAddress().getPort();
        reply = text.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        AppState.serverUrl = base + "/tzApp/_apk.action";
    }

    /** The app's own preferences, as PrefsHelper keeps them. */
    static SharedPreferences prefs() {
        // The preferences file "mydata" in private mode (0).
        return RuntimeEnvironment.getApplication().getSharedPreferences("mydata", 0);
    }

    /** The screen that an activity started last, by class name. */
    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call returns the next started
        // screen, or null when nothing more was started.
        return next == null ? null : next.getComponent().getClassName();
    }
}
