/*
 * Searches the loaded word list between English and Hindi, by typing or by speech. Each text
 * change filters the adapter. The switch icon flips isEnglish, tells the adapter, and runs the
 * filter again on the current text; the search icon clears the text and the filter. Tapping a
 * result opens Evlario_WordActivity with the word's id, both texts and the direction, and adds the
 * word to history unless hasRecord already finds it. Speech input starts the system recogniser,
 * and its first result is written into the search box, which runs the same text-change filtering.
 */
package evlario.bkb.chattranslatorkeyboard.dictinoary.activity;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.dictinoary.adapter.Evlario_WordAdapter;
import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_Constant;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DatabaseHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_RVClickListener;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_RecognitionClass;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_ReverseInterpolator;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class Evlario_SearchActivity extends Activity {
    private Context mContext;
    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivSwitch;
    private ImageView ivSpeak;
    private TextView tvEnglish;
    private TextView tvHindi;
    private EditText etSearch;
    /**
     * Public and static; it is set in ui() and set to null again in onDestroy.
     */
    public static RecyclerView rvWords;



    /**
     * Starts true and flips on each switch tap; it sets the adapter's language, the recogniser's
     * language tag and the "lang" extra sent to the word screen.
     */
    private boolean isEnglish=true;
    private Evlario_WordAdapter adapter;

    private Evlario_DatabaseHelper dbHelper;

    /**
     * Loaded once in onCreate and reused on every switch tap; only their interpolators change.
     */
    private Animation rotation,left2right,right2left;

    Intent mRecognizerIntent;
    SpeechRecognizer mSpeechRecognizer;
    Evlario_RecognitionClass recognitionListener;
    private int RECORD_REQUEST_Hindi = 111;
    private int RECORD_REQUEST_Englis = 222;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Evlario_DisplayHelper.hideStatusBar(this);
        setContentView(R.layout.evlario_activity_search);
        mContext=this;
        dbHelper=new Evlario_DatabaseHelper(mContext);

        // ui() builds the adapter, so it must run before this watcher, which calls adapter on the
        // very first change.
        ui();
        uiDesign();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The icon shows a close image while there is text; its click handler below clears
                // the box.
                ivSearch.setImageResource(charSequence.length()>0?R.drawable.word_close:R.drawable.btn_search_word);
                    // Every change, including deleting the last character, runs the filter again
                    // with the full current text.
                    adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit posts its own runnable for 1500 ms later, and each reads the box when
                // it runs. For example, typing "a" and then deleting it within a second posts two
                // runnables; both find the box empty and both reset the filter to "".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(TextUtils.isEmpty(etSearch.getText().toString())){
                            adapter.getFilter().filter("");
                        } else {
                            Log.d("TEXTTT",etSearch.getText().toString()+"  TEXT");
                        }

                    }
                },1500);
            }
        });


        rotation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
        left2right= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_ltr);
        right2left= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_rtl);

        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSwitch.startAnimation(rotation);
                // The branch tests the value from before this tap. English-first plays both slides
                // with LinearInterpolator, and the other side swaps in Evlario_ReverseInterpolator
                // on the same two animations. The interpolator is set before startAnimation, so
                // each run uses the one chosen here.
                if(isEnglish) {
                    right2left.setInterpolator(new LinearInterpolator());
                    left2right.setInterpolator(new LinearInterpolator());

                    tvEnglish.startAnimation(right2left);
                    tvHindi.startAnimation(left2right);
                } else {
                    right2left.setInterpolator(new Evlario_ReverseInterpolator());
                    left2right.setInterpolator(new Evlario_ReverseInterpolator());

                    tvEnglish.startAnimation(right2left);
                    tvHindi.startAnimation(left2right);
                }
                // After the flip, the adapter gets the new direction and the current text is
                // filtered again, so the list changes direction without the user having to retype.
                isEnglish=!isEnglish;
                adapter.setLanguage(isEnglish);
                adapter.getFilter().filter(etSearch.getText().toString());
            }
        });


        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") already triggers onTextChanged, which filters "", and then the
                // explicit call filters "" once more.
                etSearch.setText("");
                adapter.getFilter().filter("");
            }
        });


        //when user presses speak, recording starts in the currently selected language.

        ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start recording audio

                    startSpeechRecognition();

            }
        });
    }


    /**
     *for layouting all ui widgets according to design.
     */
    private void uiDesign() {
        Evlario_UiHelper.setHeightWidth(mContext,ivSwitch,90,90);
        Evlario_UiHelper.setHeightWidth(mContext,ivBack,60,60);
    }


    /**
     *for initializing all ui widgets.
     */
    private void ui() {
        etSearch=findViewById(R.id.et_search);
        ivBack=findViewById(R.id.iv_back);
        rvWords=findViewById(R.id.rv_words);
        tvEnglish=findViewById(R.id.tv_english);
        ivSwitch=findViewById(R.id.iv_switch);
        ivSearch=findViewById(R.id.iv_search);
        tvHindi=findViewById(R.id.tv_hindi);
        ivSpeak=findViewById(R.id.iv_speak);




        // A vertical list; setHasFixedSize is false because the number of results changes with
        // every filter.
        LinearLayoutManager llm= new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false);
        rvWords.setLayoutManager(llm);
        rvWords.setHasFixedSize(false);
        // The adapter is built over the static list filled by Evlario_LoadWords, as it stands when
        // this screen opens.
        adapter=new Evlario_WordAdapter(mContext, Evlario_Constant.words, new Evlario_RVClickListener() {
            @Override
            public void onItemClick(Evlario_Word word) {
                // The word screen receives the id, both texts and isEnglish as it stands at the
                // moment of the tap.
                Intent intent=new Intent(mContext, Evlario_WordActivity.class);
                intent.putExtra("id",word.getId());
                intent.putExtra("english",word.getEnglish());
                intent.putExtra("hindi",word.getHindi());
                intent.putExtra("lang",isEnglish);
                startActivity(intent);
                // The word is added only when hasRecord finds no row for its id in the history
                // table, so opening a word twice does not add it twice.
                if(!dbHelper.hasRecord(word.getId(),dbHelper.TABLE_HISTORY)) {
                    dbHelper.addRecord(word, dbHelper.TABLE_HISTORY);
                }
            }
        });
        // The adapter's direction is static: a new search starts from this screen's English.
        adapter.setLanguage(isEnglish);
        // An empty filter at start fills the list before anything is typed.
        adapter.getFilter().filter("");

        rvWords.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

         // The request code is not checked, so any result with RESULT_OK and data is handled here.
         if (resultCode == RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

             // setText runs the TextWatcher, so a spoken word filters the list just like typed
             // text.
             etSearch.setText(result.get(0));
        }
    }



    public void startSpeechRecognition() {
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
        mSpeechRecognizer.setRecognitionListener(recognitionListener);
        mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The language tag follows isEnglish: "en" or "hi".
        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,isEnglish?"en":"hi");
        // The calling package is taken from this class's Java package.
        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
        // Only the recogniser activity listens; its result comes back in onActivityResult.
        try {
            startActivityForResult(mRecognizerIntent, RECORD_REQUEST_Hindi);
        } catch (Exception e) {
            // If starting the recogniser throws, the error is only logged and the screen stays as
            // it was.
            Log.e("ERROE","Your device doesn't support Speech Recognition");
        }
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared before super.onDestroy so that it does not keep this
        // screen's view alive after the screen is gone.
        rvWords = null;
        super.onDestroy();
    }

    /**
     *for going back to previous activity.
     */
    public void back(View view){
        // Does the same as the system back key.
        onBackPressed();
    }
}
