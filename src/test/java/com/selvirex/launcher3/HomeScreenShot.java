package com.selvirex.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.selvirex.simplesearchlauncher.utils.DebugUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in its host, Robolectric, with a few sample apps
 * installed (four of them the default phone, messaging,
 * camera and settings apps) and a sample news feed, lets the home screen settle and saves it as target/home-screen.png. Its name keeps it
 * out of the test suite; run it with -Dtest=HomeScreenShot.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenShot extends LauncherTestCase {

    @Test
    public void saveHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String[][] apps = {
                {"Phone", Intent.ACTION_DIAL}, {"Messages", Intent.ACTION_SENDTO},
                {"Camera", MediaStore.ACTION_IMAGE_CAPTURE}, {"Settings", Settings.ACTION_SETTINGS},
                {"Calculator", null}, {"Clock", null}, {"Maps", null}, {"Music", null}, {"Notes", null}};
        for (String[] sample : apps) {
            String packageName = "com.example." + sample[0].toLowerCase();
            ComponentName component = installApp(packageName, sample[0]);
            if (sample[1] != null) {
                IntentFilter filter = new IntentFilter(sample[1]);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                if (Intent.ACTION_SENDTO.equals(sample[1])) {
                    filter.addDataScheme("smsto");
                }
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
            }
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        }
        File feed = new File("target/sample-feed.json");
        try (FileOutputStream out = new FileOutputStream(feed)) {
            out.write(("{\"items\":[{\"title\":\"Local team wins the final\",\"url\":\"https://news.invalid/1\"},"
                    + "{\"title\":\"Rain expected over the weekend\",\"url\":\"https://news.invalid/2\"}]}").getBytes());
        }
        DebugUtil.setSetting(DebugUtil.KEY_NEWS_FEED_URL, feed.toURI().toString());

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View root = launcher.getWindow().getDecorView();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first frame starts the images' fade-in; the second shows them once it has ended.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        root.draw(new Canvas(bitmap));
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
