package evlario.bkb.chattranslatorkeyboard.sample;

public class Evlario_GetLanguage {
    public static String getLanguageName(int index) {
        return null;
    }

    public static String getLanguageCode(int index) {
        return null;
    }
}
