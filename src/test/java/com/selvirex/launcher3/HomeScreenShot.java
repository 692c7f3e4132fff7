package com.selvirex.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in its host, Robolectric, with a few sample apps
 * installed, lets the home screen settle and saves it as target/home-screen.png. Its name keeps it
 * out of the test suite; run it with -Dtest=HomeScreenShot.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenShot extends LauncherTestCase {

    @Test
    public void saveHomeScreen() throws Exception {
        String[] labels = {"Calculator", "Camera", "Clock", "Maps", "Music", "Notes", "Phone", "Weather"};
        for (String label : labels) {
            installApp("com.example." + label.toLowerCase(), label);
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View root = launcher.getWindow().getDecorView();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
