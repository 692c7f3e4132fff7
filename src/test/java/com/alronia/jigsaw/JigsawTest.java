/*
 * Tests the prediction row, the news list and image URL choice against a local HttpServer.
 * startServer logs each request as method, path and X-ID header, serves FEED for /feed.json and
 * PREDICTIONS for any other path, takes the /predict status from mPredictStatus, and points the
 * DebugUtil API, feed and analytics URLs at itself. Tests build a fresh Jigsaw, give it to a
 * Launcher through startLauncher, and poll with waitFor while idling the main looper, then check
 * the views and the request log.
 */
package com.alronia.jigsaw;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alronia.jigsaw.services.images.DelegatingImageResolver;
import com.alronia.jigsaw.services.images.ExternalImageResolver;
import com.alronia.jigsaw.services.images.ImageResolver;
import com.alronia.jigsaw.services.images.models.EvieImage;
import com.alronia.jigsaw.services.integrations.evie.predictions.PredictiveAppsStore;
import com.alronia.jigsaw.services.integrations.flipboard.FlipboardNewsStore;
import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.BaseApplication;
import com.selvirex.launcher3.Launcher;
import com.selvirex.launcher3.LauncherTestCase;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler;
import com.selvirex.simplesearchlauncher.utils.DebugUtil;
import com.selvirex.simplesearchlauncher.view.BadgeableAppIcon;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JigsawTest extends LauncherTestCase {

    /**
     * com.example.gone is never installed, so the expected row keeps Maps and Dialer from this
     * list, drops gone, and fills up with Messages, Camera and Settings without repeating Dialer.
     */
    private static final String PREDICTIONS = "{\"predictions\":["
            + "{\"package\":\"com.example.maps\",\"activity\":\"com.example.maps.Main\"},"
            + "{\"package\":\"com.example.gone\",\"activity\":\"com.example.gone.Main\"},"
            + "{\"package\":\"com.example.dialer\",\"activity\":\"com.example.dialer.Main\"}]}";
    /**
     * Only the second item has an image.
     */
    private static final String FEED = "{\"items\":[{\"title\":\"First\",\"url\":\"u1\"},"
            + "{\"title\":\"Second\",\"url\":\"u2\",\"image\":\"i2\"}]}";

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because the server thread appends while the test thread reads.
     */
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the server thread reads it after a test changes it.
     */
    private volatile int mPredictStatus = 200;
    private HttpServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            mRequests.add(exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("X-ID"));
            byte[] body = (path.equals("/feed.json") ? FEED : PREDICTIONS).getBytes(StandardCharsets.UTF_8);
            // Only /predict uses the changeable status; every other path gets 200.
            exchange.sendResponseHeaders(path.equals("/predict") ? mPredictStatus : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        // The trailing slash makes API paths such as predict resolve under the base.
        DebugUtil.setSetting(DebugUtil.KEY_JIGSAW_API_URL, base + "/");
        DebugUtil.setSetting(DebugUtil.KEY_NEWS_FEED_URL, base + "/feed.json");
        DebugUtil.setSetting(DebugUtil.KEY_ANALYTICS_URL, base + "/events");
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void predictionsThenDefaultsReachHomeRowAndFailuresRepublishLastGoodList() throws Exception {
        // No default filter, so Maps can only reach the row through the prediction list.
        installApp("com.example.maps", "Maps");
        // Dialer, SMS with the smsto scheme, camera capture and settings are registered as
        // handlers of their actions.
        installDefault("com.example.dialer", "Dialer", new IntentFilter(Intent.ACTION_DIAL));
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addDataScheme("smsto");
        installDefault("com.example.sms", "Messages", sms);
        installDefault("com.example.camera", "Camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        installDefault("com.example.settings", "Settings", new IntentFilter(Settings.ACTION_SETTINGS));
        Jigsaw jigsaw = newJigsaw();
        PredictiveAppsStore store = jigsaw.getPredictiveAppsStore();
        List<Object> updates = new CopyOnWriteArrayList<>();
        // Records each published value; more than one update is awaited below.
        store.addListener((s, value) -> updates.add(value));

        Launcher launcher = startLauncher(jigsaw);
        ViewGroup row = launcher.findViewById(R.id.predicted_apps_row);
        List<String> expected = asList("Maps", "Dialer", "Messages", "Camera", "Settings");
        waitFor(() -> updates.size() > 1);
        assertEquals(expected, labels(row));
        // Exactly one prediction call, carrying the analytics id as X-ID.
        assertEquals(asList("GET /predict " + AnalyticsHandler.getInstance().getAnalyticsId()), calls("GET /predict"));

        // An immediate second refresh makes no new call.
        store.refresh();
        settle();
        assertEquals(1, calls("GET /predict").size());

        mPredictStatus = 500;
        int published = updates.size();
        // Moving the clock 30 minutes lets refresh reach the network again; the 500 answer still
        // publishes an update, and the row keeps the earlier list.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        store.refresh();
        waitFor(() -> updates.size() > published);
        assertEquals(2, calls("GET /predict").size());
        assertEquals(expected, labels(row));

        // With the server stopped the request cannot connect, yet an update is still published and
        // the row is unchanged.
        mServer.stop(0);
        int publishedBeforeFailure = updates.size();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        store.refresh();
        waitFor(() -> updates.size() > publishedBeforeFailure);
        assertEquals(expected, labels(row));

        // Clicking the first icon starts the Maps component named in the prediction.
        row.getChildAt(0).performClick();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void newsFeedReachesHeadlinesAndDisabledStoreMakesNoCall() throws Exception {
        Launcher launcher = startLauncher(newJigsaw());
        ViewGroup news = launcher.findViewById(R.id.news_list);
        waitFor(() -> news.getChildCount() == 2);
        assertEquals("First", ((TextView) news.getChildAt(0)).getText().toString());
        assertEquals("Second", ((TextView) news.getChildAt(1)).getText().toString());

        assertEquals(1, calls("GET /feed.json").size());
        // A store built with false makes no request.
        new FlipboardNewsStore(mApp, false).refresh();
        settle();
        assertEquals(1, calls("GET /feed.json").size());
    }

    @Test
    public void imageUrlForWidthAndResolverOrder() {
        String base = "http://127.0.0.1/a/";
        // The assertions trace as 50 to w100, 100 to w400 and 400 to orig: the first w version
        // wider than the request wins, orig comes after, and h50 is never chosen.
        EvieImage image = new EvieImage().setBaseUrl(base).setVersions(asList("h50", "w100", "w400", "orig"));
        assertEquals(base + "w100", image.getUrl(50));
        assertEquals(base + "w400", image.getUrl(100));
        assertEquals(base + "orig", image.getUrl(400));
        // Without versions the base URL comes back as is; without a base URL the result is null.
        assertEquals(base, new EvieImage().setBaseUrl(base).getUrl(100));
        assertNull(new EvieImage().setVersions(asList("w100")).getUrl(50));

        // The application's resolver picks w400 for width 200 and gives null for an empty image.
        ImageResolver resolver = ((BaseApplication) mApp).getJigsaw().getImageResolver();
        assertEquals(Uri.parse(base + "w400"), resolver.resolve(image, 200));
        assertNull(resolver.resolve(new EvieImage(), 200));
        Uri fallback = Uri.parse(base + "fallback");
        // When the external resolver gives null, the chain falls back to the second resolver.
        ImageResolver chain = new DelegatingImageResolver(new ExternalImageResolver(), (i, width) -> fallback);
        assertEquals(Uri.parse(base + "w400"), chain.resolve(image, 200));
        assertEquals(fallback, chain.resolve(new EvieImage(), 200));
    }

    private Jigsaw newJigsaw() {
        // A new instance reads the DebugUtil URLs set in startServer.
        return new Jigsaw(mApp, AnalyticsHandler.getInstance(), new OkHttpClient());
    }

    /**
     * The application built its Jigsaw before a test could point DebugUtil at the local server, so
     * the Launcher is given one built afterwards, in place of the injected one, before it resumes.
     */
    private static Launcher startLauncher(Jigsaw jigsaw) {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).create();
        Launcher launcher = controller.get();
        launcher.mJigsaw = jigsaw;
        // The launcher listens to the new stores, whose updates fill the row and news list the
        // tests read.
        jigsaw.getPredictiveAppsStore().addListener(launcher);
        jigsaw.getFlipboardNewsStore().addListener(launcher);
        // The rest of the lifecycle runs only after the swap, so resuming uses the new Jigsaw.
        controller.start().postCreate(null).resume().visible();
        return launcher;
    }

    private void installDefault(String packageName, String label, IntentFilter filter) throws Exception {
        // Implicit intents only resolve to activities that declare the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(installApp(packageName, label), filter);
    }

    /**
     * A prefix such as "GET /predict" counts matching requests whatever their X-ID.
     */
    private List<String> calls(String prefix) {
        List<String> calls = new ArrayList<>();
        for (String request : mRequests) {
            if (request.startsWith(prefix)) {
                calls.add(request);
            }
        }
        return calls;
    }

    private static List<String> labels(ViewGroup row) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // The icon's child at index 1 holds the label text.
            labels.add(((TextView) ((BadgeableAppIcon) row.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return labels;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds, then asserts so a timeout fails the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Idles a fixed ten rounds with no condition, giving a refresh time to make a call that must
     * not happen.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
