/*
 * An activity that other apps start for a result, to record speech and get the recognised text
 * back. It asks for RECORD_AUDIO if needed, then binds S2TService. Once connected, it copies
 * language, audio format and the intent flag from the launching Intent's extras into the service.
 * Recording starts at once if a user ID is already stored; otherwise it starts when the service's
 * init callback reports success. Tapping the button or the recorder stopping ends recording. The
 * server response is returned with setResult and the activity finishes. It also unbinds and
 * finishes whenever it stops.
 */
package ai.liv.s2tlibrary;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Iterator;

import org.json.JSONObject;

public class Speech2TextIntent extends AppCompatActivity {

    /**
     * Extra keys and values the caller may set: LANGUAGE and AUDIO_FORMAT take strings, INTENT
     * takes a boolean.
     */
    public static final String LANGUAGE = "language";
    public static final String LANGUAGE_ENGLISH = "EN";
    public static final String LANGUAGE_HINDI = "HI";
    public static final String LANGUAGE_BENGALI = "BN";
    public static final String LANGUAGE_GUJARATI = "GU";
    public static final String LANGUAGE_KANNADA = "KA";
    public static final String LANGUAGE_MARATHI = "MR";
    public static final String LANGUAGE_PUNJABI = "PB";
    public static final String LANGUAGE_TELUGU = "TE";

    public static final String AUDIO_FORMAT = "audio_format";
    public static final String FORMAT_OPUS = "opus";
    public static final String FORMAT_AAC = "aac";

    public static final String INTENT = "intent";
    public static final boolean INTENT_ENABLE = true;
    public static final boolean INTENT_DISABLE = false;

    private static final String TAG = "ai.liv.s2tlibrary.Speech2TextIntent";
    /**
     * Stays null until onServiceConnected runs, because binding is asynchronous.
     */
    S2TService myService;
    boolean isBound = false;
    TextView statusView;
    ImageButton recordBtn;
    public Context context = this;
    /**
     * Set to true when the service reports successful registration.
     */
    private boolean init = false;
    private final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            // The layout is not set on this path. onRequestPermissionsResult carries on with init
            // or shows the error view.
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        } else {
            init();
        }


    }

    private void init() {
        Intent intent = new Intent(this, S2TService.class);
        // BIND_AUTO_CREATE starts the service if needed. Its onBind may start user registration.
        bindService(intent, myConnection, Context.BIND_AUTO_CREATE);
        setContentView(R.layout.activity_speech2_text_intent);
        statusView = (TextView) this.findViewById(R.id.s2t_statustext);
        recordBtn = (ImageButton) this.findViewById(R.id.s2t_recordbutton);

    }

    /**
     * English is used when there are no extras or when the language extra is absent.
     */
    private void setLanguage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String language = bundle.getString(LANGUAGE);
            if (language == null) {
                myService.setLanguage(LANGUAGE_ENGLISH);
            } else {
                myService.setLanguage(language);
            }
        } else {
            myService.setLanguage(LANGUAGE_ENGLISH);
        }
    }

    /**
     * Opus is used when there are no extras or when the format extra is absent.
     */
    private void setAudioFormat() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String audioFormat = bundle.getString(AUDIO_FORMAT);
            if (audioFormat == null) {
                myService.setAudioFormat(FORMAT_OPUS);
            } else {
                myService.setAudioFormat(audioFormat);
            }
        } else {
            myService.setAudioFormat(FORMAT_OPUS);
        }
    }

    private void enableIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean returns false when the key is absent, so the intent flag defaults to
            // disabled.
            boolean isenable = bundle.getBoolean(INTENT);
            if (myService != null) {
                myService.enableIntent(isenable);
            }
        } else {
            // With no extras at all, the defaults are written again along with the disabled intent
            // flag.
            myService.setLanguage(LANGUAGE_ENGLISH);
            myService.setAudioFormat(FORMAT_OPUS);
            myService.enableIntent(INTENT_DISABLE);
        }
    }

    /**
     * Called both from a button tap and from the service's onRecStopped. The status shows
     * "Recognising..." while the server response is awaited.
     */
    public void stopAudio() {
        try {
            statusView.setText("Recognising...");
            myService.stopRec();
            recordBtn.setImageResource(R.drawable.sound_startsmall_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            if (myConnection != null) {
                // unbindService throws IllegalArgumentException if no binding was made, as after a
                // denied permission. The catch below still calls super.onStop, which Android
                // requires.
                unbindService(myConnection);
            }
            super.onStop();
            // Finishing here means the activity does not outlive going to the background, and no
            // result is set on this path.
            finish();
        } catch (Exception e) {
            super.onStop();
            e.printStackTrace();
        }
    }

    private ServiceConnection myConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            S2TService.MyLocalBinder localBinder=(S2TService.MyLocalBinder) binder;
            myService = localBinder.getService();
            isBound = true;
            // The caller's extras are copied into the service's preferences before recording can
            // start below.
            setLanguage();
            setAudioFormat();
            enableIntent();

            // A stored ID means registration already happened, so recording starts now. Otherwise
            // updateView waits for init(true).
            if (S2TUtils.getFromSharedPref(context, "s2t_pref_app_user_ID", -1) != -1) {
                updateView();
            }

            myService.setServiceUpdateListener(new S2TService.S2TServiceUpdateListener() {

                @Override
                public void onRecStopped() {
                    stopAudio();
                }

                @Override
                public void onResponseTextReceived(String[] resultList, JSONObject jsonObject, double[] subtitleTimes) {
                    Intent intentS2T = new Intent();
                    Bundle b = new Bundle();

                    intentS2T.putExtra("resultList", resultList);
                    // Each JSON field is copied into the Bundle as a string. getString turns
                    // numbers into text, and keys that throw are skipped.
                    if (jsonObject != null) {
                        Iterator<String> iter = jsonObject.keys();

                        while (iter.hasNext()) {
                            String next = iter.next();
                            try {
                                b.putString(next, jsonObject.getString(next));
                            } catch (Exception e) {

                            }
                        }
                        // The caller reads the copied JSON fields from the "intent" extra and the
                        // text array from "resultList".
                        intentS2T.putExtra("intent", b);
                    }

                    // RESULT_OK followed by finish delivers the extras to the caller's
                    // onActivityResult.
                    setResult(RESULT_OK, intentS2T);
                    finish();
                }

                @Override
                public void init(boolean success) {
                    Log.i("success", "success " + success);
                    if (success) {
                        init = true;
                        updateView();
                    } else {
                        updateErrorView();
                    }
                }

            });

        }

        // Runs only when the service connection is lost unexpectedly, not on unbindService.
        public void onServiceDisconnected(ComponentName arg0) {
            isBound = false;
        }
    };

    /**
     * Reached from both the stored-ID path and init(true). It starts recording at once and makes
     * the button stop it.
     */
    private void updateView() {
        myService.startRec();
        statusView.setText("Listening...");
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAudio();
            }
        });

    }

    /**
     * Shown when registration fails or the microphone permission is denied.
     */
    private void updateErrorView() {
        statusView.setText("Please Check Your internet connection, App's Permissions or " +
                "restart the app");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_RECORD_AUDIO: {
                // grantResults can be empty if the permission request was interrupted, and that
                // case counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {
                    // init never ran on this path, so the layout and status view are set up here
                    // before the error text is shown.
                    setContentView(R.layout.activity_speech2_text_intent);
                    statusView = (TextView) this.findViewById(R.id.s2t_statustext);
                    updateErrorView();
                }
                return;
            }
        }
    }

}
