/*
 * Checks application start-up and one network behaviour. The first test confirms that the
 * application built its managers, initialized Fresco and registered a receiver for added packages,
 * and that a started Launcher shows its home content and all-apps fragment. The second sends a
 * request from the OkHttpClient built by FlavorInitializer to a local HttpServer. It then checks
 * that a connectivity broadcast empties that client's connection pool.
 */
package com.selvirex.launcher3;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvirex.firelauncher.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends LauncherTestCase {

    @Test
    public void applicationStartsAndLauncherShowsHomeScreen() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getApplication());
        assertNotNull(app.getLauncherAppComponent());
        assertNotNull(app.localAppsManager);
        assertNotNull(app.mIconPackManager);
        assertNotNull(app.mLayoutSettingsManager);
        assertNotNull(app.getJigsaw());
        assertNotNull(app.getMemoryRegistry());
        assertTrue(Fresco.hasBeenInitialized());
        Intent packageAdded = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example"));
        // At least one receiver must match a package-added intent, or new installs would go
        // unnoticed.
        assertFalse(shadowOf(app).getReceiversForIntent(packageAdded).isEmpty());

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.home_content).getVisibility());
        assertNotNull(launcher.getSupportFragmentManager().findFragmentById(R.id.all_apps_container));
    }

    @Test
    public void connectivityChangeEvictsSharedConnectionPool() throws Exception {
        // Port 0 lets the system pick a free port; the backlog of 0 leaves the default in place.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            FlavorInitializer initializer = new FlavorInitializer();
            initializer.init(RuntimeEnvironment.getApplication());
            OkHttpClient client = initializer.mOkHttpClient;
            try (Response response = client.newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/").build()).execute()) {
                assertEquals("ok", response.body().string());
            }
            // Once the response is closed, its kept-alive connection waits in the pool, giving an
            // idle count of 1.
            assertEquals(1, client.connectionPool().idleConnectionCount());

            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling the main looper delivers the broadcast to its receiver.
            shadowOf(Looper.getMainLooper()).idle();
            // Polls at most 100 times at 20 ms, about two seconds, in case the pool empties only
            // after idle() returns.
            for (int i = 0; i < 100 && client.connectionPool().idleConnectionCount() > 0; i++) {
                Thread.sleep(20);
            }
            assertEquals(0, client.connectionPool().idleConnectionCount());
        } finally {
            // Stopping with no delay lets the test end at once, even after a failure.
            server.stop(0);
        }
    }
}
