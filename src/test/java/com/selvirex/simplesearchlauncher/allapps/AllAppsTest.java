/*
 * Drives the all-apps list of a started Launcher. install() adds sample packages and broadcasts
 * each one, and start() launches the home screen offline and keeps its fragment and list. items()
 * renders the adapter as text: a label for each item of view type 2, and the type number for any
 * other row. waitForItems polls the main looper until that text matches. The analytics handler
 * singleton is cleared before the class and after each test.
 */
package com.selvirex.simplesearchlauncher.allapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.Launcher;
import com.selvirex.launcher3.LauncherTestCase;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsDatabaseHelper;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler;
import com.selvirex.simplesearchlauncher.settings.LayoutSettingsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllAppsTest extends LauncherTestCase {

    /** The analytics handler is a process singleton: each test's application starts its own. */
    @BeforeClass
    public static void forgetAnalyticsHandler() throws Exception {
        // The static field is cleared through reflection, so the next application to start creates
        // a new handler.
        Field instance = AnalyticsHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        forgetAnalyticsHandler();
    }

    /**
     * Initialized for each test instance, so it refers to that test's application.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    private AllAppsFragment mFragment;
    private AllAppsRecyclerView mList;

    @Test
    public void listShowsSectionsFastScrollAndSetDefaultItem() throws Exception {
        // The labels cover a leading digit, a tilde and accented letters. Package names keep only
        // the letters a to z of the lower-cased label: "1Password" becomes com.example.password
        // and "Éclair" becomes com.example.clair.
        install("1Password", "~Tilde", "Alarm", "Books", "Browser", "Bus", "Camera", "Clock", "Maps", "Music",
                "Notes", "Éclair", "étoile");
        ComponentName otherHome = install("Zen Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = mApp.getPackageManager();
        shadowOf(pm).addIntentFilterForActivity(otherHome, home);
        // Making another app the preferred home puts rows of types 0 and 1 at the head of the
        // list. Clicking the first of them opens the home settings.
        pm.addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, otherHome);
        ActivityController<Launcher> controller = start();

        // Rows of type 3 separate the sections. The launcher's own entry sits among the F apps,
        // and "~Tilde" and "1Password" come before Alarm.
        String expected = "0,1,~Tilde,1Password,3,Alarm,3,Books,Browser,Bus,3,Camera,Clock,3,Éclair,étoile,3,"
                + "Fire Launcher,3,Maps,Music,3,Notes,3,Zen Home";
        waitForItems(expected);
        View shadow = mFragment.getView().findViewById(R.id.all_apps_header_shadow);
        // The header shadow is transparent at the top and fully opaque (alpha 255) once the list
        // is scrolled away from it.
        assertEquals(0, shadow.getBackground().getAlpha());
        // Each fraction of the fast-scroll range returns the section it lands in: 0 gives "#",
        // 0.25 gives "B", 0.6 gives "E" and 1 gives "Z".
        assertEquals("#", mList.scrollToPositionAtProgress(0f));
        assertEquals("B", mList.scrollToPositionAtProgress(0.25f));
        assertEquals("E", mList.scrollToPositionAtProgress(0.6f));
        assertEquals("Z", mList.scrollToPositionAtProgress(1f));
        settle();
        // Position 24 is the last of the 25 rows, so its bottom meeting the list's height means
        // the list has scrolled to its end.
        assertEquals(mList.getHeight(), holder(24).getBottom());
        assertEquals(255, shadow.getBackground().getAlpha());
        mList.scrollToPositionAtProgress(0f);
        settle();
        assertEquals(0, holder(0).getTop());
        assertEquals(0, shadow.getBackground().getAlpha());

        holder(0).performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS,
                shadowOf(controller.get()).getNextStartedActivity().getAction());
        pm.clearPackagePreferredActivities(otherHome.getPackageName());
        pm.addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(mApp, Launcher.class));
        // With the Launcher now the preferred home, resuming drops the two header rows.
        controller.pause().resume();
        assertTrue(items().startsWith("~Tilde,1Password,3,Alarm"));
    }

    @Test
    public void gridRowsFollowSpansAndSections() throws Exception {
        install("Alarm", "Books", "Browser", "Bus", "Camera", "Clock", "Cloud", "Contacts", "Cooking");
        // Switches the list to grid layout before the Launcher starts.
        new LayoutSettingsManager(mApp).setAllAppsGrid(true);
        start();
        waitForItems("Alarm,3,Books,Browser,Bus,3,Camera,Clock,Cloud,Contacts,Cooking,3,Fire Launcher");
        AllAppsRecyclerView.AllAppsAdapter adapter = mList.getAdapter();
        // The row indices show four apps per grid row: Camera through Contacts share row 4,
        // Cooking wraps onto row 5, and each separator takes a row of its own.
        assertEquals("0,1,2,2,2,3,4,4,4,4,5,6,7", IntStream.range(0, adapter.getItemCount())
                .mapToObj(i -> String.valueOf(adapter.getRowIndex(i))).collect(Collectors.joining(",")));
        // Row 4 is a row of apps and row 3 is a separator, so their heights must match the views
        // at positions 6 and 5.
        assertEquals(holder(6).getHeight(), adapter.getRowHeight(4));
        assertEquals(holder(5).getHeight(), adapter.getRowHeight(3));
        assertEquals("F", mList.scrollToPositionAtProgress(1f));
        settle();
        assertEquals(mList.getHeight(), holder(12).getBottom());
    }

    @Test
    public void tapOnAppStartsItAndStoresLaunchEvent() throws Exception {
        ComponentName alarm = install("Alarm");
        ActivityController<Launcher> controller = start();
        waitForItems("Alarm,3,Fire Launcher");
        holder(0).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(alarm, started.getComponent());

        AnalyticsDatabaseHelper db = new AnalyticsDatabaseHelper(mApp);
        // The launch event is stored asynchronously, so the test polls the log until a record
        // names ev_app_launch.
        waitUntil(() -> db.getLogs(100).stream().anyMatch(log -> log.data.contains("\"ev_app_launch\"")));
        AnalyticsDatabaseHelper.LogInfo log = db.getLogs(100).stream()
                .filter(l -> l.data.contains("\"ev_app_launch\"")).findFirst().get();
        JSONObject properties = new JSONObject(log.data).getJSONObject("properties");
        assertEquals("com.example.alarm", properties.getString("launch_package_name"));
        assertEquals("all_apps", properties.getString("launch_source"));
    }

    @Test
    public void packageBroadcastsRefreshListAndForgetRemovedIconPack() throws Exception {
        // The "Icons" package is later used as the current icon pack.
        install("Alarm", "Icons");
        start();
        waitForItems("Alarm,3,Fire Launcher,3,Icons");
        install("Books");
        waitForItems("Alarm,3,Books,3,Fire Launcher,3,Icons");
        remove("com.example.alarm", false);
        waitForItems("Books,3,Fire Launcher,3,Icons");

        mFragment.mIconPackManager.setCurrentIconPack("com.example.icons", 3);
        // A removal that is part of a replacement keeps the icon pack selected. Only the real
        // removal at 762 clears it and drops the app from the list.
        remove("com.example.icons", true);
        settle();
        assertEquals("com.example.icons", mFragment.mIconPackManager.getCurrentIconPackPackageName());
        remove("com.example.icons", false);
        waitForItems("Books,3,Fire Launcher");
        assertNull(mFragment.mIconPackManager.getCurrentIconPackPackageName());
    }

    private ComponentName install(String... labels) {
        ComponentName component = null;
        for (String label : labels) {
            // The package name comes from the label's letters alone, so labels differing only in
            // other characters would collide.
            String packageName = "com.example." + label.toLowerCase().replaceAll("[^a-z]", "");
            component = installApp(packageName, label);
            mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        }
        // Returns the component of the last label, or null when no label is given.
        return component;
    }

    private void remove(String packageName, boolean replacing) {
        // During a replacement the package stays installed, and only the broadcast is sent.
        if (!replacing) {
            ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
            pm.removeActivity(new ComponentName(packageName, packageName + ".Main"));
            pm.removePackage(packageName);
        }
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    /**
     * Starts the home screen offline.
     */
    private ActivityController<Launcher> start() {
        // The network is cleared before the Launcher is built, so it starts offline.
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        mFragment = (AllAppsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.all_apps_container);
        mList = mFragment.getView().findViewById(R.id.all_apps_recycler_view);
        return controller;
    }

    private String items() {
        AllAppsRecyclerView.AllAppsAdapter adapter = mList.getAdapter();
        // For example, a section separator renders as "3" between the labels around it.
        return IntStream.range(0, adapter.getItemCount()).mapToObj(i -> adapter.getItemViewType(i) == 2
                ? adapter.getItem(i).getLabel() : String.valueOf(adapter.getItemViewType(i)))
                .collect(Collectors.joining(","));
    }

    private View holder(int position) {
        return mList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void settle() {
        // Advances the main looper by 50 ms of simulated time, running whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void waitForItems(String expected) throws InterruptedException {
        // Asserting again after the wait makes a timeout fail with the last list text shown.
        waitUntil(() -> expected.equals(items()));
        assertEquals(expected, items());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 50 ms simulated time plus a 20 ms real sleep, about five seconds of
        // real time. The final settle runs once more even after the condition holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            settle();
            Thread.sleep(20);
        }
        settle();
    }
}
