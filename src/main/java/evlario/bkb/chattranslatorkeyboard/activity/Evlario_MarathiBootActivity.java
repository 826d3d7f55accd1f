/*
 * Starts a dictionary load in the background and closes itself in the same onCreate, so it shows
 * no screen of its own. The shared static state is set up first. Then an
 * Evlario_DictionaryLoadTask is built with 0 when CurrentLang is 0, or with 1 for any other value,
 * and run with the argument "load".
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import evlario.bkb.chattranslatorkeyboard.utils.Evlario_DictionaryLoadTask;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

public class Evlario_MarathiBootActivity extends Activity {

    public static Evlario_MarathiBootActivity act;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Evlario_HindiUtils.dictionaryisLoad = false;
        Evlario_HindiUtils.setStaticVariable(getApplicationContext());
        act = this;
        try {
            if (Evlario_HindiUtils.CurrentLang == 0) {
                // executeOnExecutor with the thread pool is available from API 11. It lets this
                // task run alongside other AsyncTasks instead of waiting in the default serial
                // queue; older devices use plain execute.
                if (Evlario_HindiUtils.isUpHoneycomb) {
                    Evlario_DictionaryLoadTask dictionaryLoadTask = new Evlario_DictionaryLoadTask(getApplicationContext(), 0);
                    dictionaryLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load");
                } else {
                    Evlario_DictionaryLoadTask dictionaryLoadTask = new Evlario_DictionaryLoadTask(getApplicationContext(), 0);
                    dictionaryLoadTask.execute("load");
                }
            } else {
                if (Evlario_HindiUtils.isUpHoneycomb) {
                    Evlario_DictionaryLoadTask dictionaryLoadTask = new Evlario_DictionaryLoadTask(getApplicationContext(), 1);
                    dictionaryLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load");
                } else {
                    Evlario_DictionaryLoadTask dictionaryLoadTask = new Evlario_DictionaryLoadTask(getApplicationContext(), 1);
                    dictionaryLoadTask.execute("load");
                }
            }
        } catch (Exception e) {

        }
        // Sits outside the try, so the activity still closes when creating or starting the task
        // throws.
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Zero animation resources make the activity appear and leave without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }
}
