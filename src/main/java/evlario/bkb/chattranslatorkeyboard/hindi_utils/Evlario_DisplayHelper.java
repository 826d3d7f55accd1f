/*
 * Sets the fullscreen window flag, hiding the status bar; the context must be an Activity, since
 * it is cast to one.
 */
package evlario.bkb.chattranslatorkeyboard.hindi_utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class Evlario_DisplayHelper {
    /** Makes the activity's window full screen. */
    public static void hideStatusBar(Context context) {
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
