/*
 * Tests for the analytics pipeline under Robolectric. Events logged through the singleton handler
 * become rows in the analytics database, and a sync request posts them as one JSON batch to an
 * embedded HTTP server whose address goes into the debug settings. The first test drives one
 * failed upload, then a screen-off broadcast that triggers a successful one, checking the failure
 * counters and that the rows are deleted. The second test checks launch properties and home-screen
 * item type names. The static handler is cleared before the class and after each test, so each
 * test's application builds its own.
 */
package com.selvirex.simplesearchlauncher.analytics;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.selvirex.launcher3.AppInfo;
import com.selvirex.launcher3.FolderInfo;
import com.selvirex.launcher3.LauncherAppState;
import com.selvirex.launcher3.LauncherTestCase;
import com.selvirex.launcher3.ShortcutInfo;
import com.selvirex.launcher3.compat.LauncherAppsCompat;
import com.selvirex.launcher3.compat.UserHandleCompat;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsDatabaseHelper.LogInfo;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsDatabaseHelper.LogType;
import com.selvirex.simplesearchlauncher.utils.DebugUtil;
import com.selvirex.simplesearchlauncher.widget.PendingAddWidgetInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler.generateAppLaunchProperties;
import static com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler.getHomescreenItemType;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends LauncherTestCase {

    /**
     * Request bodies the server received, in arrival order; copy-on-write because the server
     * thread appends while the test thread reads.
     */
    private final List<String> mPosts = new CopyOnWriteArrayList<>();
    /**
     * HTTP status the server answers with; volatile so a change made by the test thread is seen by
     * the server thread on the next request.
     */
    private volatile int mStatus;
    private HttpServer mServer;

    /** The handler is a process singleton: each test's application starts its own. */
    @BeforeClass
    public static void forgetAnalyticsHandler() {
        // Nulling the static field through reflection makes the next getInstance call build a new
        // handler.
        ReflectionHelpers.setStaticField(AnalyticsHandler.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Null when the test never started a server; stop(0) shuts down without waiting for
        // exchanges.
        if (mServer != null) mServer.stop(0);
        forgetAnalyticsHandler();
    }

    @Test
    public void eventsAreStoredAndUploadedInBatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsHandler handler = AnalyticsHandler.getInstance();
        AnalyticsDatabaseHelper db = new AnalyticsDatabaseHelper(app);
        handler.logEvent("ev_test", new AnalyticsHandler.EventProp().add("source", "test"));
        // Two rows are expected: an app-creation event that is already stored before ev_test, then
        // ev_test. settle also waits for the AsyncTask pool, where the writes run.
        settle(() -> db.getLogs(20).size() == 2);
        List<LogInfo> logs = db.getLogs(20);
        assertEquals("ev_app_on_create", new JSONObject(logs.get(0).data).getString("event"));
        JSONObject event = new JSONObject(logs.get(1).data);
        assertEquals("ev_test", event.getString("event"));
        assertEquals(handler.getAnalyticsId(), event.getString("user_id"));
        assertEquals("test", event.getJSONObject("properties").getString("source"));

        // Three rows exist before the failed upload and two remain after it, each with one
        // failure, so the row preset to 10 failures is expected to leave the database.
        logs.get(0).numFailures = 10;
        db.updateLog(logs.get(0));
        // A people-attribute row is expected to show up as batch.user.properties rather than in
        // the events array.
        db.insertLog(LogType.PEOPLE_ATTR, "{\"key\":\"plan\",\"value\":\"free\"}");
        startServer();
        mStatus = 500;
        // The no-argument call near the end posts nothing for one pending row, while this form is
        // expected to post at once.
        handler.requestLogsSync(true);
        settle(() -> mPosts.size() == 1);
        JSONObject batch = new JSONObject(mPosts.get(0));
        assertEquals(2, batch.getJSONArray("events").length());
        assertEquals("free", batch.getJSONObject("user").getJSONObject("properties").getString("plan"));
        assertTrue(batch.has("upload_time"));
        logs = db.getLogs(20);
        assertEquals(2, logs.size());
        assertEquals(1, logs.get(0).numFailures);
        assertEquals(1, logs.get(1).numFailures);

        mStatus = 200;
        // The screen-off broadcast alone is expected to start the next upload; a 200 answer then
        // deletes every stored row.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle(() -> mPosts.size() == 2);
        assertTrue(db.getLogs(20).isEmpty());

        handler.ev("ev_after_upload");
        settle(() -> db.getLogs(20).size() == 1);
        handler.requestLogsSync();
        // settle(true) returns as soon as the pool is idle, so the sleep gives any upload time to
        // reach the server before the count is checked.
        Thread.sleep(200);
        settle(() -> true);
        assertEquals(2, mPosts.size());
        db.close();
    }

    @Test
    public void launchPropertiesAndHomescreenItemTypes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName mail = installApp("com.example.mail", "Mail");
        // With an explicit component, launch_class_name is taken from it and the given source is
        // passed through.
        JSONObject explicit = generateAppLaunchProperties(app, new Intent().setComponent(mail), "all_apps").getProps();
        assertEquals("com.example.mail.Main", explicit.getString("launch_class_name"));
        assertEquals("all_apps", explicit.getString("launch_source"));
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
        // The implicit ACTION_SEND intent has to resolve through the filter added above to the
        // same activity.
        JSONObject resolved = generateAppLaunchProperties(app, new Intent(Intent.ACTION_SEND), null).getProps();
        assertEquals("com.example.mail.Main", resolved.getString("launch_class_name"));

        UserHandleCompat user = UserHandleCompat.myUserHandle();
        AppInfo appInfo = new AppInfo(app, LauncherAppsCompat.getInstance(app).resolveActivity(new Intent().setComponent(mail), user),
                user, LauncherAppState.getInstance().getIconCache(), null);
        assertEquals("app", getHomescreenItemType(appInfo));
        assertEquals("widget", getHomescreenItemType(new PendingAddWidgetInfo()));
        assertEquals("folder", getHomescreenItemType(new FolderInfo()));
        Uri contact = Uri.parse("content://com.selvirex/contact/42");
        // Only the custom view-entity action makes a shortcut a contact; the same URI under
        // ACTION_VIEW below is typed as an app.
        assertEquals("contact", getHomescreenItemType(shortcut(new Intent("com.selvirex.ACTION_VIEW_ENTITY", contact))));
        assertEquals("app", getHomescreenItemType(shortcut(new Intent(Intent.ACTION_VIEW, contact))));
    }

    private static ShortcutInfo shortcut(Intent intent) {
        return new ShortcutInfo(intent, "", "", null, UserHandleCompat.myUserHandle());
    }

    private void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back in the URL below; backlog 0
        // means the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/events", exchange -> {
            mPosts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(mStatus, -1);
            exchange.close();
        });
        mServer.start();
        DebugUtil.setSetting(DebugUtil.KEY_ANALYTICS_URL,
                "http://127.0.0.1:" + mServer.getAddress().getPort() + "/events");
    }

    /** Waits, bounded, until the condition holds and no background task is running. */
    private static void settle(BooleanSupplier condition) throws InterruptedException {
        // getActiveCount shows whether a database or upload task is still running on the AsyncTask
        // pool.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // 250 rounds of 20 ms bound the wait at about 5 seconds.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() && pool.getActiveCount() == 0) {
                // A second idle delivers main-thread callbacks that the just-finished background
                // task posted.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
