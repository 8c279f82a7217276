/*
 * Keeps each named file as one private SharedPreferences store: every call opens the store by name
 * with MODE_PRIVATE, then reads one key with the caller's default or writes one key. Writes go
 * through apply, so later reads in this process see the new value at once while the disk write
 * happens in the background.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named SharedPreferences file.
 */
public class SpUtil {
    public static String getStringData(String file, Context context, String key, String defValue) {
        return prefs(file, context).getString(key, defValue);
    }

    public static void putStringData(String file, Context context, String key, String value) {
        prefs(file, context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanData(String file, Context context, String key, boolean defValue) {
        return prefs(file, context).getBoolean(key, defValue);
    }

    public static void putBooleanData(String file, Context context, String key, boolean value) {
        prefs(file, context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
