/*
 * Static typed getters and setters over one private SharedPreferences file named "prefs", reached
 * through App.getInstance on every call, so they need the App object to exist. Writes use apply,
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a put sees the new value.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrenia.seach.App;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class Prefs {

    private static final String NAME = "prefs";

    private static SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static int get(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
