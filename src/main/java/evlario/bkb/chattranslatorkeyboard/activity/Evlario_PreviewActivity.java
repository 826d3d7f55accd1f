/*
 * Shows a full-screen text editor with the soft keyboard raised and a back image, and sets
 * Evlario_HindiUtils.previewActivityisOpen to true while it is shown. The back image handler and
 * the system back key both clear that flag, hide the keyboard through the editor's window token
 * and finish the activity.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

public class Evlario_PreviewActivity extends Activity {

    /**
     * Holds the most recently created instance, which onCreate also passes to the display and size
     * helpers as the Activity.
     */
    public static Evlario_PreviewActivity act;
    EditText editor;

    @Override
    public void onBackPressed() {
        try {
            Evlario_HindiUtils.previewActivityisOpen = false;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding needs the editor's window token, so this depends on editor having been found
            // in onCreate.
            imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
            finish();
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.evlario_activity_preview);
        act = this;
        Evlario_DisplayHelper.hideStatusBar(act);
        Evlario_HindiUtils.previewActivityisOpen = true;
        editor = (EditText) findViewById(R.id.editors);
        ImageView backButton = (ImageView) findViewById(R.id.BackButton);
        // The keyboard shows as the window takes focus; the editor has no window token yet.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Evlario_UiHelper.setHeightWidth(act, editor, 1000, 408);
        Evlario_UiHelper.setHeightWidth(act, backButton, 60, 60);
        Evlario_UiHelper.setMarginTop(act, editor, 40);
    }

    /**
     * Takes a View to match the signature of a layout click handler; it clears the flag before
     * delegating, and onBackPressed clears it again.
     */
    public void back(View v) {
        Evlario_HindiUtils.previewActivityisOpen = false;
        onBackPressed();
    }
}
