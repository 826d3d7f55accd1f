/*
 * Lists the languages from Evlario_GetLanguage as single-choice rows, checks the one saved under
 * "to" in the default preferences, and saves a tapped row's position at once, with no confirm
 * step. The saved value is a list position, so it names the same language only while
 * getLanguageName keeps the same order. goBack routes a view's click to onBackPressed, so the back
 * arrow and the system back key behave alike.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.sample.Evlario_GetLanguage;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** Chooses the language that text is translated into ("to"). */
public class Evlario_SettingActivity extends Activity {

    LinearLayout actionBar;
    ImageView imgBack;
    TextView tv_title;
    ListView lvLanguages;
    SharedPreferences preferences;
    /**
     * True when the keyboard's settings key opened this screen over the app being typed in; false
     * from home's settings button.
     */
    boolean backflg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Evlario_DisplayHelper.hideStatusBar(this);
        setContentView(R.layout.evlario_activity_setting);
        backflg = getIntent().getBooleanExtra("backflg", false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        actionBar = findViewById(R.id.actionBar);
        imgBack = findViewById(R.id.btnBack);
        tv_title = findViewById(R.id.tv_title);
        lvLanguages = findViewById(R.id.lv_languages);
        Evlario_UiHelper.setHeightWidth(this, actionBar, 1080, 160);
        Evlario_UiHelper.setHeightWidth(this, imgBack, 71, 71);
        tv_title.setTypeface(Typeface.createFromAsset(getAssets(), "app_font/Roboto-Regular.ttf"));

        String[] names = new String[Evlario_GetLanguage.getLanguageCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = Evlario_GetLanguage.getLanguageName(i);
        }
        lvLanguages.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        int to = preferences.getInt("to", Evlario_GetLanguage.DEFAULT_TO);
        // setItemChecked marks the saved row and setSelection scrolls it into view.
        lvLanguages.setItemChecked(to, true);
        lvLanguages.setSelection(to);
        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apply saves in the background; each tap overwrites the previous choice.
                preferences.edit().putInt("to", position).apply();
            }
        });
    }

    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (backflg) {
            // Opened from the keyboard: return to the app being typed in, not to home.
            moveTaskToBack(true);
        }
        // finish runs in both cases; when the screen was not opened from the keyboard, the
        // previous screen of this task shows.
        finish();
    }
}
