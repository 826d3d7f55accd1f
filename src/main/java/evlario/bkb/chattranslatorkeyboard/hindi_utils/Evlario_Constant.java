/*
 * Holds app-wide static values: a translation service key string and one shared, mutable list of
 * dictionary words.
 */
package evlario.bkb.chattranslatorkeyboard.hindi_utils;

import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;

import java.util.ArrayList;

public class Evlario_Constant {
    public static String yandex_key="YOUR_YANDEX_API_KEY";
    public static ArrayList<Evlario_Word> words = new ArrayList<Evlario_Word>();
}
