package evlario.bkb.chattranslatorkeyboard.hindi_utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class Evlario_DisplayHelper {
    /**
     * Makes the activity's window full screen; any other context has no window and is left as it is.
     */
    public static void hideStatusBar(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
