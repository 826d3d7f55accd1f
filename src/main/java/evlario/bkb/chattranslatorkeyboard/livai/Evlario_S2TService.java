/*
 * Bound service that wraps the S2TAudioRecorder singleton. On bind it creates the recorder, sends
 * the recorder's stop and server-response callbacks on to the registered listener, and registers
 * an app user ID with a POST request if none is stored yet. Clients start and stop recording
 * through it. Language, audio format and the intent flag are saved to shared preferences. The
 * listener must be set before any callback or registration response arrives, because it is called
 * without a null check.
 */
package evlario.bkb.chattranslatorkeyboard.livai;

import evlario.bkb.chattranslatorkeyboard.R;

import ai.liv.s2tlibrary.S2TAudioRecorder;
import ai.liv.s2tlibrary.S2TUtils;
import ai.liv.s2tlibrary.S2TVolley;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Evlario_S2TService extends Service {

    /**
     * The same binder goes to every client; its getService hands back this instance, so clients
     * call its methods directly.
     */
    private final IBinder myBinder = new MyLocalBinder();
    /**
     * Cleared on each successful start; isRecording tracks the state set by startRec and stopRec.
     */
    private boolean recieved = false;
    private boolean isRecording = false;

    private S2TAudioRecorder audioRecorder;
    private S2TServiceUpdateListener sListener;

    /*
     * Returns the instance of the service
     * */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Runs before the binder is returned, so audioRecorder exists by the time a client can
        // call startRec.
        initiate();
        //create app user ID if not already present
        if (S2TUtils.getFromSharedPref(Evlario_S2TService.this, "s2t_pref_app_user_ID", -1) == -1) {
            createUserID();
        }
        return myBinder;
    }

    /*
     * Binder that hands out this service
     * */
    public class MyLocalBinder extends Binder {
        public Evlario_S2TService getService() {
            return Evlario_S2TService.this;
        }
    }

    /*
     * This method initiates the service
     * */
    public void initiate() {
        // The null check means later binds keep the first recorder and its callbacks.
        if (audioRecorder == null) {
            Log.i("JNP_TEST_S2TLOG", "INIT");
            audioRecorder = S2TAudioRecorder.getInstance(getApplicationContext());
            audioRecorder.setOnRecordingStopListener(new S2TAudioRecorder.onStopRecordingListener() {

                @Override
                public void onStopRecording() {
                    // The recorder stopped; the listener is told so it can update its UI.
                    sListener.onRecStopped();
                }

                @Override
                public synchronized void onResponseFromServer(String[] result, JSONObject jsonObject, double[] subtitleTimes) {
                    // Sends the recognised text, the server JSON and the subtitle times unchanged
                    // to the listener.
                    sListener.onResponseTextReceived(result, jsonObject, subtitleTimes);
                }
            });
        }
    }

    /*
     * This method starts recording
     * */
    public String startRec() {
        try {
            // A random UUID file name gives each recording its own file; the first argument is
            // passed as given.
            String fileName = UUID.randomUUID().toString();
            audioRecorder.setFilePath("1", fileName);
            // prepare must come before start; a failure in either lands in the catch below.
            audioRecorder.prepare();
            audioRecorder.start();
            isRecording = true;
            recieved = false;
            return "Recording...";
        } catch (Exception ie) {
            isRecording = false;
            Log.i("JNP_TEST_EX", ie.toString());
            return "error";
        }
    }

    /*
     * This method stops recording
     * */
    public String stopRec() {
        // The flag is cleared before stop is called.
        isRecording = false;
        audioRecorder.stop();
        return "Stopped recording";
    }

    /*
     * Returns if recording is running or not
     * */
    public boolean isRecording() {
        return isRecording;
    }

    /*
     * This method sets the language for recording
     * */
    public boolean setLanguage(String language) {
       // Returns the result of the shared-preference save.
       return S2TUtils.saveToSharedPref(Evlario_S2TService.this, "s2t_pref_language", language);
    }

    /*
    * This method sets the audio format to be used for recording
    * */
    public boolean setAudioFormat(String format) {
        return S2TUtils.saveToSharedPref(Evlario_S2TService.this, "s2t_pref_format", format);
    }

    /*
     * Saves whether intent data should be returned with the response
     * */
    public boolean enableIntent(boolean enable) {
        // The flag is stored boxed under its own preference key.
        return S2TUtils.saveToSharedPref(Evlario_S2TService.this, "s2t_pref_intent", Boolean.valueOf(enable));
    }


    /*
     * This method sets the listener for the service
     * */
    public void setServiceUpdateListener(S2TServiceUpdateListener listener) {
        this.sListener = listener;
    }

    /**
     * Callbacks to the client: recording stopped, recognised text arrived, and the result of
     * user-ID registration through init.
     */
    public interface S2TServiceUpdateListener {

        void onRecStopped();

        void onResponseTextReceived(String[] result, JSONObject jsonObject, double[] subtitleTimes);

        void init(boolean isSuccess);
    }

    /*
     * creates the app user ID
     * */
    private void createUserID() {

        // Request body describing the device and platform for user registration.
        JSONObject postData = new JSONObject();
        try {
            postData.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            postData.put("os_version", Build.VERSION.SDK_INT);
            postData.put("device_info", S2TUtils.getDeviceInfo());
            postData.put("app_version", "lib-1.11");
            postData.put("platform", "android");
        } catch (JSONException e) {
            // If a put fails, the partly filled body is still sent.
            e.printStackTrace();
        }

        // The base URL comes from preferences, with a built-in default when none is saved;
        // "appusers/" is appended to it.
        String baseURL = S2TUtils.getFromSharedPref(this, "s2t_pref_base_url", "https://dev.liv.ai/liv_transcription_api/");
        String appUserUrl = baseURL + "appusers/";
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, appUserUrl, postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If user_id is missing, nothing is saved and init(false) is reported.
                        int user_id = -1;
                        try {
                            // If user_id is absent, nothing is stored and the ID stays -1, so
                            // the next bind registers again.
                            user_id = response.getInt("user_id");
                        } catch (JSONException e) {
                            user_id = -1;
                            e.printStackTrace();
                            sListener.init(false);
                            return;
                        }
                        S2TUtils.saveToSharedPref(getBaseContext(), "s2t_pref_app_user_ID", user_id);
                        sListener.init(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error stores -1, so the next bind tries to register again.
                S2TUtils.saveToSharedPref(getBaseContext(), "s2t_pref_app_user_ID", -1);
                sListener.init(false);
            }
        }) {
            /*
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // The Authorization header is "Token " followed by a string resource.
                headers.put("Authorization", "Token " + getApplicationContext().getResources().getString(R.string.livtoken));
                return headers;
            }
        };

        // Queued on the library's control queue; the response arrives later in one of the
        // listeners above.
        S2TVolley.getInstance(this).addToControlRequestQueue(req);


    }

    public void resetRecording() {

    }

}
