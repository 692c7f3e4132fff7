/*
 * Configures a WebView for script-heavy pages, clears the on-disk data those settings produce, and
 * runs JavaScript in a loaded page. configureWebView points the database and app-cache paths at a
 * webcache folder under the files directory. clearWebViewCache removes that same folder, two named
 * databases and a webviewCache folder under the cache directory.
 */
package com.adjust.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public class WebViewUtil {

    private static String tag = WebViewUtil.class.getSimpleName();

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(Context context, WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Allow Javascript open a new windows by <script>window.open(link, "_blank")</script>
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.getSettings().setDomStorageEnabled(true);
        // 设置数据库缓存路径
        webView.getSettings().setDatabaseEnabled(true);
        // The same files-dir/webcache path is rebuilt in clearWebViewCache; changing it here alone
        // would leave old data behind when the cache is cleared.
        String webViewCacheDirPath = context.getFilesDir().getAbsolutePath() + "/webcache";
        Logger.debug(tag, "webViewCacheDirPath is " + webViewCacheDirPath);
        webView.getSettings().setDatabasePath(webViewCacheDirPath);

        webView.getSettings().setAppCachePath(webViewCacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);

        // 获取焦点
        webView.requestFocus();
    }

    /**
     * 清除本地webview缓存
     */
    public static void clearWebViewCache(Context context) {
        try {
            // Database removal is wrapped so that a failure here still lets the directory deletion
            // below run.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(context.getFilesDir().getAbsolutePath() + "/webcache");
        Logger.debug(tag, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        // This folder sits under the cache directory rather than the files directory, so it is a
        // different location from the webcache folder above.
        File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");
        Logger.debug(tag, "appCacheDir path=" + webviewCacheDir.getAbsolutePath());
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteRecursively(webviewCacheDir);
        }
        //删除 webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteRecursively(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     */
    private static void deleteRecursively(File file) {
        Logger.debug(tag, "delete file path=" + file.getAbsolutePath());
        // A missing path is only logged, so calling this on a tree that is already gone does
        // nothing.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File childFile : files) {
                    deleteRecursively(childFile);
                }
            }
            // Runs for files and directories alike; for a directory it comes after the children
            // are removed, because File.delete does not remove a non-empty directory.
            file.delete();
        } else {
            Logger.debug(tag, "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * Evaluates JavaScript in the currently displayed page and logs the result;
     * on older API levels the script is run through a javascript: URL instead.
     */
    @SuppressLint("NewApi")
    public static void evaluateScript(WebView webView, String javascript) {
        // Only API levels above KITKAT use evaluateJavascript, which passes the script's result to
        // the logging callback; KITKAT itself and older load a javascript: URL, which returns no
        // result.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Logger.debug(tag, "evaluateJavascript-->" + javascript);
            webView.evaluateJavascript(javascript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.debug(tag, "Javascript result-->" + value);
                }
            });
        } else {
            Logger.debug(tag, "loadUrl Javascript-->" + javascript);
            webView.loadUrl("javascript:" + javascript);
        }
    }
}
