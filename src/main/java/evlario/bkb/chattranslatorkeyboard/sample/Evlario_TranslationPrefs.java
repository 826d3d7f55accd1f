/*
 * Reads and writes a handful of translation and country settings in one private SharedPreferences
 * file. The constructor opens the file and keeps a single Editor, which every setter reuses to put
 * one value and apply it, so writes reach memory at once and disk later. Each getter supplies its
 * own default when a key was never written.
 */
package evlario.bkb.chattranslatorkeyboard.sample;

import android.content.Context;
import android.content.SharedPreferences;

public class Evlario_TranslationPrefs {

    Context context;
    SharedPreferences sp;
    /**
     * Shared across setters; because each setter calls apply right after its put, no pending edit
     * is left behind for the next one.
     */
    SharedPreferences.Editor editor;
    public String private_name = "Shared_Preference";
    public String TextMain = "getMainText";
    public String TextCheck = "getTextCheck";
    public String KeyboardCheck = "getKeyboardCheck";
    public String KeyboardLayoutCheck = "KeyboardLayoutCheck";
    public String DefaultCountryCode = "DefaultCountryCode";
    public String CountryCode = "CountryCode";
    public String TranslatedCountryCode = "translatedCountryCode";
    public String TranslatedCountry = "translatedCountry";

    public Evlario_TranslationPrefs(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(private_name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public int getTextCheck() {
        return sp.getInt(TextCheck, 0);
    }

    /**
     * Each key must keep one type: getTextCheck reads it with getInt, which throws
     * ClassCastException if a string was stored under the same key.
     */
    public void setTextCheck(int a) {
        editor.putInt(TextCheck, a);
        editor.apply();
    }

    public void setTranslatedCountryCode(String code) {
        editor.putString(TranslatedCountryCode, code);
        editor.apply();
    }

    public int getTranslatedCountry() {
        return sp.getInt(TranslatedCountry, 0);
    }

    public void setTranslatedCountry(int code) {
        editor.putInt(TranslatedCountry, code);
        editor.apply();
    }

    public void setDefaultCountryCode(String x) {
        editor.putString(DefaultCountryCode, x);
        editor.apply();
    }

    public String getTranslatedCountryCode() {
        return sp.getString(TranslatedCountryCode, "en");
    }

    public void setCountryCode(int x) {
        editor.putInt(CountryCode, x);
        editor.apply();
    }

    /**
     * Unlike the other int getters, the default here is 1, not 0.
     */
    public int getCountryCode() {
        return sp.getInt(CountryCode, 1);
    }
    public String getDefaultCountryCode() {
        return sp.getString(DefaultCountryCode, "en");
    }



}
