package evlario.bkb.chattranslatorkeyboard.activity;

import android.app.Activity;

/** Chooses the language that text is translated into ("to"). */
public class Evlario_SettingActivity extends Activity {
}
