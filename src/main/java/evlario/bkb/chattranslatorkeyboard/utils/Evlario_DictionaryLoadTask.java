/*
 * Builds the suggestion word list off the main thread and publishes it into the shared static
 * state of Evlario_HindiUtils. doInBackground reads either an asset text file line by line or the
 * English column of the word database. onPostExecute, on the main thread, replaces SuggestionWords
 * with the deduplicated result and then sets dictionaryisLoad.
 */
package evlario.bkb.chattranslatorkeyboard.utils;

import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;
import evlario.bkb.chattranslatorkeyboard.dictinoary.sqliteasset.Evlario_AssetDatabaseHelper;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Loads the keyboard's suggestion words for a language into Evlario_HindiUtils.SuggestionWords:
 * 0 the Marathi list gujaratidictionary.txt, 1 the English words of the dictionary table.
 */
public class Evlario_DictionaryLoadTask extends AsyncTask<String, String, ArrayList<String>> {
    private final Context context;
    /**
     * A lang of 0 selects the asset file, and any other value selects the database.
     */
    private final int lang;

    public Evlario_DictionaryLoadTask(Context context, int lang) {
        this.context = context;
        this.lang = lang;
    }

    @Override
    protected ArrayList<String> doInBackground(String... args) {
        ArrayList<String> words = new ArrayList<String>();
        if (lang == 0) {
            try {
                // An IOException while opening or reading ends the load silently; lines read
                // before it are kept, and a missing file gives an empty list.
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("gujaratidictionary.txt"), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    words.add(line);
                }
                reader.close();
            } catch (IOException e) {
            }
        } else {
            Evlario_AssetDatabaseHelper db = new Evlario_AssetDatabaseHelper(context);
            for (Evlario_Word word : db.getWords()) {
                words.add(word.getEnglish());
            }
            db.close();
        }
        return words;
    }

    @Override
    protected void onPostExecute(ArrayList<String> words) {
        // Clearing first makes each load replace the previous language's words rather than add to
        // them.
        Evlario_HindiUtils.SuggestionWords.clear();
        // LinkedHashSet drops duplicates and keeps the order in which words were first seen, so
        // [a, b, a] becomes [a, b].
        Evlario_HindiUtils.SuggestionWords.addAll(new LinkedHashSet<String>(words));
        // The flag is set only after the list is filled, so code that checks it sees the complete
        // list.
        Evlario_HindiUtils.dictionaryisLoad = true;
    }
}
