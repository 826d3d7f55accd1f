/*
 * Reads an English–Hindi dictionary from a SQLite database file named Hindi.db, opened at version
 * 1 through the Evlario_SQLiteAssetHelper superclass. Both methods get a readable database from
 * the inherited getReadableDatabase, query the Dictionary table for the Id, Hindi and English
 * columns, and copy each row into an Evlario_Word. getWords loads the whole table, while getData
 * fetches the row with a given Id.
 */
package evlario.bkb.chattranslatorkeyboard.dictinoary.sqliteasset;

import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;

public class Evlario_AssetDatabaseHelper extends Evlario_SQLiteAssetHelper {

    private static final String DATABASE_NAME = "Hindi.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * These names must match the table and columns in the database file; if a column is missing,
     * getColumnIndex returns -1 and reading it fails.
     */
    private static String TABLE_NAME = "Dictionary";
    private static String COLUMN_ID = "Id";
    private static String COLUMN_ENGLISH = "English";
    private static String COLUMN_HINDI = "Hindi";

    public Evlario_AssetDatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public ArrayList<Evlario_Word> getWords() {
        ArrayList<Evlario_Word> arrayList = new ArrayList<Evlario_Word>();
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String[] sqlSelect = {COLUMN_ID,COLUMN_HINDI,COLUMN_ENGLISH};

        qb.setTables(TABLE_NAME);

        // With no selection, grouping or ordering, the query returns every row in whatever order
        // SQLite gives, so callers should not rely on the order.
        Cursor c = qb.query(db, sqlSelect, null, null, null, null, null);

        // Each row becomes its own Evlario_Word, and an empty table gives an empty list.
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_ID));
            String hindi = c.getString(c.getColumnIndex(COLUMN_HINDI));
            String english = c.getString(c.getColumnIndex(COLUMN_ENGLISH));
            Evlario_Word item = new Evlario_Word();
            item.setId(id);
            item.setHindi(hindi);
            item.setEnglish(english);
            arrayList.add(item);
        }
        if (c != null){
            c.close();
        }
        return arrayList;
        }

    /**
     * Looks up a single row by Id. With no match it returns a new Evlario_Word with no fields set,
     * never null.
     */
    public Evlario_Word getData(String wordId){

        Evlario_Word word = new Evlario_Word();
        SQLiteDatabase db = getReadableDatabase();
        String[] sqlSelect = {COLUMN_ID,COLUMN_HINDI, COLUMN_ENGLISH};

        // The id is bound through the "?" placeholder rather than concatenated into the SQL text.
        String select = COLUMN_ID + " =? ";
        String args[] = {wordId};
        Cursor c = db.query(TABLE_NAME, sqlSelect, select, args, null, null, null);

        // If several rows share the Id, each pass overwrites the same object, so the last row read
        // wins.
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_ID));
            String hindi = c.getString(c.getColumnIndex(COLUMN_HINDI));
            String english = c.getString(c.getColumnIndex(COLUMN_ENGLISH));
            word.setId(id);
            word.setHindi(hindi);
            word.setEnglish(english);
        }

        c.close();

        return word;
    }
}
