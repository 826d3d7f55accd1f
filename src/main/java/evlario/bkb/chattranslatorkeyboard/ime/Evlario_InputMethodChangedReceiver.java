/*
 * Runs as a timer task that, on each tick, works out the package name of the app in the
 * foreground. If that package is the system settings package and this app's keyboard shows up
 * among the enabled input methods, it opens the starting activity in a fresh task and cancels
 * itself, so the launch happens at most once.
 */
package evlario.bkb.chattranslatorkeyboard.ime;

import evlario.bkb.chattranslatorkeyboard.Evlario_StartingActivity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.TimerTask;

/**
 * Polls the foreground app and opens the starting activity once the keyboard
 * has been enabled while the settings app is on top.
 */
public class Evlario_InputMethodChangedReceiver extends TimerTask {

    /**
     * Context used for the system services, for this app's package name and for launching the
     * starting activity.
     */
    Context c;
    ActivityManager activityManager;

    boolean isfromapp;

    public Evlario_InputMethodChangedReceiver(Context c, boolean frmapp) {
        this.c = c;
        activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void run() {
        // Starts as the settings package, so if every lookup below throws, the launch depends only
        // on whether the keyboard is enabled.
        String topPackage = "com.android.settings";
        try {
            List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(1);
            if(!taskInfo.isEmpty()) taskInfo.get(0).topActivity.getPackageName().equals(c.getPackageName());

            // Above KITKAT_WATCH the name of the first running app process is used; on older
            // versions, the package of the top activity in the most recent task.
            topPackage = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH ? activityManager.getRunningAppProcesses().get(0).processName : activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        } catch(Exception e) {
            // Fallback when the first lookup throws: the top activity of the most recent task.
            try {
                topPackage = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            } catch(Exception en) {
            }
        }

        if (topPackage.equals("com.android.settings") && KeyboardIsEnabled(c)) {
            Intent ia = new Intent(c, Evlario_StartingActivity.class);
            // NEW_TASK is required to start an activity from a context that may not be an
            // activity; CLEAR_TASK clears any existing task of that activity first.
            ia.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            c.startActivity(ia);
            // Cancelling stops later ticks, so the activity opens once per scheduled task.
            cancel();
        }
    }


    /**
     * Checks whether this app's package name appears anywhere in the string form of the enabled
     * input method list.
     */
    private boolean KeyboardIsEnabled(Context c) {
        final InputMethodManager mgr = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        List< InputMethodInfo > list = mgr.getEnabledInputMethodList();
        // check whether our keyboard is in the list of enabled input methods
        if(list.toString().contains(c.getPackageName())) return true;
        return false;
    }
}
