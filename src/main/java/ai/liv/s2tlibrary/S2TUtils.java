/*
 * Reads and writes typed values in one private preferences file, s2t_prefs, which keeps the speech
 * client's settings apart from the app's default preferences. Each getter returns its default when
 * the key is absent, and each save uses commit, which writes synchronously and returns whether the
 * write succeeded.
 */
package ai.liv.s2tlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/** The speech client's settings (s2t_pref_* keys) and the device description it registers with. */
public class S2TUtils {
    private static final String PREFS = "s2t_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * As with SharedPreferences, this throws ClassCastException if the key holds a value of
     * another type, so s2t_pref_app_user_ID must be saved as an int.
     */
    public static int getFromSharedPref(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static String getFromSharedPref(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getFromSharedPref(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean saveToSharedPref(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean saveToSharedPref(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Takes a boxed Boolean, so a null value throws when it is unboxed for putBoolean.
     */
    public static boolean saveToSharedPref(Context context, String key, Boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
