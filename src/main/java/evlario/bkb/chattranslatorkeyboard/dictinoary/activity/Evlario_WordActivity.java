/*
 * Shows one dictionary entry handed over in the launching intent. onCreate reads the id, English
 * text, Hindi text and a "lang" flag, puts the source word into two text views and its translation
 * into a third, and sizes the layout. The speak button reads the source word aloud through a
 * TextToSpeech engine, which is created in onCreate, gets its language in onInit and is released
 * in onDestroy. The favourite button adds or removes the entry in the database helper's favourite
 * table, keyed by id. isEnglish decides which text is the source word, which one is spoken and
 * which speech locale is requested.
 */
package evlario.bkb.chattranslatorkeyboard.dictinoary.activity;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DatabaseHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class Evlario_WordActivity extends Activity implements TextToSpeech.OnInitListener {

    private TextView tvWord, tvWordTitle, tvMeaning;
    private ImageView ivSpeak, ivSwitch, ivFavourite;
    /**
     * True when the entry's source word is English. It defaults to true when the intent has no
     * "lang" extra.
     */
    private boolean isEnglish;
    private String id, english, hindi;
    private Evlario_DatabaseHelper dbHelper;
    private Context mContext;
    /**
     * Filled from the intent extras and written to the favourite table when the user marks the
     * entry. It is never read back from the database.
     */
    private Evlario_Word word = new Evlario_Word();

    private View divider;
    private LinearLayout linearSearch;
    private ImageView iv_back;
    private TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Evlario_DisplayHelper.hideStatusBar(this);
        setContentView(R.layout.evlario_activity_word);

        mContext = this;
        dbHelper = new Evlario_DatabaseHelper(mContext);

        // The engine reports readiness later through onInit, where the language is chosen. This
        // activity serves as both the context and the listener.
        tts = new TextToSpeech(this, this);

        // Must run before uiDesign and the setText calls, because they use the views it looks up.
        ui();
        id = getIntent().getStringExtra("id");
        english = getIntent().getStringExtra("english");
        hindi = getIntent().getStringExtra("hindi");
        isEnglish = getIntent().getBooleanExtra("lang", true);

        // Needs the extras read first, because it measures the translation text and branches on
        // isEnglish.
        uiDesign();

        word.setId(id);
        word.setHindi(hindi);
        word.setEnglish(english);

        if (isEnglish) {
            tvWord.setText(english);
            tvWordTitle.setText(english);
            tvMeaning.setText(hindi);
        } else {
            tvWord.setText(hindi);
            tvWordTitle.setText(hindi);
            tvMeaning.setText(english);
        }

        // TTs
        ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnglish)
                    tts.speak(english, TextToSpeech.QUEUE_FLUSH, null);
                else
                    tts.speak(hindi, TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        // Sets the star's starting state from whether this id already has a favourite row.
        if (dbHelper.hasRecord(id, dbHelper.TABLE_FAVOURITE))
            ivFavourite.setSelected(true);
        else
            ivFavourite.setSelected(false);

        ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap checks the table again rather than the icon state, so the toggle
                // follows what is actually stored.
                if (dbHelper.hasRecord(id, dbHelper.TABLE_FAVOURITE)) {
                    dbHelper.deleteRecord(id, dbHelper.TABLE_FAVOURITE);
                    ivFavourite.setSelected(false);
                    Toast.makeText(mContext, getString(R.string.fav_remove), Toast.LENGTH_SHORT).show();
                } else {
                    dbHelper.addRecord(word, dbHelper.TABLE_FAVOURITE);
                    ivFavourite.setSelected(true);
                    Toast.makeText(mContext, getString(R.string.fav_add), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Measures the translation with tvMeaning's paint and sets the divider to that pixel width
     * plus 30. For example, text 200 px wide gives a 230 px divider. It then hands fixed number
     * pairs for the container and icons to the UI helper.
     */
    private void uiDesign() {
        String line;
        if (isEnglish)
            line = hindi;
        else
            line = english;

        Rect bounds = new Rect();
        tvMeaning.getPaint().getTextBounds(line, 0, line.length(), bounds);
        divider.getLayoutParams().width = bounds.width() + 30;

        Evlario_UiHelper.setHeightWidth(mContext, linearSearch, 1000, 408);
        Evlario_UiHelper.setHeightWidth(mContext, ivFavourite, 75, 61);
        Evlario_UiHelper.setHeightWidth(mContext, ivSpeak, 75, 61);
        Evlario_UiHelper.setHeightWidth(mContext, ivSwitch, 40, 56);
        Evlario_UiHelper.setHeightWidth(mContext, iv_back, 60, 60);

    }

    private void ui() {
        linearSearch = findViewById(R.id.linear_search);

        tvWord = findViewById(R.id.tv_word);
        tvWordTitle = findViewById(R.id.tv_word_title);
        ivSpeak = findViewById(R.id.iv_speak);
        ivFavourite = findViewById(R.id.iv_favourite);
        ivSwitch = findViewById(R.id.iv_switch);
        tvMeaning = findViewById(R.id.tv_meaning);

        divider = findViewById(R.id.divider);
        iv_back = findViewById(R.id.iv_back);
    }

    public void goBack(View view) {
        onBackPressed();
    }


    @Override
    public void onInit(int status) {

        // English requests Locale.US and Hindi the "hi" language code. Missing or unsupported
        // voice data is only logged, and the speak button stays active.
        if (status == TextToSpeech.SUCCESS) {
            int result = 0;
            if (isEnglish) {
                result = tts.setLanguage(Locale.US);
            }else {
                result = tts.setLanguage(new Locale("hi"));
            }
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This FONTFORU_HINDI_VOICEDICTIONARY_Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }
    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            // stop ends any speech in progress before shutdown releases the engine.
            // super.onDestroy runs last.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Does the same as goBack. Both are view-click entry points that perform back navigation.
     */
    public void back(View view) {
        onBackPressed();
    }
}
