package com.selvirex.simplesearchlauncher.model.itemdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvirex.firelauncher.R;
import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

/**
 * One app that can carry out an action. It keeps the intent as action and data (Intent itself is
 * not Serializable) and rebuilds it for the app's package.
 */
public class AppLinkData extends SearchItemData {

    private static final long serialVersionUID = 1L;

    private final IClickableAppEntityItem mAppEntityItem;
    private final String mLabel;
    private final int mIconResId;
    private final String mIntentAction;
    private final String mIntentData;

    /**
     * @param iconResId icon resource to show instead of the app's icon, or 0
     * @param intentData data URI of the intent, or null
     */
    public AppLinkData(IClickableAppEntityItem appEntityItem, String label, int iconResId,
                       String intentAction, String intentData) {
        mAppEntityItem = appEntityItem;
        mLabel = label;
        mIconResId = iconResId;
        mIntentAction = intentAction;
        mIntentData = intentData;
    }

    @Override
    public SearchConfigManager.SearchItemType getItemType() {
        return SearchConfigManager.SearchItemType.ENTITY_APP_LINK;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public IClickableAppEntityItem getAppEntityItem() {
        return mAppEntityItem;
    }

    public int getIconResId() {
        return mIconResId;
    }

    /**
     * The intent for the app's package, or null when the app is not installed (nothing in the
     * package handles the intent).
     */
    public Intent getIntent(Context context) {
        Intent intent = new Intent(mIntentAction);
        if (mIntentData != null) {
            intent.setData(Uri.parse(mIntentData));
        }
        intent.setPackage(mAppEntityItem.getAppPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }

    /**
     * A click starts the intent after the given delay in milliseconds, or tells that the app is
     * not installed.
     */
    public void handleAction(ActionType actionType, final Activity activity, long delayMillis) {
        final Intent intent = getIntent(activity);
        if (intent == null) {
            Toast.makeText(activity, R.string.toast_error_app_not_installed,
                    Toast.LENGTH_SHORT).show();
        } else {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            }, delayMillis);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppLinkData)) return false;
        AppLinkData other = (AppLinkData) o;
        return mIconResId == other.mIconResId
                && TextUtils.equals(mLabel, other.mLabel)
                && TextUtils.equals(mIntentAction, other.mIntentAction)
                && TextUtils.equals(mIntentData, other.mIntentData)
                && TextUtils.equals(mAppEntityItem.getAppPackageName(),
                        other.mAppEntityItem.getAppPackageName())
                && TextUtils.equals(mAppEntityItem.getAppActivityName(),
                        other.mAppEntityItem.getAppActivityName());
    }

    @Override
    public int hashCode() {
        int result = mLabel != null ? mLabel.hashCode() : 0;
        result = 31 * result + mIconResId;
        result = 31 * result + (mIntentAction != null ? mIntentAction.hashCode() : 0);
        result = 31 * result + (mIntentData != null ? mIntentData.hashCode() : 0);
        String packageName = mAppEntityItem.getAppPackageName();
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        return result;
    }
}
