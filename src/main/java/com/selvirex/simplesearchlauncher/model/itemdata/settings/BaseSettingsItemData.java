/*
 * A search result that opens a system settings screen: it keeps a label, an intent action and an
 * icon resource, and builds a fresh intent for that action on each call.
 */
package com.selvirex.simplesearchlauncher.model.itemdata.settings;

import android.content.Context;
import android.content.Intent;

import com.selvirex.simplesearchlauncher.model.itemdata.SearchItemData;
import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

/**
 * A deep link into a system settings screen, named by its intent action.
 */
public class BaseSettingsItemData extends SearchItemData {

    private static final long serialVersionUID = 1L;

    private final String mLabel;
    private final String mIntentAction;
    /**
     * This is 0 when the icon is a drawable supplied at run time, as DynamicSettingsItemData does.
     */
    private final int mIconResId;

    public BaseSettingsItemData(String label, String intentAction, int iconResId) {
        mLabel = label;
        mIntentAction = intentAction;
        mIconResId = iconResId;
    }

    @Override
    public SearchConfigManager.SearchItemType getItemType() {
        return SearchConfigManager.SearchItemType.SETTINGS_DEEPLINK;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(mIntentAction);
        // The flag is needed because the intent may be started from a non-activity context such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public int getIconResId() {
        return mIconResId;
    }
}
