/*
 * Guides the user through two system steps for this app's keyboard: enabling it in the
 * input-method settings, then making it the current input method. onCreate and
 * onWindowFocusChanged read the enabled list and the secure default-method setting, then switch
 * the two buttons on or off. Once the keyboard is both enabled and set, the activity finishes with
 * RESULT_OK. Tapping the enable button opens the settings screen and starts a receiver that polls
 * every 500 ms on a shared timer. That receiver is cancelled on destroy, on back, and when focus
 * returns with the keyboard enabled, and onStop posts or clears a reminder notification.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.ime.Evlario_HindiKeypad;
import evlario.bkb.chattranslatorkeyboard.ime.Evlario_InputMethodChangedReceiver;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Timer;

public class Evlario_EnableKeyboardActivity extends Activity
{
    Context mContext;
    boolean isKeyboardEnabled;
    boolean isKeyboardSet;
    ImageButton btnEnableKeyboard,btnSwitchKeyboard;
    LinearLayout linear_button;
    /**
     * The receiver task driven by the shared timer. Each tap of the enable button replaces it, and
     * it is cancelled on several exit paths.
     */
    Evlario_InputMethodChangedReceiver imchange;
    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy(){
        try {
            if(imchange!=null)
                imchange.cancel();
        } catch (Exception e) {
        }
        System.gc();
        super.onDestroy();
    }
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.evlario_activity_enable_keyboard);
        mContext=this;

        // This receiver is built but not scheduled. Only the enable click schedules one on the
        // timer.
        imchange=new Evlario_InputMethodChangedReceiver(getApplicationContext(),true);

        btnEnableKeyboard=(ImageButton)findViewById(R.id.btnEnableKeyboard);
        btnSwitchKeyboard=(ImageButton)findViewById(R.id.btnSetKeyboard);
        linear_button=(LinearLayout)findViewById(R.id.linear_button);
        Evlario_UiHelper.setMarginTop(mContext, btnSwitchKeyboard,50);
        Evlario_UiHelper.setMarginBottom(mContext, linear_button, 220);
        Evlario_UiHelper.setHeightWidth(mContext, btnEnableKeyboard, 710, 220);
        Evlario_UiHelper.setHeightWidth(mContext, btnSwitchKeyboard, 710, 220);
        isKeyboardEnabled=KeyboardIsEnabled();
        isKeyboardSet=KeyboardIsSet();
        // The selected state only marks the enable button as done once the keyboard appears in the
        // enabled list. The switch button is never selected here.
        if(isKeyboardEnabled){
            btnSwitchKeyboard.setSelected(false);
            btnEnableKeyboard.setSelected(true);
        }
        else{
            btnSwitchKeyboard.setSelected(false);
            btnEnableKeyboard.setSelected(false);
        }

        // With the keyboard not enabled, the enable button is on and the switch button follows
        // isKeyboardSet. With it enabled, both are off, since the switch button gets !true.
        // onWindowFocusChanged then turns the switch button back on if the keyboard is not yet
        // set.
        btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
        if(!isKeyboardEnabled)
            btnSwitchKeyboard.setEnabled(isKeyboardSet);
        else
            btnSwitchKeyboard.setEnabled(!isKeyboardEnabled);

        btnEnableKeyboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivityForResult(intent, 7);
                // The shared timer is cancelled and replaced, and so is the previous receiver, so
                // only the new receiver polls.
                Evlario_HindiUtils.timer.cancel();
                Evlario_HindiUtils.timer =new Timer();
                if(imchange!=null)
                    imchange.cancel();
                imchange=new Evlario_InputMethodChangedReceiver(getApplicationContext(), true);
                // The first poll runs after 500 ms, then every 500 ms, until cancel is called on
                // the receiver or the timer.
                Evlario_HindiUtils.timer.scheduleAtFixedRate(imchange, 500, 500);
            }
        });

        btnSwitchKeyboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The picker opens only when arePermissionsGranted is true.
                // Otherwise the permissions are requested, and the user has to tap again after
                // granting them.
                if(arePermissionsGranted()) {
                    InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imeManager != null) {
                        imeManager.showInputMethodPicker();
                        resetLanguageToEnglish();
                    } else {
                        Toast.makeText(Evlario_EnableKeyboardActivity.this, "Error", Toast.LENGTH_LONG).show();
                    }
                }else{
                    checkPermissions();
                }
            }
        });

    }


    /**
     * Returns false at the first of six permissions found denied. INTERNET and
     * ACCESS_NETWORK_STATE are requested in checkPermissions but are not checked here.
     */
    private boolean arePermissionsGranted()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_DENIED)
            return false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)
            return false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
            return false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_DENIED)
            return false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            return false;
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (grantResults.length > 0) {
            int deniedCount = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    deniedCount++;
            }
            if (deniedCount != 0)
                Toast.makeText(mContext, "permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkPermissions()
    {
        String[] permissions = new String[]{
                Manifest.permission.VIBRATE,
                Manifest.permission.INTERNET,
                Manifest. permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        // Above API 22 the permissions are requested at runtime with request code 123. On older
        // releases they are granted at install, so the picker opens at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            this.requestPermissions(permissions, 123);
        else
        {
            InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imeManager != null) {
                imeManager.showInputMethodPicker();
                resetLanguageToEnglish();
            } else {
                Toast.makeText(Evlario_EnableKeyboardActivity.this, "Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs right after the picker is shown, not after the user picks. It writes English as the
     * selected language, sets lang_flg to 1 and clears the shared change flag. commit writes
     * synchronously before the method returns.
     */
    private void resetLanguageToEnglish()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        Evlario_HindiUtils.flg_lang_change=0;
        edit.putString("SelectedLangName","English");
        edit.putInt("lang_flg",1);
        edit.commit();
    }
    private boolean KeyboardIsEnabled(){
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = mInputMethodManager.getEnabledInputMethodList();
        // Matches by searching the list's string form for this package name, so any enabled input
        // method whose description contains the package counts as enabled.
        if (mInputMethodProperties.toString().contains(getApplicationContext().getPackageName())) {
            return true;
        }
        return false;
    }

    private boolean KeyboardIsSet(){
        // DEFAULT_INPUT_METHOD holds a flattened component name. If it does not parse, the result
        // is null and the equals check below yields false.
        ComponentName currentIme = ComponentName.unflattenFromString(Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
        if (new ComponentName(getApplicationContext(), Evlario_HindiKeypad.class).equals(currentIme))
            return true;
        return false;
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onWindowFocusChanged(boolean hasFocus){

        // Runs on every focus change, including return from the settings screen or the picker. The
        // poller is stopped as soon as the keyboard shows up as enabled.
        isKeyboardEnabled=KeyboardIsEnabled();
        if(isKeyboardEnabled){
            try {
                if(imchange!=null)
                    imchange.cancel();
            } catch (Exception e) {}
        }

        isKeyboardSet=KeyboardIsSet();
        // Three outcomes. Not enabled keeps the enable button on. Enabled but not set turns the
        // enable button off and the switch button on. Enabled and set finishes with RESULT_OK.
        if(!isKeyboardEnabled)
            btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
        else{
            if(!isKeyboardSet){
                btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
                btnSwitchKeyboard.setEnabled(!isKeyboardSet);
            }
            else{
                setResult(Activity.RESULT_OK);
                finish();
                super.onWindowFocusChanged(hasFocus);
            }

        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed(){
        finish();
        try {
            if(imchange!=null)
                imchange.cancel();
        } catch (Exception e) {
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume(){
        // TimerTask.cancel returns true when it stopped pending runs, and then the receiver is
        // left cancelled. A false result means the receiver was never scheduled or was already
        // cancelled, so a fresh unscheduled one replaces it.
        if(imchange.cancel()){}
        else{
            imchange=new Evlario_InputMethodChangedReceiver(getApplicationContext(), true);
        }
        super.onResume();
    }
    @Override
    protected void onStop(){
        // Uses the flags cached by the latest onCreate or focus check, not a fresh query. Any
        // exception is swallowed so that super.onStop still runs.
        try {
            Evlario_HindiUtils.getCurrentProcess(getApplicationContext());
            if(isKeyboardEnabled){
                if(!isKeyboardSet){
                    sendNotification();

                }
                else{
                    NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(Evlario_HindiUtils.NOTIFICATION_ID);
                }
            }
            else {
                NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                mNotificationManager.cancel(Evlario_HindiUtils.NOTIFICATION_ID);
            }

        }catch (Exception e){

        }
        super.onStop();
    }

    /**
     * Posts under the shared NOTIFICATION_ID, so the cancel calls in onStop remove this same
     * notification. Auto-cancel clears it when tapped, the tap opens the splash activity, and the
     * device vibrates for 400 ms.
     */
    public void sendNotification(){
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), Evlario_SplashActivity.class), 0);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        mBuilder.setContentTitle("Set Input Method");
        mBuilder.setContentText("you did not set input method of this keyboard");
        mBuilder.setSubText("Tap to set it now.");
        mBuilder.setAutoCancel(true);
        NotificationManager mNotifyMgr = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(Evlario_HindiUtils.NOTIFICATION_ID, mBuilder.build());
        Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vb.vibrate(400);
    }

}
