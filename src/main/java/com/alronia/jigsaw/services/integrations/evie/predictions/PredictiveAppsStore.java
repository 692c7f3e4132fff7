/*
 * Publishes a list of apps to show, merging server predictions with a fixed set of default apps.
 * Each refresh fetches predictions asynchronously through Retrofit, keeps the last successful list
 * in an atomic reference and republishes; a failed fetch republishes from whatever was stored
 * before. Publishing resolves every candidate against the application, drops those that don't
 * resolve and skips later entries whose launch component shares a package with an earlier one.
 */
package com.alronia.jigsaw.services.integrations.evie.predictions;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.alronia.jigsaw.services.analytics.AnalyticsService;
import com.alronia.jigsaw.services.apps.App;
import com.alronia.jigsaw.services.apps.DefaultApp;
import com.alronia.jigsaw.services.apps.MaybeApp;
import com.alronia.jigsaw.services.integrations.evie.predictions.models.PredictedAppsResponse;
import com.alronia.jigsaw.services.integrations.evie.predictions.models.PredictiveAppStoreAction;
import com.alronia.jigsaw.services.stores.AbstractStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PredictiveAppsStore extends AbstractStore<PredictiveAppStoreAction> {

    private static final String TAG = PredictiveAppsStore.class.getSimpleName();

    /**
     * Fallback apps appended after predictions; they also make up the whole list before any
     * prediction arrives.
     */
    private static final List<App> DEFAULTS;

    static {
        final List<App> defaults = new ArrayList<>(4);
        defaults.add(DefaultApp.PHONE);
        defaults.add(DefaultApp.MESSENGER);
        defaults.add(DefaultApp.CAMERA);
        defaults.add(DefaultApp.SETTINGS);
        DEFAULTS = Collections.unmodifiableList(defaults);
    }

    /**
     * Written by the response callback and read on each publish; null until the first 200
     * response.
     */
    private final AtomicReference<List<MaybeApp>> lastResponse = new AtomicReference<>();

    private final Application application;
    private final AnalyticsService analytics;
    private final BasicPredictiveApiService api;

    public PredictiveAppsStore(final Application application,
                               final AnalyticsService analytics,
                               final BasicPredictiveApiService api) {
        // Passes 30 minutes as milliseconds (1,800,000) to the base store.
        super(TimeUnit.MINUTES.toMillis(30));
        this.application = application;
        this.analytics = analytics;
        this.api = api;
        // Publishes the defaults at once, since lastResponse is still null, so listeners have
        // content before any prediction arrives.
        update();
    }

    private void update() {
        final List<App.Data> filteredList = filter(lastResponse.get(), DEFAULTS);
        // Every action built here is marked urgent.
        update(new PredictiveAppStoreAction(filteredList, true));
    }

    @Override
    protected void doRefresh() {
        api.predict(analytics.getAnalyticsId()).enqueue(new Callback<PredictedAppsResponse>() {
            @Override
            public void onResponse(Call<PredictedAppsResponse> call,
                                   Response<PredictedAppsResponse> response) {
                try {
                    // Only status 200 replaces the stored predictions; other codes go through
                    // onFailure, which logs and republishes the previous list.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        lastResponse.set(response.body().getPredictions());
                    } else {
                        onFailure(call, new IOException("Non-200 status code: " + response.code() + "."));
                    }

                    update();
                } catch (Exception e) {
                    Timber.e(e);
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onFailure(Call<PredictedAppsResponse> call, Throwable throwable) {
                try {
                    Log.e(TAG, "Failed to retrieve predicted apps.", throwable);

                    // Leaves lastResponse unchanged, so the previous predictions, or only the
                    // defaults, are published again.
                    update();
                } catch (Exception e) {
                    Timber.e(e);
                    Crashlytics.logException(e);
                }
            }
        });
    }

    /**
     * Predictions come first, then defaults, so on a shared package the prediction wins. E.g.
     * predictions resolving to packages x and y plus defaults resolving to x and z give x, y, z.
     */
    private List<App.Data> filter(final List<MaybeApp> predictions,
                                  final List<App> defaults) {
        final List<App.Data> data = new ArrayList<>();
        if (predictions != null) {
            for (final MaybeApp prediction : predictions) {
                addApp(prediction, data);
            }
        }

        for (final App defaultType : defaults) {
            addApp(defaultType, data);
        }

        return data;
    }

    private void addApp(final App app,
                        final List<App.Data> data) {
        // Candidates whose resolve returns null are skipped.
        final App.Data datum = app.resolve(application);
        if (datum == null) {
            return;
        }
        Timber.d("filter: %s", datum.name);
        // Linear scan against everything already added; the first entry for a package is kept.
        for (final App.Data existing : data) {
            if (isSamePackage(datum, existing)) {
                return;
            }
        }
        data.add(datum);
    }

    private boolean isSamePackage(final App.Data app1, final App.Data app2) {
        // Any missing intent or component counts as different, so such entries are never
        // deduplicated.
        if (app1 == null || app2 == null) {
            return false;
        }

        final Intent intent1 = app1.intent;
        final Intent intent2 = app2.intent;
        if (intent1 == null || intent2 == null) {
            return false;
        }

        final ComponentName component1 = intent1.getComponent();
        final ComponentName component2 = intent2.getComponent();

        if (component1 == null || component2 == null) {
            return false;
        }

        Timber.d("%s %s", component1.toString(), component2.toString());

        // Compares only package names, so two activities of one app count as the same.
        return component1.getPackageName().equals(component2.getPackageName());
    }

}
