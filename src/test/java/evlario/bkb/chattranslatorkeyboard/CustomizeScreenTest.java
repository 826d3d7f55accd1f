/*
 * Robolectric tests that work the colour dialogs, font list, opacity bars and background photo of
 * Evlario_CustomizeActivity. Each test checks the outcome in the values stored through
 * Evlario_SPHelper, in the preview keys on screen and, for the photo, in the file and prefs the
 * crop writes. open() builds a fresh activity for each test, after copying the display size into
 * Evlario_HindiUtils. Input arrives as a user's would, through pickInDialog, slide and touch, and
 * idle and waitFor from Wait let posted or background work finish before anything is checked.
 * Gallery answers the media query that the photo test registers.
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import evlario.bkb.chattranslatorkeyboard.activity.Evlario_CustomizeActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_HindiPhotoCropActivity;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_SPHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

/**
 * The customize screen: colours, font, opacity and the background photo through the crop (drawn
 * in native graphics mode, where a view's snapshot holds its pixels).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built on the application context, so it reads the same stored values the activity writes.
     */
    private final Evlario_SPHelper sp = new Evlario_SPHelper(app);
    private Evlario_CustomizeActivity act;

    @Before
    public void open() {
        // These statics must be set before the activity is built. The photo test also draws its
        // photo at this size.
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        Evlario_HindiUtils.w = m.widthPixels;
        Evlario_HindiUtils.h = m.heightPixels;
        act = Robolectric.buildActivity(Evlario_CustomizeActivity.class).setup().get();
    }

    @Test
    public void colourPickedInTheDialogReachesTheKeys() {
        // FontColor opens the RGB dialog. Its positive button must store the colour, apply it to
        // both the letter keys and the number keys, and deselect FontColor again.
        act.findViewById(R.id.FontColor).performClick();
        AlertDialog dialog = pickInDialog(200, 40, 90);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        int picked = Color.rgb(200, 40, 90);
        // Color.rgb gives full alpha, so the stored int and the key text colour must match
        // exactly.
        assertEquals(picked, sp.read("JNP_KEY_TEXT_COLOR", 0));
        assertEquals(picked, text(R.id.textViewq).getCurrentTextColor());
        assertEquals(picked, text(R.id.textViewnum).getCurrentTextColor());
        assertFalse(act.findViewById(R.id.FontColor).isSelected());
    }

    @Test
    public void backgroundColourDialogStartsFromTheBackgroundAndCancelKeepsIt() {
        // A text colour with green 40 is stored first. The background dialog must still open with
        // green at 255, so it does not start from the text colour.
        sp.save("JNP_KEY_TEXT_COLOR", Color.rgb(200, 40, 90));
        act.findViewById(R.id.BgColor).performClick();
        assertTrue(act.findViewById(R.id.BgColor).isSelected());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(255, ((SeekBar) dialog.findViewById(R.id.seek_green)).getProgress());
        pickInDialog(10, 20, 30).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // JNP_KEY_BG false marks a plain colour rather than a photo as the keyboard background,
        // and the preview shows it as a ColorDrawable.
        assertFalse(sp.read("JNP_KEY_BG", true));
        assertEquals(Color.rgb(10, 20, 30), sp.read("JNP_KEY_BG_COLOR", 0));
        assertEquals(Color.rgb(10, 20, 30), ((ColorDrawable) act.findViewById(R.id.iv_image).getBackground()).getColor());
        assertTrue(act.findViewById(R.id.bgTransparancy).isSelected());

        // When reopened, the dialog starts from the saved background colour (red 10). Cancelling
        // after moving the bars keeps the saved colour and deselects BgColor.
        act.findViewById(R.id.BgColor).performClick();
        assertEquals(10, ((SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seek_red)).getProgress());
        pickInDialog(250, 250, 250).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.rgb(10, 20, 30), sp.read("JNP_KEY_BG_COLOR", 0));
        assertFalse(act.findViewById(R.id.BgColor).isSelected());
    }

    @Test
    public void fontPickedInTheListReachesTheKeys() {
        // FontList has one row per asset font, and at start row 0 carries the font_box_presed
        // frame.
        act.findViewById(R.id.FontStyle).performClick();
        idle();
        ListView list = act.findViewById(R.id.FontList);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(Evlario_HindiUtils.fontFromAsset.length, list.getCount());
        assertEquals(R.drawable.font_box_presed, framed(list, 0));
        // setSelection scrolls row 3 into view. The child index is the position minus the first
        // visible position, because the list holds views only for the rows on screen.
        list.setSelection(3);
        idle();
        list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, 3);
        idle();

        // The stored index, the key typeface's family, the hidden list and the frame now on row 3
        // must all follow the tap.
        assertEquals(3, sp.read("JNP_KEY_FONT_STYLE", 0));
        assertEquals(Evlario_HindiUtils.fontFromAsset[3],
                shadowOf(text(R.id.textViewm).getTypeface()).getFontDescription().getFamilyName());
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(R.drawable.font_box_presed, framed(list, 3));
    }

    @Test
    public void opacityBarsFadeTheKeyTextAndTheKeys() {
        act.findViewById(R.id.FontTransparency).performClick();
        idle();
        assertTrue(act.findViewById(R.id.FontTransparency).isSelected());
        // slide touches the bar, so the change arrives the way a drag does rather than through
        // setProgress.
        slide((SeekBar) act.findViewById(R.id.FontTranparentKeySeekBar), 0.5f);
        int textAlpha = sp.read("JNP_KEY_ALPHA", 255);
        // Half the bar should give an alpha near 128, and the wide range allows for the bar's
        // maximum and for rounding. The text colour's alpha equals the stored value, and the
        // delete icon uses the same value on a 0 to 1 scale: 128 gives about 0.502.
        assertTrue(textAlpha > 80 && textAlpha < 180);
        assertEquals(textAlpha, Color.alpha(text(R.id.textViewq).getCurrentTextColor()));
        assertEquals(textAlpha / 255f, act.findViewById(R.id.delIcon).getAlpha(), 0.01);

        // A quarter of the bar should give about 64. It must appear as the image alpha of both a
        // letter key and the space key.
        slide((SeekBar) act.findViewById(R.id.setTranparentKeySeekBar), 0.25f);
        int keyAlpha = sp.read("JNP_KEY_BG_ALPHA", 255);
        assertTrue(keyAlpha > 20 && keyAlpha < 120);
        assertEquals(keyAlpha, ((ImageView) act.findViewById(R.id.buttonq)).getImageAlpha());
        assertEquals(keyAlpha, ((ImageView) act.findViewById(R.id.buttonSpace1)).getImageAlpha());
    }

    /** The gallery's answer as Android gives it: a MediaStore row naming the file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider. query ignores its
         * arguments and returns one row whose DATA column holds this path.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            row.addRow(new Object[]{path});
            return row;
        }

        /**
         * Every uri reports a JPEG type, and insert, delete and update change nothing.
         */
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPhotoGoesThroughTheCropAndBecomesTheBackground() throws Exception {
        // The photo is as large as the screen, and its upper and lower halves are filled with two
        // different opaque colours.
        int w = Evlario_HindiUtils.w, h = Evlario_HindiUtils.h, top = 0xFF1565C0, bottom = 0xFFFF8F00;
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                photo.setPixel(x, y, y < h / 2 ? top : bottom);
            }
        }
        // JPEG at quality 95 shifts colours slightly, which is why pixels are compared with
        // assertNear rather than assertEquals.
        File shot = new File(app.getCacheDir(), "IMG_0001.jpg");
        FileOutputStream out = new FileOutputStream(shot);
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        Gallery.path = shot.getPath();
        // Registering under the "media" authority makes MediaStore image URIs resolve to Gallery,
        // so the activity's lookup of the picked row returns Gallery.path.
        Robolectric.buildContentProvider(Gallery.class).create("media");

        // btngallery opens a dialog, and its iv_gallery tile must start an ACTION_PICK for a
        // result. The reply names row 1 of the external images table.
        act.findViewById(R.id.btngallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_gallery).performClick();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

        // The activity must then start the crop screen for a result. Building the crop with that
        // very intent runs it with the extras the activity passed.
        Intent toCrop = shadowOf(act).getNextStartedActivityForResult().intent;
        final Evlario_HindiPhotoCropActivity crop = Robolectric.buildActivity(Evlario_HindiPhotoCropActivity.class, toCrop).setup().get();
        final ImageView shown = crop.findViewById(R.id.imageView1);
        // The crop shows the photo through Glide asynchronously, so the test waits until a
        // drawable is set.
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return shown.getDrawable() != null;
            }
        });
        // The crop screen shows the photo itself (its two halves) and drags it up with the finger.
        Bitmap loaded = ((GlideBitmapDrawable) shown.getDrawable()).getBitmap();
        // Reading at h - 5 also requires the loaded bitmap to be at least as tall as the photo.
        assertNear(top, loaded.getPixel(w / 2, 5));
        assertNear(bottom, loaded.getPixel(w / 2, h - 5));
        // The finger goes down at h - 10 and moves to h - 160, an upward drag of 150 px, so the
        // image matrix's Y translation must come to -150.
        touch(shown, MotionEvent.ACTION_DOWN, h - 10);
        touch(shown, MotionEvent.ACTION_MOVE, h - 160);
        touch(shown, MotionEvent.ACTION_UP, h - 160);
        float[] m = new float[9];
        shown.getImageMatrix().getValues(m);
        assertEquals(-150f, m[Matrix.MTRANS_Y], 0.5f);

        crop.findViewById(R.id.save_btn).performClick();
        // Saving can finish after the click returns, so the test waits for the crop to finish
        // itself.
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return crop.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The savephoto flag in the theme prefs records that an own photo is in use. The theme
        // screen checks it before replacing the photo.
        assertTrue(app.getSharedPreferences(Evlario_HindiUtils.THEME_PREFS, 0).getBoolean("savephoto", false));
        // The part under the keyboard-sized window, less 20 dp, is the new keyboard background.
        Bitmap saved = BitmapFactory.decodeFile(new File(app.getFilesDir(), "keyboard_image.png").getPath());
        // If keyboard_height resolves to 500 px and 20 dp to 40 px, the file must be w by 460 px.
        assertEquals(w, saved.getWidth());
        int keyboard = (int) app.getResources().getDimension(R.dimen.keyboard_height);
        assertEquals(keyboard - Evlario_HindiUtils.DpToPx(app, 20), saved.getHeight());
        // Dragged up by 150 px, the photo's lower half fills the window's top.
        assertNear(bottom, saved.getPixel(w / 2, 5));

        // The crop's result goes back to the customize activity under the same request. The
        // activity must then set JNP_KEY_BG and use the saved file, at its height, as the preview
        // background.
        shadowOf(act).receiveResult(toCrop, Activity.RESULT_OK, new Intent());
        assertTrue(sp.read("JNP_KEY_BG", false));
        Bitmap background = ((BitmapDrawable) act.findViewById(R.id.iv_image).getBackground()).getBitmap();
        assertEquals(saved.getHeight(), background.getHeight());
    }

    /**
     * The latest dialog must be showing. After the three bars are set, its preview swatch must
     * already show the combined colour, so the dialog updates the swatch on every bar change.
     */
    private AlertDialog pickInDialog(int r, int g, int b) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((SeekBar) dialog.findViewById(R.id.seek_red)).setProgress(r);
        ((SeekBar) dialog.findViewById(R.id.seek_green)).setProgress(g);
        ((SeekBar) dialog.findViewById(R.id.seek_blue)).setProgress(b);
        assertEquals(Color.rgb(r, g, b), ((ColorDrawable) dialog.findViewById(R.id.color_preview).getBackground()).getColor());
        return dialog;
    }

    private TextView text(int id) {
        return act.findViewById(id);
    }

    /**
     * Inflates a fresh row for the position instead of using a visible child, and returns the
     * drawable resource its box background was created from.
     */
    private static int framed(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return shadowOf(row.findViewById(R.id.box).getBackground()).getCreatedFromResId();
    }

    /** A finger put down on the bar at fraction of its width and lifted. */
    private static void slide(SeekBar bar, float fraction) {
        // x is the left padding plus the fraction of the track width. With width 500 and padding
        // 20 on each side, 0.5 gives 20 + 0.5 * 460 = 250. A down and an up at the same point move
        // the thumb there as a tap.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    /**
     * Sends one event at the view's horizontal centre. Callers supply the down, move and up order
     * a drag needs.
     */
    private static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, y, 0));
    }

    /**
     * Compares the blue, green and red channels (shifts 0, 8 and 16) and allows each to differ by
     * up to 23. Alpha is not checked, and a failure message shows the actual colour in hex.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 24);
        }
    }
}
