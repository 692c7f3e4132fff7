/*
 * Checks how Fresco's image pipeline fetches images. A magic resource URI built for a LocalAppData
 * must yield the app's icon as held by the IconCache, while a plain http URI must be fetched from
 * the network. fetch() waits for the encoded result and copies its bytes, so the icon's PNG can be
 * compared pixel by pixel and then served back unchanged from a local server.
 */
package com.selvirex.launcher3.fresco;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.selvirex.launcher3.LauncherAppState;
import com.selvirex.launcher3.LauncherTestCase;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HybridNetworkFetcherTest extends LauncherTestCase {

    @Test
    public void magicUriGivesTheAppIconAndOtherUrisComeFromTheNetwork() throws Throwable {
        ComponentName alarm = installApp("com.example.alarm", "Alarm");
        // A solid red icon lets the centre pixel prove the image came from this activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIcon(alarm, new ColorDrawable(Color.RED));
        byte[] png = fetch(HybridNetworkFetcher.getMagicResourceUri(
                new LocalAppData("Alarm", alarm.getPackageName(), alarm.getClassName(), 7)));

        Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        // sameAs compares the decoded PNG with the cached bitmap pixel for pixel.
        assertTrue(icon.sameAs(LauncherAppState.getInstance().getIconCache().getIcon(alarm)));
        assertEquals(Color.RED, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

        // The server returns the same PNG bytes, so an unchanged copy proves the http URI went
        // over the network.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            assertArrayEquals(png, fetch(Uri.parse(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png")));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Blocks until the pipeline has the undecoded image, and throws the data source's failure if
     * it had none. The bytes are copied out before the reference is closed in finally, because the
     * pooled buffer can be reused after closing.
     */
    private static byte[] fetch(Uri uri) throws Throwable {
        CloseableReference<PooledByteBuffer> ref = DataSources.waitForFinalResult(
                Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(uri), null));
        try {
            byte[] bytes = new byte[ref.get().size()];
            ref.get().read(0, bytes, 0, bytes.length);
            return bytes;
        } finally {
            CloseableReference.closeSafely(ref);
        }
    }
}
