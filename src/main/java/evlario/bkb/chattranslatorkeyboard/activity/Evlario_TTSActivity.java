/*
 * Reads text from an editor, translates it through Evlario_AsyncTranslate into the language stored
 * under the "to" preference, and speaks the result with a TextToSpeech engine. The two radio rows
 * only change the engine's voice locale and which icon is selected. The speak handler sets the
 * locale again from the target code before it speaks. The engine is created once in onCreate and
 * is stopped and shut down in onDestroy.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.sample.Evlario_AsyncTranslate;
import evlario.bkb.chattranslatorkeyboard.sample.Evlario_GetLanguage;
import evlario.bkb.chattranslatorkeyboard.sample.Evlario_ModelAns;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class Evlario_TTSActivity extends Activity {

    private LinearLayout linearRadio, linearEng, linearMr;
    LinearLayout actionBar;
    private ImageView ivEng, ivMr, ivSpeak, iv_back;
    private EditText etWord;
    /**
     * Drives setRadio: true selects the English row and false selects the second row. It starts as
     * true to match the English locale set when the engine initialises.
     */
    private boolean isEnglish = true;
    private TextToSpeech tts;
    private Context mContext;
    /**
     * Language and country ("hi" and "IN") of the voice that the second option chooses.
     */
    private String SELECT_LANGUAGE = "hi_IN";
    private String TAG = "JNP_TTSActivity";
    SharedPreferences preferences;
    TextView tv_toLang, tv_from, tv_title;
    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Evlario_DisplayHelper.hideStatusBar(this);
        setContentView(R.layout.evlario_activity_tts);
        mContext = Evlario_TTSActivity.this;
        ui();
        uiDesign();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The stored "to" value is an int key for Evlario_GetLanguage, falling back to DEFAULT_TO
        // when nothing is saved. The speak handler uses the same key to pick the target code.
        tv_toLang.setText("" + Evlario_GetLanguage.getLanguageName(preferences.getInt("to", Evlario_GetLanguage.DEFAULT_TO)));

        // onInit runs later, once the engine has bound, and sets English. LANG_MISSING_DATA and
        // LANG_NOT_SUPPORTED are only logged.
        tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.ENGLISH);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e(TAG,
                                "This FONTFORU_HINDI_VOICEDICTIONARY_Language is not supported");
                    }
                } else {
                    Log.e(TAG, "Initilization Failed!");
                }

            }
        });

        // Brings the icons in line with isEnglish before any tap.
        setRadio();

        linearEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEnglish = true;
                // Uses Locale.US here, while onInit used Locale.ENGLISH, which has no country.
                int result = tts.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e(TAG,
                            "This FONTFORU_HINDI_VOICEDICTIONARY_Language is not supported");
                }
                setRadio();
            }
        });

        linearMr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEnglish = false;
                int result = tts.setLanguage(new Locale(SELECT_LANGUAGE.substring(0, 2), SELECT_LANGUAGE.substring(3)));
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e(TAG,
                            "This FONTFORU_HINDI_VOICEDICTIONARY_Language is not supported");
                }
                setRadio();
            }
        });

        ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = etWord.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // Non-Latin input is treated as Hindi source text
                    String finalFrom = Locale.getDefault().toString();
                    // Only ASCII text (Latin letters, spaces, punctuation) keeps the device locale
                    // as the source: "hello world" keeps it, "नमस्ते" becomes "hi-In".
                    if (!text.matches("\\p{ASCII}+")) {
                        finalFrom = "hi-In";
                    } else {
                        finalFrom = Locale.getDefault().toString();
                    }
                    // Read again on every tap, so a changed target setting takes effect without
                    // reopening the screen.
                    String finalToLang = Evlario_GetLanguage.getLanguageCode(preferences.getInt("to", Evlario_GetLanguage.DEFAULT_TO));
                    // The callback receives the parsed answer and a success flag. On failure only
                    // a toast is shown and nothing is spoken.
                    new Evlario_AsyncTranslate(finalFrom, finalToLang, text, new Evlario_AsyncTranslate.OnResponse() {
                        @Override
                        public String GetAns(Evlario_ModelAns ans, Boolean success) {
                            try {
                                if (success) {
                                    String s = ans.getOp();
                                    // Drops the first and last characters of the returned text, so
                                    // "\"namaste\"" becomes "namaste". A result shorter than two
                                    // characters throws and is caught below.
                                    final String finalS = s.substring(1, s.length() - 1);
                                    // Expects a code of at least five characters such as "mr-IN":
                                    // characters 0 to 1 become the language and 3 to 4 the
                                    // country. A shorter code throws
                                    // StringIndexOutOfBoundsException, which is caught below, so
                                    // nothing is spoken.
                                    tts.setLanguage(new Locale(finalToLang.substring(0, 2), finalToLang.substring(3, 5)));
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // QUEUE_FLUSH drops anything still being spoken, so a
                                            // new phrase cuts off the previous one.
                                            tts.speak(finalS, TextToSpeech.QUEUE_FLUSH, null);
                                        }
                                    }, 200);

                                } else {
                                    Toast.makeText(mContext, "Server is Busy Try Later", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }).execute();

                    // Registered again on every tap that has text, replacing the listener set on
                    // the previous tap.
                    tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                        @Override
                        public void onUtteranceCompleted(String s) {
                            Toast.makeText(mContext, " over", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Reached only when the text has length zero; text made only of spaces still
                    // goes to translation.
                    Toast.makeText(mContext, R.string.please_write, Toast.LENGTH_SHORT).show();
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * After this runs, exactly one of the two icons is in the selected state.
     */
    private void setRadio() {
        if (isEnglish) {
            ivEng.setSelected(true);
            ivMr.setSelected(false);
        } else {
            ivEng.setSelected(false);
            ivMr.setSelected(true);
        }
    }

    /**
     * Must run after ui, because it styles and sizes the views that ui looks up; the same asset
     * font is loaded once for each of the three text views.
     */
    private void uiDesign() {

        tv_title.setTypeface(Typeface.createFromAsset(getAssets(), "app_font/Roboto-Regular.ttf"));
        tv_toLang.setTypeface(Typeface.createFromAsset(getAssets(), "app_font/Roboto-Regular.ttf"));
        tv_from.setTypeface(Typeface.createFromAsset(getAssets(), "app_font/Roboto-Regular.ttf"));
        Evlario_UiHelper.setHeightWidth(mContext, actionBar, 1080, 160);
        Evlario_UiHelper.setHeightWidth(mContext, imgBack, 71, 71);
        Evlario_UiHelper.setHeightWidth(mContext, etWord, 1050, 550);
        Evlario_UiHelper.setHeightWidth(mContext, ivSpeak, 403, 147);
        Evlario_UiHelper.setHeightWidth(mContext, ivEng, 48, 48);
        Evlario_UiHelper.setHeightWidth(mContext, ivMr, 48, 48);
        Evlario_UiHelper.setMargins(mContext, linearRadio, 30, 50, 50, 50);
        Evlario_UiHelper.setMargins(mContext, linearMr, 70, 0, 0, 0);
    }

    private void ui() {
        linearRadio = findViewById(R.id.linear_radio);
        linearEng = findViewById(R.id.linear_eng);
        linearMr = findViewById(R.id.linear_mr);
        ivEng = findViewById(R.id.iv_eng);
        ivMr = findViewById(R.id.iv_mr);
        ivSpeak = findViewById(R.id.iv_speak);
        etWord = findViewById(R.id.et_word);
        tv_toLang = findViewById(R.id.tv_toLang);
        actionBar = findViewById(R.id.actionBar);
        imgBack = findViewById(R.id.btnBack);
        tv_from = findViewById(R.id.tv_from);
        tv_title = findViewById(R.id.tv_title);
    }

    /**
     * Takes a View so it can serve as a layout click handler; imgBack's listener calls
     * onBackPressed in the same way.
     */
    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Stops any current speech and releases the engine before the activity goes away.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
}
