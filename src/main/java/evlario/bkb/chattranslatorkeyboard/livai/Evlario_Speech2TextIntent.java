/*
 * Activity that records speech and returns the recognised text to its caller. It first checks the
 * record-audio permission, and once granted it binds to the speech service and shows its layout.
 * When the service connects, the language, format and intent flag from the launching intent's
 * extras go to the service and the activity registers for callbacks. Recording starts at once if a
 * user ID is already stored; otherwise it starts when registration reports success. The text
 * array, plus any server JSON as a bundle, goes back with RESULT_OK, and stopping the activity
 * unbinds it and finishes.
 */
package evlario.bkb.chattranslatorkeyboard.livai;

import evlario.bkb.chattranslatorkeyboard.R;

import ai.liv.s2tlibrary.S2TUtils;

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

/**
 * Activity that records speech and returns the recognised text as its result.
 */
public class Evlario_Speech2TextIntent extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;
    Evlario_S2TService myService;
    ImageButton recordBtn;
    TextView statusView;
    boolean isBound = false;
    /**
     * Same object as this; used for the shared-preference lookup inside the anonymous connection.
     */
    public Context context = this;
    /**
     * Set to true when user-ID registration reports success.
     */
    private boolean init = false;

    private static final String TAG = "evlario.bkb.chattranslatorkeyboard.livai.Evlario_Speech2TextIntent";
    /**
     * Language codes a caller can pass under the LANGUAGE extra.
     */
    public static final String LANGUAGE_ENGLISH = "EN";

    public static final String LANGUAGE_TELUGU = "TE";

    public static final String LANGUAGE_KANNADA = "KA";

    public static final String LANGUAGE_PUNJABI = "PB";
    public static final String LANGUAGE_GUJARATI = "GU";
    public static final String LANGUAGE_HINDI = "HI";
    public static final String LANGUAGE_BENGALI = "BN";
    public static final String LANGUAGE_MARATHI = "MR";
    /**
     * Extra keys read from the launching intent.
     */
    public static final String LANGUAGE = "language";

    public static final String FORMAT_OPUS = "opus";
    public static final String FORMAT_AAC = "aac";
    public static final String AUDIO_FORMAT = "audio_format";

    public static final String INTENT = "intent";
    public static final boolean INTENT_ENABLE = true;
    public static final boolean INTENT_DISABLE = false;

    /*
     * Passes the requested language to the service
     * */
    private void setLanguage() {
        // Missing extras or a missing language key both fall back to English.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String language = extras.getString(LANGUAGE);
            if (language == null) {
                myService.setLanguage(LANGUAGE_ENGLISH);
            } else {
                myService.setLanguage(language);
            }
        } else {
            myService.setLanguage(LANGUAGE_ENGLISH);
        }
    }

    /*
     * Passes the audio format to be used to the service
     * */
    private void setAudioFormat() {
        // Missing extras or a missing format key both fall back to Opus.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String audioFormat = extras.getString(AUDIO_FORMAT);
            if (audioFormat == null) {
                myService.setAudioFormat(FORMAT_OPUS);
            } else {
                myService.setAudioFormat(audioFormat);
            }
        } else {
            myService.setAudioFormat(FORMAT_OPUS);
        }
    }

    /*
     * Passes the intent flag to the service
     * */
    private void enableIntent() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // getBoolean yields false when the key is absent.
            boolean intent = extras.getBoolean(INTENT);
            if (myService != null) {
                myService.enableIntent(intent);
            }
        } else {
            // With no extras, the language, format and intent flag defaults are written again.
            myService.setLanguage(LANGUAGE_ENGLISH);
            myService.setAudioFormat(FORMAT_OPUS);
            myService.enableIntent(INTENT_DISABLE);
        }
    }

    /*
     * This method creates the activity
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this runs first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            // The outcome arrives in onRequestPermissionsResult, which calls init only when the
            // permission is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        } else {
            init();
        }
    }

    /*
     * This method binds to the service
     * */
    private void init() {
        Intent intent = new Intent(this, Evlario_S2TService.class);
        // The connection callback arrives later on the main thread, so the views found below are
        // ready before updateView can run.
        bindService(intent, myConnection, Context.BIND_AUTO_CREATE);

        setContentView(R.layout.evlario_activity_speech2_text_intent);

        statusView = (TextView) findViewById(R.id.s2t_statustext);
        recordBtn = (ImageButton) findViewById(R.id.s2t_recordbutton);
    }

    private ServiceConnection myConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // The cast holds because the service hands out its in-process MyLocalBinder.
            Evlario_S2TService.MyLocalBinder b = (Evlario_S2TService.MyLocalBinder) service;
            myService = b.getService();
            isBound = true;
            // The language, format and intent flag are pushed to the service in this order before
            // recording can start.
            setLanguage();
            setAudioFormat();
            enableIntent();
            // If a user ID is already stored, recording starts now; otherwise it waits for
            // init(true) from registration.
            if (S2TUtils.getFromSharedPref(context, "s2t_pref_app_user_ID", -1) != -1) {
                updateView();
            }
            myService.setServiceUpdateListener(new Evlario_S2TService.S2TServiceUpdateListener() {


                @Override
                public void onRecStopped() {
                    // The recorder stopped on its own, so the UI switches to the recognising
                    // state.
                    stopAudio();
                }

                @Override
                public void onResponseTextReceived(String[] result, JSONObject jsonObject, double[] subtitleTimes) {

                    Intent returnIntent = new Intent();
                    Bundle extras = new Bundle();
                    returnIntent.putExtra("resultList", result);
                    if (jsonObject != null) {
                        // Each JSON key is copied into the bundle as a string; a key whose value
                        // getString cannot read is skipped.
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            try {
                                extras.putString(key, jsonObject.getString(key));
                            } catch (Exception e) {

                            }
                        }
                        // The bundle is attached under INTENT only when JSON came back.
                        returnIntent.putExtra(INTENT, extras);
                    }
                    // Returns the result to the caller and closes the activity.
                    setResult(RESULT_OK, returnIntent);
                    finish();

                }

                @Override
                public void init(boolean isSuccess) {
                    Log.i("success", "success " + isSuccess);
                    if (isSuccess) {
                        init = true;
                        updateView();
                    } else {
                        // Registration failed, so recording never starts and the error text is
                        // shown.
                        updateErrorView();
                    }
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; myService keeps its last reference.
            isBound = false;
        }
    };

    /*
     * Stops the recording audio
     * */
    public void stopAudio() {
        try {
            // The status shows that the server is now working while the button icon goes back to
            // its start image.
            statusView.setText("Recognising...");
            myService.stopRec();
            recordBtn.setImageResource(R.drawable.sound_startsmall_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Unbinds the service and finishes when the activity stops
     * */
    @Override
    public void onStop() {
        try {
            if (myConnection != null) {
                // Leaving the activity ends the session, since it unbinds and then finishes.
                unbindService(myConnection);
            }
            super.onStop();
            finish();
        } catch (Exception e) {
            // If unbinding throws, for example when no binding exists, super.onStop still runs but
            // finish is skipped.
            super.onStop();
            e.printStackTrace();
        }
    }

    /*
     * This method updates the UI
     * */
    private void updateView() {
        // Recording starts as soon as the view is ready; the button only stops it.
        myService.startRec();
        statusView.setText("Listening...");

        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAudio();
            }
        });
    }

    /*
     * This method update the error UI
     * */
    private void updateErrorView() {

        // Shown both when registration fails and when the permission is denied.
        statusView.setText("Please Check Your internet connection, App's Permissions or restart the app");
    }

    /*
     * This method is called after the response from REcord Audio permissions
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_RECORD_AUDIO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted: bind and show the layout, just as onCreate does.
                    init();
                } else {
                    // Denied: the layout is shown with the error text and the service is never
                    // bound.
                    setContentView(R.layout.evlario_activity_speech2_text_intent);

                    statusView = (TextView) findViewById(R.id.s2t_statustext);
                    updateErrorView();
                }
            }
        }
    }
}
