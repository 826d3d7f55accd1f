package evlario.bkb.chattranslatorkeyboard.sample;

import android.app.Activity;

/** Dictation sample. */
public class Evlario_SampleExampleActivity extends Activity {
}
