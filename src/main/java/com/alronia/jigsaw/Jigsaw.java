package com.alronia.jigsaw;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alronia.jigsaw.services.analytics.AnalyticsService;
import com.alronia.jigsaw.services.images.DelegatingImageResolver;
import com.alronia.jigsaw.services.images.ExternalImageResolver;
import com.alronia.jigsaw.services.images.ImageResolver;
import com.alronia.jigsaw.services.integrations.evie.predictions.BasicPredictiveApiService;
import com.alronia.jigsaw.services.integrations.evie.predictions.PredictiveAppsStore;
import com.alronia.jigsaw.services.integrations.flipboard.FlipboardNewsStore;
import com.selvirex.simplesearchlauncher.utils.DebugUtil;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry point of the services library: built once, it creates the API client on the shared
 * OkHttpClient and hands out the stores and the image resolver.
 */
public class Jigsaw {

    /**
     * Placeholder base URL; the developer setting KEY_JIGSAW_API_URL points it at a real server.
     */
    private static final String DEFAULT_API_URL = "https://api.jigsaw.example/";

    private final PredictiveAppsStore mPredictiveAppsStore;
    private final FlipboardNewsStore mFlipboardNewsStore;
    private final ImageResolver mImageResolver;

    public Jigsaw(final Application application,
                  final AnalyticsService analyticsService,
                  final OkHttpClient okHttpClient) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(DebugUtil.getSetting(DebugUtil.KEY_JIGSAW_API_URL, DEFAULT_API_URL))
                .client(okHttpClient)
                // Callbacks run on the main thread, where the stores publish to their views.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mPredictiveAppsStore = new PredictiveAppsStore(application, analyticsService,
                retrofit.create(BasicPredictiveApiService.class));
        mFlipboardNewsStore = new FlipboardNewsStore(application, true);
        mImageResolver = new DelegatingImageResolver(new ExternalImageResolver());
    }

    public PredictiveAppsStore getPredictiveAppsStore() {
        return mPredictiveAppsStore;
    }

    public FlipboardNewsStore getFlipboardNewsStore() {
        return mFlipboardNewsStore;
    }

    public ImageResolver getImageResolver() {
        return mImageResolver;
    }

}
