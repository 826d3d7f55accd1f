/*
 * Maps list positions to language display names and language-region codes through two parallel
 * static arrays. Callers pick a position, show getLanguageName for it and send getLanguageCode for
 * it, so both lookups must use the same index.
 */
package evlario.bkb.chattranslatorkeyboard.sample;

/**
 * The languages text can be translated into, in alphabetical order. A position in this list is
 * what preference "to" stores; DEFAULT_TO (Marathi) is the default. Codes are language-COUNTRY,
 * e.g. "mr-IN".
 */
public class Evlario_GetLanguage {
    /** Position of Marathi, the "to" language while the preference is unset. */
    public static final int DEFAULT_TO = 56;
    /**
     * Parallel to CODES: index i names the language whose code is CODES[i]. Adding or removing an
     * entry in one array but not the other shifts every later pairing, and stored positions such
     * as DEFAULT_TO then point at another language.
     */
    private static final String[] NAMES = {"Afrikaans", "Albanian", "Amharic", "Arabic", "Armenian",
            "Azerbaijani", "Bashkir", "Basque", "Belarusian", "Bengali", "Bosnian", "Bulgarian",
            "Catalan", "Chinese", "Corsican", "Croatian", "Czech", "Danish", "Dutch", "English",
            "Estonian", "Finnish", "French", "Frisian", "Galician", "Georgian", "German", "Greek",
            "Gujarati", "Haitian Creole", "Hausa", "Hebrew", "Hindi", "Hungarian", "Icelandic",
            "Indonesian", "Irish", "Italian", "Japanese", "Javanese", "Kannada", "Kazakh", "Khmer",
            "Korean", "Kyrgyz", "Lao", "Latin", "Latvian", "Lithuanian", "Luxembourgish",
            "Macedonian", "Malagasy", "Malay", "Malayalam", "Maltese", "Maori", "Marathi",
            "Mongolian", "Nepali", "Norwegian", "Persian", "Polish", "Portuguese", "Punjabi",
            "Romanian", "Russian", "Serbian", "Sinhala", "Slovak", "Slovenian", "Spanish", "Swahili",
            "Swedish", "Tagalog", "Tajik", "Tamil", "Tatar", "Telugu", "Thai", "Turkish",
            "Ukrainian", "Urdu", "Uzbek", "Vietnamese", "Welsh", "Xhosa", "Zulu"};
    /**
     * Only the first two letters reach the translation request, because Evlario_AsyncTranslate
     * cuts each code to two characters; index 56 gives "mr-IN" and so sends "mr".
     */
    private static final String[] CODES = {"af-ZA", "sq-AL", "am-ET", "ar-SA", "hy-AM",
            "az-AZ", "ba-RU", "eu-ES", "be-BY", "bn-IN", "bs-BA", "bg-BG",
            "ca-ES", "zh-CN", "co-FR", "hr-HR", "cs-CZ", "da-DK", "nl-NL", "en-US",
            "et-EE", "fi-FI", "fr-FR", "fy-NL", "gl-ES", "ka-GE", "de-DE", "el-GR",
            "gu-IN", "ht-HT", "ha-NG", "he-IL", "hi-IN", "hu-HU", "is-IS",
            "id-ID", "ga-IE", "it-IT", "ja-JP", "jv-ID", "kn-IN", "kk-KZ", "km-KH",
            "ko-KR", "ky-KG", "lo-LA", "la-VA", "lv-LV", "lt-LT", "lb-LU",
            "mk-MK", "mg-MG", "ms-MY", "ml-IN", "mt-MT", "mi-NZ", "mr-IN",
            "mn-MN", "ne-NP", "no-NO", "fa-IR", "pl-PL", "pt-PT", "pa-IN",
            "ro-RO", "ru-RU", "sr-RS", "si-LK", "sk-SK", "sl-SI", "es-ES", "sw-KE",
            "sv-SE", "tl-PH", "tg-TJ", "ta-IN", "tt-RU", "te-IN", "th-TH", "tr-TR",
            "uk-UA", "ur-PK", "uz-UZ", "vi-VN", "cy-GB", "xh-ZA", "zu-ZA"};

    /**
     * The count is taken from NAMES. Both arrays hold 87 entries, so valid indexes run from 0 to
     * 86.
     */
    public static int getLanguageCount() {
        return NAMES.length;
    }

    /**
     * There is no bounds check: an index outside 0..getLanguageCount()-1, such as a stale stored
     * position, throws ArrayIndexOutOfBoundsException.
     */
    public static String getLanguageName(int index) {
        return NAMES[index];
    }

    /**
     * The same range rule as getLanguageName applies, and the same index must be used for both
     * lookups.
     */
    public static String getLanguageCode(int index) {
        return CODES[index];
    }
}
