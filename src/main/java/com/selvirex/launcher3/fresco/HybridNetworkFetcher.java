package com.selvirex.launcher3.fresco;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.selvirex.launcher3.LauncherAppState;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Fresco's network fetcher for the whole app. Fresco hands only http(s) URIs to a network fetcher,
 * so installed apps' icons are named by a "magic" https URI on a reserved host whose query names
 * package, activity and version; those are answered from the icon cache as PNG bytes. Every other
 * URI is fetched over the network with HttpURLConnection.
 */
public class HybridNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    private static final String MAGIC_SCHEME = "https";
    private static final String MAGIC_HOST = "app-icon.invalid";
    private static final String PARAM_PACKAGE = "package";
    private static final String PARAM_ACTIVITY = "activity";
    private static final String PARAM_VERSION = "version";

    private final HttpUrlConnectionNetworkFetcher mNetworkFetcher = new HttpUrlConnectionNetworkFetcher();
    private final Executor mIconExecutor = Executors.newSingleThreadExecutor();

    /**
     * The icons come from the launcher's icon cache, so the context is not kept.
     */
    public HybridNetworkFetcher(Context context) {
    }

    public static Uri getMagicResourceUri(LocalAppData appData) {
        return getMagicResourceUri(appData.getPackageName(), appData.getActivityName(), appData.getAppVersion());
    }

    /**
     * The version is part of the URI so an updated app does not get the old icon from Fresco's
     * caches.
     */
    public static Uri getMagicResourceUri(String packageName, String activityName, int appVersion) {
        return new Uri.Builder()
                .scheme(MAGIC_SCHEME)
                .authority(MAGIC_HOST)
                .appendQueryParameter(PARAM_PACKAGE, packageName)
                .appendQueryParameter(PARAM_ACTIVITY, activityName)
                .appendQueryParameter(PARAM_VERSION, String.valueOf(appVersion))
                .build();
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        return new FetchState(consumer, producerContext);
    }

    @Override
    public void fetch(FetchState fetchState, final Callback callback) {
        final Uri uri = fetchState.getUri();
        if (!MAGIC_SCHEME.equals(uri.getScheme()) || !MAGIC_HOST.equals(uri.getHost())) {
            mNetworkFetcher.fetch(fetchState, callback);
            return;
        }
        mIconExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ComponentName component = new ComponentName(uri.getQueryParameter(PARAM_PACKAGE),
                            uri.getQueryParameter(PARAM_ACTIVITY));
                    Bitmap icon = LauncherAppState.getInstance().getIconCache().getIcon(component);
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    icon.compress(Bitmap.CompressFormat.PNG, 100, png);
                    byte[] bytes = png.toByteArray();
                    callback.onResponse(new ByteArrayInputStream(bytes), bytes.length);
                } catch (Throwable e) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
