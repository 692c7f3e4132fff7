package com.selvirex.simplesearchlauncher.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvirex.simplesearchlauncher.notification.extractors.Extractor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The apps that can show badges: packages that send their own badge counts (handler packages,
 * kept by the controller as "known_handlers") and the extractors of the installed apps.
 */
public class BadgeAppsInfo {

    private final Set<String> mHandlerPackages;
    private final Map<String, Extractor> mExtractors = new HashMap<>();

    public BadgeAppsInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("notification_controller", Context.MODE_PRIVATE);
        mHandlerPackages = new HashSet<>(prefs.getStringSet("known_handlers", Collections.<String>emptySet()));
    }

    public synchronized boolean isHandlerPackage(String packageName) {
        return mHandlerPackages.contains(packageName);
    }

    public synchronized void addHandlerPackage(String packageName) {
        mHandlerPackages.add(packageName);
    }

    /**
     * @return a copy, so a caller may keep it while packages are added
     */
    public synchronized Set<String> getHandlerPackages() {
        return new HashSet<>(mHandlerPackages);
    }

    public synchronized void addExtractors(Collection<Extractor> extractors) {
        for (Extractor extractor : extractors) {
            mExtractors.put(extractor.getPackageId(), extractor);
        }
    }
}
