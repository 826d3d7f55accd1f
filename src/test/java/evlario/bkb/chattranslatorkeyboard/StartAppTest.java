/*
 * Two Robolectric tests of start-up. The first finds the launcher activity through the package
 * manager, runs the splash on the paused main looper's clock, and follows its intent to the home
 * screen and to at most one screen the home then starts. It prints the top screen's visible tree
 * through print(). The second checks that back on the splash calls System.exit(0) and that no home
 * screen follows. A temporary SecurityManager catches the exit and is removed again.
 */
package evlario.bkb.chattranslatorkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import evlario.bkb.chattranslatorkeyboard.activity.Evlario_SplashActivity;
import evlario.bkb.chattranslatorkeyboard.dictinoary.Evlario_LoadWords;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would: the launcher activity of the manifest, then each screen it
 * hands over to. Run alone, it prints the screen a new user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherSplashHandsOverToHome() throws Exception {
        // A device always has a default keyboard; a new user's is the system one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Limiting the query to this package means exactly one launcher entry must come from the
        // manifest.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
        // The splash must start the Evlario_LoadWords service as soon as it is created.
        Intent load = shadowOf(splash).getNextStartedService();
        assertEquals(Evlario_LoadWords.class.getName(), load.getComponent().getClassName());
        // On the paused looper, the progress view shows within 1 s, the splash is still running at
        // 3 s, and it has finished by 4 s. The hand-over therefore happens after 3 s and no later
        // than 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progress).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Evlario_StartingActivity.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(Evlario_StartingActivity.class, next).setup().get();
        // The home may start another screen at once. If it does, that screen is built from its
        // intent and printed as the one on top.
        Intent over = shadowOf(home).getNextStartedActivity();
        Activity top = home;
        if (over != null) {
            top = Robolectric.buildActivity(Class.forName(over.getComponent().getClassName()).asSubclass(Activity.class), over).setup().get();
        }
        System.out.println("Screen now showing: " + top.getClass().getSimpleName()
                + (top != home ? " (over " + home.getClass().getSimpleName() + ")" : ""));
        print(top.getWindow().getDecorView(), "  ");
    }

    @Test
    public void backOnTheSplashEndsTheAppBeforeHome() {
        Activity splash = Robolectric.buildActivity(Evlario_SplashActivity.class).setup().get();
        // The previous manager is saved so the finally block can put it back. The exit status
        // starts at -1, so a 0 afterwards proves exit(0) was called.
        SecurityManager before = System.getSecurityManager();
        final int[] status = {-1};
        // checkPermission allows everything, including putting the old manager back. checkExit
        // records the status and throws, so the JVM keeps running and the test can go on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            splash.onBackPressed();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertTrue(splash.isFinishing());
        // Idling 4 s, past the hand-over time, must still start no activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * A hidden view is skipped together with its whole subtree. A TextView with text prints its
     * text, and a clickable view with an id prints its resource name. Children keep the same
     * indent, so the output is a flat list in tree order.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        } else if (v.isClickable() && v.getId() != View.NO_ID) {
            System.out.println(indent + "button " + v.getResources().getResourceEntryName(v.getId()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
