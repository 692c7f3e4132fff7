package com.selvirex.simplesearchlauncher.notification;

import android.content.ComponentName;

import com.selvirex.launcher3.ShortcutInfo;

public class NotificationInfo {
    public enum Source {
        HANDLER,
        EXTRACTOR
    }

    public String packageName;
    public String activityName;
    public int count;
    public Source source;

    public NotificationInfo(String key) {
        if(!key.contains("/")) {
            this.packageName = key;
            return;
        }

        ComponentName cmpName = ComponentName.unflattenFromString(key);
        if (cmpName != null) {
            this.packageName = cmpName.getPackageName();
            this.activityName = cmpName.getClassName();

            if (this.activityName != null && this.activityName.isEmpty()) {
                this.activityName = null;
            }
        } else {
            throw new IllegalArgumentException("Invalid component name for key: " + key);
        }
    }

    public NotificationInfo(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;

        if (this.activityName != null && this.activityName.isEmpty()) {
            this.activityName = null;
        }
    }

    public static NotificationInfo fromShortcutInfo(ShortcutInfo sInfo) {
        if(sInfo == null || sInfo.getIntent() == null) {
            return null;
        }

        ComponentName cmp = sInfo.getIntent().getComponent();
        if(cmp == null || cmp.getPackageName() == null) {
            return null;
        }

        return new NotificationInfo(cmp.getPackageName(),
                cmp.getClassName());
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCount(String nCount) {
        if(nCount != null) {
            try {
                count = Integer.parseInt(nCount);
            } catch(Exception ex) {}
        }
    }

    public boolean isValid() {
        return packageName != null;
    }

    @Override
    public String toString() {
        return String.format("%s/%s", packageName, activityName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationInfo that = (NotificationInfo) o;

        if (!packageName.equals(that.packageName)) return false;
        return activityName != null ? activityName.equals(that.activityName) : that.activityName == null;

    }

    @Override
    public int hashCode() {
        int result = packageName.hashCode();
        result = 31 * result + (activityName != null ? activityName.hashCode() : 0);
        return result;
    }
}
