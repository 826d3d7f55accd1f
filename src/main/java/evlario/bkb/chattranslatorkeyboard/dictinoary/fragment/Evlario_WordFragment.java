/*
 * Shows a word of the day. It picks an index from today's date, looks that index up in the asset
 * database, and fills in the English and Hindi text and the display date. The three icons speak
 * the English word through a TextToSpeech engine, toggle the word in the favourite table, and
 * share a message built from the shown values. english, hindi, id and date are set once in
 * onViewCreated and then read by all three click handlers. The speech engine and the asset
 * database are released in onDestroyView, and onResume starts the word-loading service whenever
 * the shared word list is empty.
 */
package evlario.bkb.chattranslatorkeyboard.dictinoary.fragment;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.dictinoary.Evlario_LoadWords;
import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;
import evlario.bkb.chattranslatorkeyboard.dictinoary.sqliteasset.Evlario_AssetDatabaseHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_Constant;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DatabaseHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DateTimeHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_ShareHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Locale;

public class Evlario_WordFragment extends Fragment {

    private TextView tvEnglish, tvHindi, mDate;
    private Evlario_AssetDatabaseHelper db;
    private Evlario_DatabaseHelper dbHelper;
    private ImageView ivSpeak, ivFavourite, ivShare;
    private Context mContext;
    private TextToSpeech tts;
    private LinearLayout relativeMain;

    /**
     * These are filled once in onViewCreated from the chosen word and are read later by the speak,
     * favourite and share handlers.
     */
    private String english, hindi, id, date;

    public Evlario_WordFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.evlario_fragment_word, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();

        db = new Evlario_AssetDatabaseHelper(mContext);
        dbHelper = new Evlario_DatabaseHelper(mContext);
        // ui has to run first, because uiDesign sizes views that ui looks up.
        ui(view);
        uiDesign();

        // The index seed comes from today's value in ISO_DATE_PATTERN. The same day gives the same
        // word.
        long dateInMilliSecond = Evlario_DateTimeHelper.milliseconds(Evlario_DateTimeHelper.getToday(Evlario_DateTimeHelper.ISO_DATE_PATTERN));

        // One is added before any scaling. The value is kept unchanged only when it is no larger
        // than the size of Evlario_Constant.words.
        long wordNo = dateInMilliSecond + 1;
        // A value that is too large is divided by the year and then by the squared gap between the
        // day of the month and the 1-based month. For example, day 7 in the second month gives
        // (7-2)^2 = 25. When day and month are equal the square is 0, so the day itself is used as
        // the divisor.
        if (wordNo > Evlario_Constant.words.size()) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);

            int monthActual = month + 1;
            int divisor = day - monthActual;
            divisor = divisor * divisor;
            if (divisor == 0) {
                divisor = day;
            }
            wordNo = wordNo / year / divisor;
        }

        // After the cast to int, the loop keeps dividing by the same year and divisor until the
        // index is no larger than the list size. The year is above 1 and the divisor is at least
        // 1, so each pass shrinks a positive value and the loop ends.
        int wordIndex = (int) wordNo;
        while (wordIndex > Evlario_Constant.words.size()) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);


            int monthActual = month + 1;
            int divisor = day - monthActual;
            divisor = divisor * divisor;
            if (divisor == 0) {
                divisor = day;
            }

            wordIndex = wordIndex / year / divisor;
        }
        // Integer division can reach 0, and 0 is raised to 1. The result therefore lies between 1
        // and the list size, or is 1 when the list is still empty.
        if (wordIndex == 0) {
            wordIndex = 1;
        }

        // The index is passed to the asset database lookup as a string key.
        Evlario_Word word = db.getData(String.valueOf(wordIndex));
        english = word.getEnglish();
        hindi = word.getHindi();
        id = word.getId();


        // The shown date uses DISPLAY_DATE_PATTERN, not the ISO pattern used for the seed. This
        // same string is later used in the share message.
        date = Evlario_DateTimeHelper.getToday(Evlario_DateTimeHelper.DISPLAY_DATE_PATTERN);
        mDate.setText(date);

        tvEnglish.setText(english);
        tvHindi.setText(hindi);

        Log.d("DATAAAAAAAA", english+" "+hindi+" "+id);
        // The engine starts asynchronously. onInit asks for US English and only logs when the
        // language data or the engine itself is unavailable, so the speak button stays active
        // either way.
        tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS){
                    int result = tts.setLanguage(Locale.US);
                    if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){
                        Log.e("TTS", "This FONTFORU_HINDI_VOICEDICTIONARY_Language is not supported");
                    }
                }
                else{
                    Log.e("TTS", "Initilization Failed!");
                }
            }
        });

        ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QUEUE_FLUSH drops any speech still playing, so repeated taps start the word
                // again.
                tts.speak(english, TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        // The heart starts from what is stored, as on the word screen.
        ivFavourite.setSelected(dbHelper.hasRecord(id, dbHelper.TABLE_FAVOURITE));
        // add to or remove from fav list
        ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override   
            public void onClick(View v) {
                // The table is checked on every tap rather than trusting the icon's selected
                // state, so the toggle follows what is actually stored. Adding stores the whole
                // word object captured above, while removing goes by id alone.
                if (dbHelper.hasRecord(id,dbHelper.TABLE_FAVOURITE)){
                    dbHelper.deleteRecord(id, dbHelper.TABLE_FAVOURITE);
                    ivFavourite.setSelected(false);
                    Toast.makeText(mContext, getString(R.string.fav_remove), Toast.LENGTH_SHORT).show();
                }
                else {
                    dbHelper.addRecord(word, dbHelper.TABLE_FAVOURITE);
                    ivFavourite.setSelected(true);
                    Toast.makeText(mContext, getString(R.string.fav_add), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //share word info
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message uses the DISPLAY_DATE_PATTERN date shown on screen.
                String shareMessage = "Evlario_Word of the day provided by "+getString(R.string.app_name)+ "on "+date+":-\n" +
                        "Evlario_Word : "+english+" \n" +
                        "Meaning : "+hindi;
                Evlario_ShareHelper.shareText(mContext, "Evlario_Word of the day", shareMessage);
            }
        });
    }

    private void uiDesign() {
        Evlario_UiHelper.setHeightWidth(mContext, relativeMain, 1000, 408);
        Evlario_UiHelper.setHeightWidth(mContext, ivFavourite, 75, 61);
        Evlario_UiHelper.setHeightWidth(mContext, ivSpeak, 75, 61);
        Evlario_UiHelper.setHeightWidth(mContext, ivShare, 75, 61);
    }

    /**
     * The favourite icon is the view with id iv_copy.
     */
    private void ui(View view) {
        mDate = view.findViewById(R.id.tv_date);
        tvEnglish = view.findViewById(R.id.tv_english);
        ivSpeak = view.findViewById(R.id.iv_speak);
        tvHindi = view.findViewById(R.id.tv_hindi);
        ivFavourite = view.findViewById(R.id.iv_copy);
        ivShare = view.findViewById(R.id.iv_share);
        relativeMain = view.findViewById(R.id.relative_main);
    }

    @Override
    public void onDestroyView() {
        // tts is still null if the view is torn down before onViewCreated created it. Calling stop
        // and then shutdown releases the engine. The asset database is closed here as well, so no
        // handler may use db after this point.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        db.close();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before this, and the index chosen there used the list size at that
        // moment. When the shared list is empty, the Evlario_LoadWords service is started to fill
        // it.
        if (Evlario_Constant.words.isEmpty()) {
            mContext.startService(new Intent(mContext, Evlario_LoadWords.class));
        }
    }
}
