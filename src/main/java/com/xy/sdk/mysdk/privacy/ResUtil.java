package com.xy.sdk.mysdk.privacy;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the host app's package.
 */
public class ResUtil {
    public static int getResId(Context context, String name, String type) {
        // Gives 0 when no resource has that name and type, so the SDK's resources must ship inside
        // the host app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdResId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getLayoutResId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getStyleResId(Context context, String name) {
        return getResId(context, name, "style");
    }

    /**
     * The colour's value, as TextView.setTextColor takes it.
     */
    public static int getColor(Context context, String name) {
        // A missing colour name throws Resources.NotFoundException instead of returning 0.
        return context.getResources().getColor(getResId(context, name, "color"));
    }
}
