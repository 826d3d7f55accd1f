/*
 * Drives the keyboard setup screen and home through a faked device. setUp registers the system
 * Latin keyboard and this app's Evlario_HindiKeypad with the shadowed InputMethodManager.
 * device(...) then sets whether ours is enabled and whether it is the secure-settings default.
 * Each test sets that state, builds activities, taps their buttons and checks what they start,
 * request, post or return. Waits go through Wait.waitFor, which advances the main looper in 50 ms
 * steps until a condition holds.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import static evlario.bkb.chattranslatorkeyboard.Wait.idle;
import static evlario.bkb.chattranslatorkeyboard.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import evlario.bkb.chattranslatorkeyboard.Evlario_StartingActivity;
import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.ime.Evlario_HindiKeypad;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

/** Setting the keyboard up: enabled in the input method settings, then selected as the current one. */
@RunWith(RobolectricTestRunner.class)
public class EnableKeyboardTest {
    Application app;
    /**
     * The two keyboards the shadowed manager lists as installed; device() decides which of them
     * also count as enabled.
     */
    InputMethodInfo system, ours;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        system = new InputMethodInfo("com.android.inputmethod.latin", "com.android.inputmethod.latin.LatinIME", "Latin", null);
        ours = new InputMethodInfo(app.getPackageName(), Evlario_HindiKeypad.class.getName(), "Keyboard", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setInputMethodInfoList(Arrays.asList(system, ours));
        // Every test starts from a device where only the Latin keyboard is enabled and it is also
        // the default.
        device(false, false);
    }

    /**
     * Sets both halves of the state the setup screen reads: the enabled list, which is Latin alone
     * or Latin plus ours. It also writes DEFAULT_INPUT_METHOD, as our component's short flattened
     * name when selected and the Latin id otherwise.
     */
    void device(boolean enabled, boolean selected) {
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(enabled ? Arrays.asList(system, ours) : Collections.singletonList(system));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, selected
                ? new ComponentName(app, Evlario_HindiKeypad.class).flattenToShortString() : "com.android.inputmethod.latin/.LatinIME");
    }

    @Test
    public void setupEnablesThenSelectsAndReturnsOk() {
        ActivityController<Evlario_EnableKeyboardActivity> c = Robolectric.buildActivity(Evlario_EnableKeyboardActivity.class).setup();
        Evlario_EnableKeyboardActivity a = c.get();
        // Nothing of ours is enabled yet, so only the first step's button is live.
        assertTrue(a.findViewById(R.id.btnEnableKeyboard).isEnabled());
        assertFalse(a.findViewById(R.id.btnSetKeyboard).isEnabled());

        a.findViewById(R.id.btnEnableKeyboard).performClick();
        // getNextStartedActivity also removes the settings intent from the queue, so the next
        // started activity read below is one the polling starts.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The user enables the keyboard in the settings app: the polling receiver brings home back.
        ActivityManager.RunningAppProcessInfo settingsApp = new ActivityManager.RunningAppProcessInfo();
        settingsApp.processName = "com.android.settings";
        // Android lists only the app's own task, the setup screen under the settings app.
        ActivityManager.RunningTaskInfo ownTask = new ActivityManager.RunningTaskInfo();
        ownTask.topActivity = new ComponentName(app, Evlario_EnableKeyboardActivity.class);
        // Tasks, processes and the enabled list are all faked before the wait starts, so the
        // device already looks like this whenever the polling next runs.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(ownTask));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(settingsApp));
        device(true, false);
        // Advances the looper until some activity has been started, failing after 30 seconds of
        // real time.
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        assertEquals(Evlario_StartingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Regaining window focus makes the screen read the device again, which now reports the
        // keyboard enabled but not selected, so the two buttons swap.
        c.windowFocusChanged(true);
        assertFalse(a.findViewById(R.id.btnEnableKeyboard).isEnabled());
        assertTrue(a.findViewById(R.id.btnSetKeyboard).isEnabled());
        // Switching asks for the permissions first; once granted, the picker opens with English as the language.
        a.findViewById(R.id.btnSetKeyboard).performClick();
        // With no permissions granted, this first tap ends in a permission request.
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Other values are stored first, so the asserts after the second tap show that the tap
        // itself wrote English and 1.
        prefs.edit().putString("SelectedLangName", "मराठी").putInt("lang_flg", 0).commit();
        a.findViewById(R.id.btnSetKeyboard).performClick();
        assertEquals("English", prefs.getString("SelectedLangName", null));
        assertEquals(1, prefs.getInt("lang_flg", -1));

        // With ours now the default, the next focus change finishes the screen with RESULT_OK.
        device(true, true);
        c.windowFocusChanged(true);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void reminderIsPostedOnStopOnlyWhileEnabledButNotSelected() {
        // nm is fetched once for all three passes, so later asserts also see whatever earlier
        // passes left in it.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        device(true, false);
        Robolectric.buildActivity(Evlario_EnableKeyboardActivity.class).setup().pause().stop();
        Notification n = shadowOf(nm).getNotification(Evlario_HindiUtils.NOTIFICATION_ID);
        // Enabled but not selected: stopping the screen leaves the reminder posted under
        // NOTIFICATION_ID.
        assertEquals("Set Input Method", n.extras.getString(Notification.EXTRA_TITLE));

        device(true, true);
        Robolectric.buildActivity(Evlario_EnableKeyboardActivity.class).setup().pause().stop();
        // Because nm still carries the first pass's state, this null means that reminder is gone
        // once the keyboard is selected.
        assertNull(shadowOf(nm).getNotification(Evlario_HindiUtils.NOTIFICATION_ID));

        device(false, false);
        Robolectric.buildActivity(Evlario_EnableKeyboardActivity.class).setup().pause().stop();
        // Nothing enabled: no notification of any id remains.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void homeOpensSetupWhileKeyboardIsMissingAndClosesWhenItIsBackedOutOf() {
        Evlario_StartingActivity home = Robolectric.buildActivity(Evlario_StartingActivity.class).setup().get();
        // With ours not enabled, home's first start-for-result is the setup screen.
        Intent setup = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Evlario_EnableKeyboardActivity.class.getName(), setup.getComponent().getClassName());
        // Backing out of setup with RESULT_CANCELED closes home too.
        shadowOf(home).receiveResult(setup, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());

        device(true, true);
        home = Robolectric.buildActivity(Evlario_StartingActivity.class).setup().get();
        // Runs posted main-looper work, so anything home starts later is already queued when the
        // loop reads it.
        idle();
        // Home asks only for its own permissions now.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            // An intent with no component is not an explicit start of the setup screen or any
            // other class.
            assertNull(r.intent.getComponent());
        }
        // With the keyboard ready, home stays open.
        assertFalse(home.isFinishing());
    }
}
