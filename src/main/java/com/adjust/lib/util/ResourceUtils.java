/*
 * Looks up a resource id by name and type in the app's own package; it returns 0 for a null
 * context, an unknown name or any exception.
 */
package com.adjust.lib.util;

import android.content.Context;

public class ResourceUtils {

    public static int getResourceId(Context ctx, String name, String resourceType) {
        int resId = 0;
        try {
            if (ctx != null) {
                resId = ctx.getResources().getIdentifier(name, resourceType, ctx.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }


}
