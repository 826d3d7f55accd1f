package evlario.bkb.chattranslatorkeyboard.dictinoary;

import evlario.bkb.chattranslatorkeyboard.dictinoary.sqliteasset.Evlario_AssetDatabaseHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_Constant;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * Fills the shared word list once from the asset database, then stops itself. Nothing binds to it.
 */
public class Evlario_LoadWords extends Service {
    private Evlario_AssetDatabaseHelper db;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        db=new Evlario_AssetDatabaseHelper(this);
        // The list is loaded only while it is empty, so starting the service again after a load
        // does no database work and stops at once.
        if(Evlario_Constant.words.isEmpty()) {
            new LoadWordsTask().execute();
        } else {
            db.close();
            stopSelf();
        }
    }

    /**
     * For fetching all words from database.
     */
    private class LoadWordsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Evlario_Constant.words=db.getWords();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The helper is closed only after the background read has finished, because
            // doInBackground still uses it until then.
            db.close();
            stopSelf();//Stop the service because there is no need for the service.
        }
    }
}
