package flipboard.seneca;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selvirex.simplesearchlauncher.utils.DebugUtil;

import flipboard.seneca.model.FlipboardFeed;
import flipboard.seneca.model.FlipboardItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the news service's SDK, which no registry serves. getFeed reads a JSON feed
 * ({"items": [{"title"}, ...]}) on a background thread from the URL the developer setting
 * DebugUtil.KEY_NEWS_FEED_URL names, and hands up to count parsed items to the callback on the
 * main thread. A feed that can't be read is logged and the callback is not called.
 */
public final class Seneca {

    public static final Seneca INSTANCE = new Seneca();

    private static final String TAG = "Seneca";
    private static final String DEFAULT_FEED_URL = "https://news.example/feed.json";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Seneca() {
    }

    public void init(Context context, String appId) {
    }

    public void getFeed(String locale, List<String> categories, final Callback<FlipboardFeed> callback,
                        final int count) {
        final String source = DebugUtil.getSetting(DebugUtil.KEY_NEWS_FEED_URL, DEFAULT_FEED_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final FlipboardFeed feed = parse(read(source), count);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(feed);
                        }
                    });
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "Could not read the feed from " + source, e);
                }
            }
        }, TAG).start();
    }

    private static String read(String source) throws IOException {
        InputStream in = new URL(source).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static FlipboardFeed parse(String json, int count) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("items");
        List<FlipboardItem> items = new ArrayList<>();
        for (int i = 0; i < array.length() && items.size() < count; i++) {
            JSONObject item = array.getJSONObject(i);
            items.add(new FlipboardItem(item.getString("title")));
        }
        return new FlipboardFeed(items);
    }
}
