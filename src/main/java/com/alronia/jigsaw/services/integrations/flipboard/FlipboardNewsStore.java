/*
 * Fetches Flipboard news items through the Seneca client and publishes them as the store's value,
 * passing four hours in milliseconds to the base store. When disabled, refreshes do nothing, so no
 * value is ever published. The client is initialized once, on the first enabled refresh, before
 * its first feed request.
 */
package com.alronia.jigsaw.services.integrations.flipboard;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.alronia.jigsaw.services.stores.AbstractStore;

import flipboard.seneca.Callback;
import flipboard.seneca.Seneca;
import flipboard.seneca.model.FlipboardFeed;
import flipboard.seneca.model.FlipboardItem;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FlipboardNewsStore extends AbstractStore<List<FlipboardItem>> {

    private static final String TAG = FlipboardNewsStore.class.getSimpleName();

    private static final List<String> FLIPBOARD_CATEGORIES = Collections.singletonList("news");

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private final Application application;
    private final boolean enabled;

    public FlipboardNewsStore(final Application application,
                              final boolean enabled) {
        super(TimeUnit.HOURS.toMillis(4));
        this.application = application;
        this.enabled = enabled;
    }

    @Override
    protected void doRefresh() {
        if (enabled) {
            // getAndSet makes the init run exactly once even if refreshes overlap.
            if (!initialized.getAndSet(true)) {
                Seneca.INSTANCE.init(application, "YOUR_FLIPBOARD_APP_ID");
            }

            // Only exceptions thrown while starting the request are caught here; the callback
            // handles success alone, publishing the feed's items.
            try {
                final FlipboardFeedCallback callback = new FlipboardFeedCallback();
                Seneca.INSTANCE.getFeed("en_US", FLIPBOARD_CATEGORIES, callback, 10);
            } catch (Exception e) {
                Log.e(TAG, "Failed to fetch Flipboard news feed: " + e.getMessage());
                Crashlytics.logException(e);
            }
        }
    }

    private final class FlipboardFeedCallback implements Callback<FlipboardFeed> {

        @Override
        public void onSuccess(final FlipboardFeed feed) {
            // Publishes the feed's items as the new value.
            update(feed.getItems());
        }

    }

}
