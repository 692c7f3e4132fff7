/*
 * Tests for notification badges under Robolectric. The controller singleton is wired to a
 * Launcher, and both badge-count broadcasts and the text of an intercepted app widget set badges
 * on icons in the predicted apps row. The controller's state follows the activity lifecycle. An
 * embedded HTTP server that answers every request with an empty items list is set as the
 * analytics, API and feed endpoint. Other tests cover when app settings may change, persistence
 * across a simulated process restart, and an upgrade step running once. restartProcess drops the
 * static singletons and the extractor map before and after each test.
 */
package com.selvirex.simplesearchlauncher.notification;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alronia.jigsaw.Jigsaw;
import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.Launcher;
import com.selvirex.launcher3.LauncherTestCase;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler;
import com.selvirex.simplesearchlauncher.notification.NotificationController.State;
import com.selvirex.simplesearchlauncher.notification.extractors.Extractor;
import com.selvirex.simplesearchlauncher.utils.DebugUtil;
import com.selvirex.simplesearchlauncher.utils.UpgradeUtil;
import com.selvirex.simplesearchlauncher.view.BadgeDrawable;
import com.selvirex.simplesearchlauncher.view.BadgeableAppIcon;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends LauncherTestCase {

    /**
     * Package names also serve as app labels, because installDefault installs each app under its
     * package name.
     */
    private static final String PHONE = "com.example.phone", CAMERA = "com.example.camera",
            MESSAGES = "com.example.messages", MAIL = "com.example.mail";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        restartProcess();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // 12 is the byte length of the JSON body written on the next line.
            exchange.sendResponseHeaders(200, 12);
            exchange.getResponseBody().write("{\"items\":[]}".getBytes());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        DebugUtil.setSetting(DebugUtil.KEY_ANALYTICS_URL, base + "events");
        DebugUtil.setSetting(DebugUtil.KEY_JIGSAW_API_URL, base);
        DebugUtil.setSetting(DebugUtil.KEY_NEWS_FEED_URL, base + "feed.json");
        // Binding must be allowed for the controller to bind the installed widget providers.
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        restartProcess();
    }

    @Test
    public void badgesFollowBroadcastsAndWidgetsOnHomeRow() throws Exception {
        installDefault(PHONE, Intent.ACTION_DIAL, null);
        installDefault(CAMERA, MediaStore.ACTION_IMAGE_CAPTURE, null);
        installDefault(MESSAGES, Intent.ACTION_SENDTO, "smsto");
        installWidget(MESSAGES, ".Unread");
        NotificationController controller = NotificationController.getInstance(app);
        controller.setEnabled(true);
        // Camera is disabled, so its later badge broadcast is expected to be ignored.
        controller.setAppEnabled(CAMERA, false);
        int[] refreshes = {0};
        // Counts local refresh broadcasts: one after the controller starts and another after each
        // later resume.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter("com.alronia.refresh_notifications"));

        // The Launcher is only created here so the Jigsaw instance can be injected before it
        // starts.
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).create();
        Jigsaw jigsaw = new Jigsaw(app, AnalyticsHandler.getInstance(), new OkHttpClient());
        List<Object> rows = new CopyOnWriteArrayList<>();
        // The first listener records each store update; the test waits for two before reading the
        // row.
        jigsaw.getPredictiveAppsStore().addListener((store, value) -> rows.add(value));
        jigsaw.getPredictiveAppsStore().addListener(launcher.get());
        launcher.get().mJigsaw = jigsaw;
        launcher.start().postCreate(null).resume().visible();
        assertEquals(State.RUNNING, controller.getState());
        // Up to 100 rounds of 50 ms, each idling the main looper so updates get delivered.
        for (int i = 0; i < 100 && rows.size() < 2; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, refreshes[0]);
        ViewGroup row = launcher.get().findViewById(R.id.predicted_apps_row);

        sendBadge(PHONE, 5);
        assertBadge(icon(row, PHONE), "5");
        sendBadge(PHONE, 120);
        // Counts above 99 are shown as "99+", and 0 removes the badge.
        assertBadge(icon(row, PHONE), "99+");
        sendBadge(PHONE, 0);
        assertFalse(badgeOf(icon(row, PHONE)).hasBadge());
        sendBadge(CAMERA, 3);
        assertFalse(badgeOf(icon(row, CAMERA)).hasBadge());

        RemoteViews views = new RemoteViews(MESSAGES, android.R.layout.simple_list_item_1);
        views.setTextViewText(android.R.id.text1, "Inbox: 7 unread");
        // The extractor's widget host view is reached by reflection so the test can push widget
        // content directly.
        AppWidgetHostView widget = ReflectionHelpers.getField(controller.getExtractor(MESSAGES), "mHostView");
        widget.updateAppWidget(views);
        idle();
        // The number in the widget text "Inbox: 7 unread" becomes the badge "7".
        assertBadge(icon(row, MESSAGES), "7");

        launcher.pause();
        // Pausing drops the controller to STARTED, resuming returns it to RUNNING, and destroying
        // stops it.
        assertEquals(State.STARTED, controller.getState());
        launcher.resume();
        assertEquals(State.RUNNING, controller.getState());
        idle();
        assertEquals(2, refreshes[0]);
        launcher.pause().stop().destroy();
        assertEquals(State.STOPPED, controller.getState());
    }

    @Test
    public void appSettingsChangeOnlyWhileStoppedAndConfigured() {
        installWidget(MAIL, ".Inbox");
        installWidget(MAIL, ".Unread");
        NotificationController controller = NotificationController.getInstance(app);
        controller.setEnabled(true);
        // With two widget providers for MAIL, enabling it is expected to have no effect until its
        // extractor has a config.
        controller.setAppEnabled(MAIL, true);
        assertFalse(controller.isAppEnabled(MAIL));
        controller.getExtractor(MAIL).setConfig("42");
        controller.setAppEnabled(MAIL, true);
        assertTrue(controller.isAppEnabled(MAIL));

        controller.start();
        // While the controller runs, disabling is ignored; after stop it takes effect and the
        // config is cleared.
        controller.setAppEnabled(MAIL, false);
        assertTrue(controller.isAppEnabled(MAIL));
        controller.stop();
        controller.setAppEnabled(MAIL, false);
        assertFalse(controller.isAppEnabled(MAIL));
        assertNull(controller.getExtractor(MAIL).getConfig());
    }

    @Test
    public void settingsSurviveRestart() throws Exception {
        installWidget(MAIL, ".Inbox");
        NotificationController controller = NotificationController.getInstance(app);
        controller.setEnabled(true);
        // With a single provider, a config exists right after setEnabled.
        String widgetId = controller.getExtractor(MAIL).getConfig();
        assertNotNull(widgetId);
        controller.setAppEnabled(PHONE, true);
        controller.setAppEnabled(CAMERA, false);
        // A badge broadcast is expected to mark MESSAGES as high accuracy in the Notifier, which
        // must survive the restart.
        sendBadge(MESSAGES, 2);
        controller.setBadgeScale(0.5f);
        controller.save();

        // Only static state is dropped, so the restored controller has to rebuild everything from
        // what save() stored.
        restartProcess();
        NotificationController restored = NotificationController.getInstance(app);
        assertTrue(restored.isEnabled());
        assertTrue(restored.isAppEnabled(PHONE));
        assertFalse(restored.isAppEnabled(CAMERA));
        assertTrue(Notifier.getInstance(app).isHighAccuracy(MESSAGES));
        assertEquals(widgetId, restored.getExtractor(MAIL).getConfig());
        // MAIL was never enabled explicitly, yet it is expected enabled after the restore, along
        // with its saved widget id.
        assertTrue(restored.isAppEnabled(MAIL));
        assertEquals(0.5f, restored.getBadgeScale(), 0f);
    }

    @Test
    public void upgradeRunsOnce() {
        NotificationController.getInstance(app);
        List<String> upgrades = new ArrayList<>();
        // Only the step from 2 to 3 is recorded; neither the first call at 2 nor the repeated 3
        // runs the callback.
        for (int version : new int[] {2, 3, 3}) {
            UpgradeUtil.processUpgrade(app.getSharedPreferences("notification_controller", 0),
                    (prev, cur) -> upgrades.add(prev + ">" + cur), version);
        }
        assertEquals(Collections.singletonList("2>3"), upgrades);
    }

    private void restartProcess() {
        // Clears the three singletons and the static extractor map so that the next getInstance
        // behaves like a fresh process.
        ReflectionHelpers.setStaticField(NotificationController.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Notifier.class, "sInstance", null);
        ReflectionHelpers.setStaticField(InterceptingWidgetHost.class, "sInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(Extractor.class, "sExtractors").clear();
    }

    private void installDefault(String packageName, String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installApp(packageName, packageName), filter);
    }

    private void installWidget(String packageName, String className) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        // The provider class is the package name plus the given suffix, for example
        // com.example.mail.Inbox.
        info.provider = new ComponentName(packageName, packageName + className);
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
    }

    private void sendBadge(String packageName, int count) {
        // Badge count broadcast carrying the count and the target package and activity class.
        app.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", count)
                .putExtra("badge_count_package_name", packageName)
                .putExtra("badge_count_class_name", packageName + ".Main"));
        idle();
    }

    private static void idle() {
        // Advancing the clock by 600 ms also runs delayed posts, such as badge updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static BadgeableAppIcon icon(ViewGroup row, String label) {
        for (int i = 0; i < row.getChildCount(); i++) {
            BadgeableAppIcon icon = (BadgeableAppIcon) row.getChildAt(i);
            // Child 1 of each icon is expected to be its label text.
            if (label.contentEquals(((TextView) icon.getChildAt(1)).getText())) {
                return icon;
            }
        }
        return null;
    }

    private static BadgeDrawable badgeOf(BadgeableAppIcon icon) {
        return ReflectionHelpers.getField(icon, "mBadgeDrawable");
    }

    private void assertBadge(BadgeableAppIcon icon, String text) {
        BadgeDrawable shown = badgeOf(icon);
        // A reference badge with the same base bounds, bounded by the icon's size, is drawn next
        // to the shown one and compared pixel by pixel.
        BadgeDrawable expected = new BadgeDrawable(app);
        expected.setBaseBounds(shown.getBaseBounds());
        expected.setMaxBounds(new Rect(0, 0, icon.getWidth(), icon.getHeight()));
        expected.setBadge(text);
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap wanted = drawn.copy(Bitmap.Config.ARGB_8888, true);
        shown.draw(new Canvas(drawn));
        expected.draw(new Canvas(wanted));
        // Non-empty bounds rule out a match where both bitmaps are simply blank.
        assertFalse(shown.getBounds().isEmpty());
        assertTrue(drawn.sameAs(wanted));
    }
}
