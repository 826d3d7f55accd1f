/*
 * Stores Hindi–English word pairs in two SQLite tables, History and Favourite, which the inner
 * SQLiteOpenHelper creates together. Each public method takes the target table name, obtains a
 * database from that helper, and runs one query, insert or delete keyed on the Id column. Callers
 * pass TABLE_HISTORY or TABLE_FAVOURITE so both tables share the same code path, and a caller can
 * check hasRecord before addRecord to avoid inserting an Id twice.
 */
package evlario.bkb.chattranslatorkeyboard.hindi_utils;

import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Evlario_DatabaseHelper {

    private Database dbHelper;
    private SQLiteDatabase db;
    public String TABLE_FAVOURITE = "Favourite";
    public String TABLE_HISTORY = "History";

    public Evlario_DatabaseHelper(Context context) {
        dbHelper = new Database(context);
    }

    /**
     * Returns true when at least one row has this Id; the finally block releases the cursor even
     * if the query throws.
     */
    public boolean hasRecord(String id, String tableName) {
        db = dbHelper.getReadableDatabase();
        String[] columns = {Database.COLUMN_ID};
        String selection = Database.COLUMN_ID + " =? ";
        String[] selectionArgs = {id};

        boolean hasValue = false;
        Cursor cursor = null;
        try {
            cursor = db.query(true, tableName, columns, selection,
                    selectionArgs, null, null, null, null);
            hasValue = cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasValue;
    }

    /**
     * Id comes from the word rather than being generated, so inserting an Id already present
     * breaks the primary key and insert returns -1 instead of a row id.
     */
    public long addRecord(Evlario_Word word, String tableName) {
        db = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(Database.COLUMN_ID, word.getId());
        contentValues.put(Database.COLUMN_HINDI, word.getHindi());
        contentValues.put(Database.COLUMN_ENGLISH, word.getEnglish());

        return db.insert(tableName, null, contentValues);
    }

    /**
     * Without an ORDER BY, rows come back in whatever order SQLite scans them; an empty table
     * yields an empty list.
     */
    public ArrayList<Evlario_Word> getAllData(String tableName) {

        ArrayList<Evlario_Word> words = new ArrayList<>();
        db = dbHelper.getWritableDatabase();
        String[] columns = {Database.COLUMN_ID, Database.COLUMN_HINDI, Database.COLUMN_ENGLISH};

        Cursor cursor = db.query(tableName, columns, null, null, null, null, null);

        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(Database.COLUMN_ID));
            String hindi = cursor.getString(cursor.getColumnIndex(Database.COLUMN_HINDI));
            String english = cursor.getString(cursor.getColumnIndex(Database.COLUMN_ENGLISH));

            Evlario_Word word = new Evlario_Word();
            word.setId(id);
            word.setHindi(hindi);
            word.setEnglish(english);

            words.add(word);
        }
        cursor.close();

        return words;
    }

    /**
     * If no row matches, the returned word is a fresh Evlario_Word with none of its setters
     * called. Id is the primary key, so the loop sees at most one row.
     */
    public Evlario_Word getData(String id, String tableName) {

        Evlario_Word word = new Evlario_Word();

        db = dbHelper.getWritableDatabase();
        String[] columns = {Database.COLUMN_ID, Database.COLUMN_HINDI, Database.COLUMN_ENGLISH};
        String selection = Database.COLUMN_ID + " =? ";
        String[] selectionArg = {id};
        Cursor cursor = db.query(tableName, columns, selection, selectionArg, null, null, null);

        while (cursor.moveToNext()) {
            String rowId = cursor.getString(cursor.getColumnIndex(Database.COLUMN_ID));
            String hindi = cursor.getString(cursor.getColumnIndex(Database.COLUMN_HINDI));
            String english = cursor.getString(cursor.getColumnIndex(Database.COLUMN_ENGLISH));

            word.setId(rowId);
            word.setHindi(hindi);
            word.setEnglish(english);
        }
        cursor.close();

        return word;
    }

    /**
     * An Id that isn't present deletes nothing and raises no error.
     */
    public void deleteRecord(String id, String tableName) {
        db = dbHelper.getWritableDatabase();
        String selection = Database.COLUMN_ID + " =? ";
        String[] selectionArg = {id};
        db.delete(tableName, selection, selectionArg);
    }

    /**
     * A null where clause removes every row but keeps the table, so later inserts still work.
     */
    public void deleteAll(String tableName) {
        db = dbHelper.getWritableDatabase();
        db.delete(tableName, null, null);
    }

    /**
     * Opens the database file "favhistory" at version 1; onCreate runs only when that file doesn't
     * exist yet, and onUpgrade when DATABASE_VERSION is raised above the stored version.
     */
    class Database extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "favhistory";
        private static final int DATABASE_VERSION = 1;
        private static final String TABLE_HISTORY = "History";
        private static final String TABLE_FAVOURITE = "Favourite";

        private static final String COLUMN_ID = "Id";
        private static final String COLUMN_HINDI = "Hindi";
        private static final String COLUMN_ENGLISH = "English";

        /**
         * Id is an INTEGER PRIMARY KEY, SQLite's rowid alias, so the string ids stored through
         * addRecord must hold integer values.
         */
        private static final String CREATE_TABLE = "CREATE TABLE History(Id INTEGER PRIMARY KEY AUTOINCREMENT,Hindi TEXT,English TEXT )";
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_HISTORY;

        private static final String CREATE_TABLE_FAVOURITE = "CREATE TABLE Favourite(Id INTEGER PRIMARY KEY AUTOINCREMENT,Hindi TEXT,English TEXT )";
        private static final String DROP_TABLE_FAVOURITE = "DROP TABLE IF EXISTS " + TABLE_FAVOURITE;

        private Database(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * A failing CREATE is logged and swallowed, so a missing table surfaces later as errors
         * from the query and insert methods.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_TABLE);
                db.execSQL(CREATE_TABLE_FAVOURITE);
            } catch (SQLException e) {
                Log.e("Database error", e.getMessage());
            }
        }

        /**
         * Drops and recreates both tables, so every stored history and favourite row is lost on a
         * version bump.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                db.execSQL(DROP_TABLE);
                db.execSQL(DROP_TABLE_FAVOURITE);
                onCreate(db);
            } catch (SQLException e) {
                Log.e("Database error", e.getMessage());
            }
        }
    }
}
