package evlario.bkb.chattranslatorkeyboard.dictinoary.sqliteasset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Opens a database shipped in assets/databases/, copied on first use.
 */
public class Evlario_SQLiteAssetHelper extends SQLiteAssetHelper {
    public Evlario_SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
