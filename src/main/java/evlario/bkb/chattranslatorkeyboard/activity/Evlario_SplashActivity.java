/*
 * Keeps the splash visible while the word-loading service starts, and uses flg so that back can
 * cancel the delayed move onward. Back sets flg before the 4000 ms runnable fires, so the runnable
 * then does nothing, and the process ends through System.exit.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import evlario.bkb.chattranslatorkeyboard.Evlario_StartingActivity;
import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.dictinoary.Evlario_LoadWords;
import evlario.bkb.chattranslatorkeyboard.dot_pgrogress.Evlario_DilatingDotsProgressBar;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows animated dots for 4000 ms while Evlario_LoadWords starts, then opens
 * Evlario_StartingActivity.
 */
public class Evlario_SplashActivity extends Activity {

    /**
     * Stays false unless back is pressed; it is written and read only on the main thread.
     */
    boolean flg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evlario_activity_splash);
        Evlario_DisplayHelper.hideStatusBar(this);
        Intent intent1 = new Intent(this, Evlario_LoadWords.class);
        startService(intent1);
        Evlario_DilatingDotsProgressBar mDilatingDotsProgressBar = findViewById(R.id.progress);
        mDilatingDotsProgressBar.show(1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Needed because the Handler callback is never removed on back; this flag is the
                // only thing that stops it.
                if (!flg) {
                    Intent intent = new Intent(getBaseContext(), Evlario_StartingActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 4000);
    }

    @Override
    public void onBackPressed() {
        flg = true;
        super.onBackPressed();
        finish();
        System.exit(0);
    }
}
