/*
 * Wraps the app's default SharedPreferences with int and boolean reads and writes; each save uses
 * apply, so it returns at once and writes in the background, while a read right after already sees
 * the new value.
 */
package evlario.bkb.chattranslatorkeyboard.hindi_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The keyboard's look (JNP_KEY_* keys), shared by the customize and theme screens and the keyboard.
 */
public class Evlario_SPHelper {
    private final SharedPreferences prefs;

    public Evlario_SPHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int read(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean read(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void save(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void save(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
