/*
 * A bound Android service that owns one shared S2TAudioRecorder and passes its callbacks on to a
 * single S2TServiceUpdateListener. When a client binds, it wires the recorder and checks shared
 * preferences for a user ID. If there is none, it registers the device with the server through a
 * Volley POST and reports the result through the listener's init callback. Language, audio format
 * and the intent flag are kept in shared preferences, not in fields. Clients reach the instance
 * through MyLocalBinder and must set the listener before any recorder or registration callback
 * fires, because every callback calls it directly.
 */
package ai.liv.s2tlibrary;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class S2TService extends Service {

    /**
     * A local binder that hands back this service object itself, so only clients in the same
     * process can cast it and use it.
     */
    private final IBinder myBinder = new MyLocalBinder();
    private final String TAG = getClass().getName();
    /**
     * Set lazily in initiate from the singleton returned by S2TAudioRecorder.getInstance.
     */
    private S2TAudioRecorder audioRecorder;
    /**
     * Set by the bound client; it receives the recorder events and the registration result.
     */
    private S2TServiceUpdateListener sListener;
    private boolean recieved = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The recorder must be wired before the binder is returned, because startRec uses
        // audioRecorder straight away.
        initiate();
        // -1 is the "not registered" sentinel. The error path writes -1 back, so a failed
        // registration is tried again on the next bind.
        if (S2TUtils.getFromSharedPref(this, "s2t_pref_app_user_ID", -1) == -1) {
            Log.i("init", "init first time user creation");
            createUserID();
        }

        return myBinder;
    }

    public void initiate() {
        // The guard stops repeated binds from creating a new recorder or adding another stop
        // listener.
        if (audioRecorder == null){
            audioRecorder = S2TAudioRecorder.getInstance(getApplicationContext());
            audioRecorder.setOnRecordingStopListener(new S2TAudioRecorder.onStopRecordingListener() {
                @Override
                public void onStopRecording() {
                    sListener.onRecStopped();
                }

                @Override
                public synchronized void onResponseFromServer(String[] resultList, JSONObject jsonObject, double[] subtitleTimes) {
                    sListener.onResponseTextReceived(resultList, jsonObject, subtitleTimes);
                }
            });
        }

    }

    /**
     * Each recording gets a new random UUID key through setFilePath, and prepare runs before
     * start. The method returns a status string the caller can show.
     */
    public String startRec() {
        String key = UUID.randomUUID().toString();
        audioRecorder.setFilePath("1", key);
        audioRecorder.prepare();
        audioRecorder.start();
        recieved = false;
        return "Recording...";
    }

    /**
     * This only stops the recorder. The recognised text arrives later through
     * onResponseFromServer.
     */
    public String stopRec() {
        audioRecorder.stop();
        return "Stopped recording";
    }

    /**
     * Returns whatever S2TUtils.saveToSharedPref reports for the write.
     */
    public boolean setLanguage(String language) {
        return S2TUtils.saveToSharedPref(this, "s2t_pref_language", language);
    }

    public boolean setAudioFormat(String audioFormat) {
        return S2TUtils.saveToSharedPref(this, "s2t_pref_format", audioFormat);
    }

    public boolean enableIntent(boolean enableIntent) {
        return S2TUtils.saveToSharedPref(this, "s2t_pref_intent", enableIntent);
    }

    public void resetRecording() {

    }

    public void setServiceUpdateListener(S2TServiceUpdateListener listener) {
        sListener = listener;
    }

    /**
     * If a put throws, the stack trace is printed and the request is still sent with the fields
     * added so far.
     */
    private void createUserID() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("device_id", Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            deviceInfo.put("os_version", Build.VERSION.SDK_INT);
            deviceInfo.put("device_info", S2TUtils.getDeviceInfo());
            deviceInfo.put("app_version", "lib-1.11");
            deviceInfo.put("platform", "android");

        } catch (JSONException e) {
            e.printStackTrace();

        }

        // The base URL can be overridden through s2t_pref_base_url. "appusers/" is added straight
        // onto it, so a stored value needs a trailing slash.
        String url = S2TUtils.getFromSharedPref(this, "s2t_pref_base_url",
                "https://dev.speech-api.example/transcription_api/") + "appusers/";
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, url, deviceInfo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response without an integer user_id stores nothing and reports
                        // init(false).
                        int userId = -1;
                        try {
                            userId = response.getInt("user_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sListener.init(false);
                            return;
                        }
                        S2TUtils.saveToSharedPref(getBaseContext(), "s2t_pref_app_user_ID",
                                userId);
                        sListener.init(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Writing -1 keeps the unregistered sentinel in place, so onBind will try
                        // again later.
                        S2TUtils.saveToSharedPref(getBaseContext(), "s2t_pref_app_user_ID", -1);
                        sListener.init(false);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                String token = getApplicationContext().getResources().getString(R.string.livtoken);
                headerMap.put("Authorization", "Token " + token);
                return headerMap;
            }
        };
        // The request is queued asynchronously, so onBind returns the binder before registration
        // finishes.
        S2TVolley.getInstance(this).addToControlRequestQueue(request);
    }

    /**
     * init(b) reports whether device registration succeeded. The other two methods relay recorder
     * events.
     */
    public interface S2TServiceUpdateListener {
        void onRecStopped();

        void onResponseTextReceived(String[] resultList, JSONObject jsonObject, double[] subtitleTimes);

        void init(boolean b);
    }

    public class MyLocalBinder extends Binder {
        public S2TService getService() {
            return S2TService.this;
        }
    }

}
