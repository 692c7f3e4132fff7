/*
 * Holds an app's label, package name and activity name, fixed at construction; getLabel returns
 * the stored label and subclasses supply the item type. None of the values is checked, so any of
 * them may be null.
 */
package com.selvirex.simplesearchlauncher.model.itemdata;

/**
 * An app, named by its package and launcher activity.
 */
public abstract class BaseAppData extends SearchItemData {

    private static final long serialVersionUID = 1L;

    private final String mLabel;
    private final String mPackageName;
    private final String mActivityName;

    protected BaseAppData(String label, String packageName, String activityName) {
        mLabel = label;
        mPackageName = packageName;
        mActivityName = activityName;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getActivityName() {
        return mActivityName;
    }
}
