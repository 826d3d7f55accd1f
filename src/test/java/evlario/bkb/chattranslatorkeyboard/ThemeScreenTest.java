/*
 * Robolectric tests of the theme grid, Evlario_ThemeActivity. pick() opens the screen, waits until
 * the grid is ready, checks every label and taps one position. The tests then check the activity's
 * result, keyboard_image.png in the files directory, the JNP_KEY_BG flag and the savephoto flag in
 * the theme prefs. Before each test, the display size is copied into Evlario_HindiUtils.w and h
 * and the savephoto static is cleared, so no test starts with an own photo unless it writes one
 * itself.
 */
package evlario.bkb.chattranslatorkeyboard;

import static evlario.bkb.chattranslatorkeyboard.Wait.idle;
import static evlario.bkb.chattranslatorkeyboard.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import evlario.bkb.chattranslatorkeyboard.activity.Evlario_ThemeActivity;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_SPHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

/** The theme grid: picking a theme writes the keyboard background and the theme's colours. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same file the crop screen writes, so an own photo and a theme background replace each
     * other.
     */
    private final File image = new File(app.getFilesDir(), "keyboard_image.png");
    private SharedPreferences themePrefs;

    @Before
    public void homeHasMeasuredTheScreen() {
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        Evlario_HindiUtils.w = m.widthPixels;
        Evlario_HindiUtils.h = m.heightPixels;
        Evlario_HindiUtils.savephoto = false;
        themePrefs = app.getSharedPreferences(Evlario_HindiUtils.THEME_PREFS, Context.MODE_PRIVATE);
    }

    @Test
    public void pickingAThemeWritesItsBackgroundAndColours() throws Exception {
        // The activity must finish with RESULT_OK and "selected" 2. It must write a background w
        // wide and keyboard_height tall whose centre pixel matches the top-left pixel of album 2's
        // preview.
        Evlario_ThemeActivity act = pick(2);

        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(2, shadowOf(act).getResultIntent().getIntExtra("selected", -1));
        Bitmap bg = BitmapFactory.decodeFile(image.getPath());
        assertEquals(Evlario_HindiUtils.w, bg.getWidth());
        assertEquals((int) app.getResources().getDimension(R.dimen.keyboard_height), bg.getHeight());
        assertEquals(previewColour(2), bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2));
        assertTrue(new Evlario_SPHelper(app).read("JNP_KEY_BG", false));

        // A new process (the keyboard's) finds the theme and its colours again.
        Evlario_HindiUtils.selectedThemeNo = 0;
        Evlario_HindiUtils.tmpthemeTextColor = null;
        Evlario_HindiUtils.tmppreviewTextColor = null;
        Evlario_HindiUtils.setStaticVariable(app);
        int no = Evlario_HindiUtils.selectedThemeNo;
        assertEquals(2, no);
        assertEquals(Evlario_HindiUtils.themeTextColor[2], Evlario_HindiUtils.tmpthemeTextColor[no]);
        assertEquals(Evlario_HindiUtils.previewTextColor[2], Evlario_HindiUtils.tmppreviewTextColor[no]);
    }

    @Test
    public void ownPhotoIsReplacedOnlyWhenTheUserSaysYes() throws Exception {
        // A 40 by 20 magenta PNG goes in as the own photo, with savephoto true in prefs.
        // setStaticVariable then loads the flag into the static.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        FileOutputStream out = new FileOutputStream(image);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        themePrefs.edit().putBoolean("savephoto", true).commit();
        Evlario_HindiUtils.setStaticVariable(app);

        // With an own photo saved, picking a theme asks with Alert_string. The negative answer
        // still finishes the screen but leaves the file and the flag untouched.
        Evlario_ThemeActivity act = pick(1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.Alert_string), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(act.isFinishing());
        assertEquals(Color.MAGENTA, BitmapFactory.decodeFile(image.getPath()).getPixel(5, 5));
        assertTrue(themePrefs.getBoolean("savephoto", false));

        // Picking again and answering yes must overwrite the file with the theme and clear
        // savephoto both in the prefs and in the static.
        pick(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(previewColour(1), BitmapFactory.decodeFile(image.getPath()).getPixel(5, 5));
        assertFalse(themePrefs.getBoolean("savephoto", true));
        assertFalse(Evlario_HindiUtils.savephoto);
    }

    @Test
    public void folderThemeRowsBindAgainAndATapPastTheBackgroundsDoesNotCrash() throws Exception {
        // A folder holding one PNG under SDPATH adds one more grid row after the asset albums. The
        // grid count is albums plus folders.
        File folder = new File(Evlario_HindiUtils.SDPATH, "blue");
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, "blue.png"));
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        try {
            // The grid binds each row, pick binds each again, and the last theme lies past the
            // four background images.
            Evlario_ThemeActivity act = pick(app.getAssets().list("background").length);
            // The screen must still finish and show an "Exception" toast rather than crash. The
            // finally block deletes the file before the folder, because a folder that still holds
            // a file cannot be deleted.
            assertTrue(act.isFinishing());
            assertEquals("Exception", ShadowToast.getTextOfLatestToast());
        } finally {
            new File(folder, "blue.png").delete();
            folder.delete();
        }
    }

    /** Opens the theme screen, checks the grid's labels and taps the theme at position. */
    private Evlario_ThemeActivity pick(int position) throws Exception {
        // The grid is counted ready only once it has an adapter and is enabled. Labels run "Theme
        // 1" upward across both album rows and folder rows.
        Evlario_ThemeActivity act = Robolectric.buildActivity(Evlario_ThemeActivity.class).setup().get();
        final GridView grid = act.findViewById(R.id.gridView1);
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return grid.getAdapter() != null && grid.isEnabled();
            }
        });
        String[] folders = new File(Evlario_HindiUtils.SDPATH).list();
        assertEquals(app.getAssets().list("albums").length + folders.length, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            // getView with no recycled view inflates and binds each row fresh.
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1);
            assertEquals("Theme " + (i + 1), label.getText().toString());
        }
        // setSelection scrolls the row into view. The child index is the position minus the first
        // visible position, since the grid holds views only for the rows on screen.
        grid.setSelection(position);
        idle();
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        idle();
        return act;
    }

    private int previewColour(int position) throws Exception {
        // The album name is taken at the same index as the grid position, in the asset listing's
        // order, and the colour is that preview's top-left pixel.
        String name = app.getAssets().list("albums")[position];
        return BitmapFactory.decodeStream(app.getAssets().open("albums/" + name)).getPixel(0, 0);
    }
}
