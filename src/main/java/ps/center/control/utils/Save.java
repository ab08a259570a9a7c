/*
 * A single shared instance writes and reads typed values in the private preferences file named
 * save. The file is fetched through Super's application context on every call.
 */
package ps.center.control.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persistent key/value store. Super.init must have run before the first call.
 */
public class Save {
    public static final Save instance = new Save();

    /**
     * The preferences are not cached: each call asks the context again. Before Super.init the
     * context is null, so this call throws.
     */
    private SharedPreferences preferences() {
        return Super.getContext().getSharedPreferences("save", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the put already sees the value.
        preferences().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }
}
