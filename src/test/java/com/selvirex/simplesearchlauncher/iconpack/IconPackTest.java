/*
 * Tests for icon packs under Robolectric. A pack package is registered with the shadow package
 * manager and backed by real resources, after which app icons served through the image pipeline
 * and the icon cache come from the pack. The first test walks the change-icon flow across an
 * activity recreation and checks that the chosen pack drawable becomes the app's icon. The second
 * checks that a removal flagged as replacing keeps the pack, while a real removal forgets it.
 */
package com.selvirex.simplesearchlauncher.iconpack;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.Launcher;
import com.selvirex.launcher3.LauncherAppState;
import com.selvirex.launcher3.LauncherTestCase;
import com.selvirex.launcher3.fresco.HybridNetworkFetcher;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The icon pack is src/test/iconpack, which the build compiles into iconpack.apk on the test class
 * path; the package manager hands out that apk's Resources for the pack's package.
 */
@RunWith(RobolectricTestRunner.class)
public class IconPackTest extends LauncherTestCase {

    private static final String PACK = "com.example.iconpack";
    /**
     * Opaque ARGB colors compared with icon center pixels: the pack maps Notes to blue by default,
     * and red is the drawable picked in the first test.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void iconPickedFromPackBecomesTheAppsIcon() throws Exception {
        installApp("com.example.notes", "Notes");
        // The new app is announced before the pack is installed.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes", false);
        installPack();
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        RecyclerView allApps = launcher.findViewById(R.id.all_apps_recycler_view);
        // The all-apps list fills asynchronously, so the Notes row is polled until it is bound.
        View appView = waitFor(() -> findApp(allApps, "Notes"));
        LocalAppData app = (LocalAppData) appView.getTag(R.id.all_app_item_tag);
        Uri iconUri = HybridNetworkFetcher.getMagicResourceUri(app);
        // Before any pick, the icon served for the app is the pack's blue default.
        assertEquals(BLUE, centerPixel(fetch(iconUri)));

        // The long click opens the change-icon card, and the pick button then opens the picker.
        assertTrue(appView.performLongClick());
        shadowOf(getMainLooper()).idle();
        launcher.findViewById(R.id.change_icon_pick_button).performClick();
        shadowOf(getMainLooper()).idle();
        // A recreated Launcher drops the picker, keeps the change-icon card and the home scaled back.
        launcher = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        // The picker's count text is absent after recreation, while the dimmed home shows the card
        // is still there.
        assertNull(launcher.findViewById(com.alronia.jigsaw.R.id.text2));
        assertTrue(launcher.findViewById(R.id.home_content).getAlpha() < 1f);
        launcher.findViewById(R.id.change_icon_pick_button).performClick();
        shadowOf(getMainLooper()).idle();
        TextView count = launcher.findViewById(com.alronia.jigsaw.R.id.text2);
        assertEquals(launcher.getString(R.string.change_icon_icon_count, 3), count.getText().toString());
        RecyclerView picker = launcher.findViewById(R.id.recycler_view);
        // Cell icons load asynchronously, so the first cell is polled until its drawable is set.
        ImageView red = waitFor(() -> {
            View cell = picker.getChildAt(0);
            ImageView icon = cell == null ? null : cell.findViewById(com.alronia.jigsaw.R.id.icon);
            return icon != null && icon.getDrawable() != null ? icon : null;
        });
        assertEquals(2, picker.getAdapter().getItemCount());
        // Picking an icon is expected to close the card, restore the home to full alpha and change
        // the served icon.
        red.performClick();
        shadowOf(getMainLooper()).idle();

        assertNull(launcher.findViewById(R.id.change_icon_pick_button));
        assertEquals(1f, launcher.findViewById(R.id.home_content).getAlpha(), 0f);
        assertEquals(RED, centerPixel(fetch(iconUri)));
    }

    @Test
    public void removedPackIsForgottenReplacedPackKept() throws Exception {
        ComponentName notes = installApp("com.example.notes", "Notes");
        IconPackManager manager = installPack();
        // A removal with EXTRA_REPLACING set is treated as an update, so the pack stays current
        // and the cached icon stays blue.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, PACK, true);
        assertEquals(PACK, manager.getCurrentIconPackPackageName());
        assertEquals(BLUE, centerPixel(LauncherAppState.getInstance().getIconCache().getIcon(notes)));
        shadowOf(mApp.getPackageManager()).removePackage(PACK);
        // After the package is really gone, a non-replacing removal clears the current pack and
        // the cache stops returning blue.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, PACK, false);
        assertNull(manager.getCurrentIconPackPackageName());
        assertNotEquals(BLUE, centerPixel(LauncherAppState.getInstance().getIconCache().getIcon(notes)));
        // A filter built for an uninstalled package is expected to list no drawables and return
        // null for a name.
        IconPackFilter uninstalled = new IconPackFilter(mApp, PACK, 1);
        assertTrue(uninstalled.getDrawableList().isEmpty());
        assertNull(uninstalled.loadDrawable("red"));
    }

    private IconPackManager installPack() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        info.applicationInfo.nonLocalizedLabel = "Red and Blue";
        shadowOf(mApp.getPackageManager()).installPackage(info);
        AssetManager assets = new AssetManager();
        // The apk is located on the test class path and its resources are loaded into a new asset
        // manager.
        assets.addAssetPath(new File(getClass().getResource("/iconpack.apk").toURI()).getPath());
        Resources resources = mApp.getResources();
        // The shadow package manager's static map hands these Resources out for the pack's package
        // name.
        ShadowPackageManager.resources.put(PACK,
                new Resources(assets, resources.getDisplayMetrics(), resources.getConfiguration()));
        IconPackManager manager = new IconPackManager(mApp);
        manager.setCurrentIconPack(PACK, 1);
        return manager;
    }

    private void broadcast(String action, String packageName, boolean replacing) {
        // System package broadcasts carry a package: URI; EXTRA_REPLACING separates an update from
        // an uninstall.
        mApp.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        // Idling the main looper delivers the broadcast before the caller checks its effects.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Scans only the child views attached right now and returns null while the row is not bound.
     */
    private static View findApp(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object app = list.getChildAt(i).getTag(R.id.all_app_item_tag);
            if (app instanceof LocalAppData && label.equals(((LocalAppData) app).getLabel())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static Bitmap fetch(Uri uri) throws Exception {
        // Encoded bytes are fetched rather than a decoded image, and BitmapFactory decodes them so
        // the pixel check sees exactly what the pipeline served.
        DataSource<CloseableReference<PooledByteBuffer>> source =
                Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(uri), null);
        waitFor(() -> source.isFinished() ? source : null);
        CloseableReference<PooledByteBuffer> ref = source.getResult();
        // The failure cause becomes the assertion message when no result came back.
        assertNotNull(String.valueOf(source.getFailureCause()), ref);
        byte[] png = new byte[ref.get().size()];
        ref.get().read(0, png, 0, png.length);
        // Closing the reference returns the pooled buffer once the bytes are copied out.
        ref.close();
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static int centerPixel(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static <T> T waitFor(Callable<T> condition) throws Exception {
        // 500 rounds of 10 ms bound the wait at about 5 seconds; any non-null result ends it.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            T result = condition.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
