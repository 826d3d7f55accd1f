package evlario.bkb.chattranslatorkeyboard.utils;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.sample.Evlario_AsyncTranslate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

/**
 * State shared by the screens and the keyboard of one process. setStaticVariable loads the saved
 * part of it again in a new process.
 */
public class Evlario_HindiUtils {
    public static boolean isUpHoneycomb = false;
    public static int h, w;
    public static boolean dictionaryisLoad = false;
    public static ArrayList<String> SuggestionWords = new ArrayList<String>();
    public static boolean emojisupport = true;
    public static final String THEME_PREFS = "THEME_PREFS";
    /** The ten key fonts of the customize screen, by JNP_KEY_FONT_STYLE. */
    public static String[] fontFromAsset = {"fonts/Lohit-Marathi.ttf", "fonts/Gargi.ttf", "fonts/Sarai.ttf",
            "fonts/Samyak-Devanagari.ttf", "fonts/samanata.ttf", "fonts/Aksharyogini2Normal.ttf",
            "fonts/Lohit-Devanagari.ttf", "fonts/kalimati.ttf", "fonts/nakula.ttf", "fonts/sahadeva.ttf"};
    /** The font of the Marathi suggestions, under assets/fonts/. */
    public static String fontfilename = "Lohit-Marathi.ttf";
    public static int suggestiontextsize = 18;
    public static Timer timer = new Timer();
    public static int flg_lang_change = 0;
    public static final int NOTIFICATION_ID = 1001;
    public static boolean previewActivityisOpen = false;
    /** 0: Marathi, 1: English (the "lang_flg" preference). */
    public static int CurrentLang = 1;
    /** Themes of the user's own, one folder each with an image named after the folder. */
    public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChatTranslatorKeyboard/themes";
    public static boolean isStatic = false;
    public static boolean isColorCodeChange = false;
    public static int transparentKey = 255;
    public static int transparentTopbg = 255;
    public static boolean onlineThemeSelected = false;
    public static boolean isPhotoSet = false;
    public static boolean isLandScapePhotoSet = false;
    public static boolean ispotraitbgcolorchange = false;
    public static boolean islandscapebgcolorchange = false;
    public static int selectedThemeNo = 0;
    /** Key text colour of each theme in assets/albums and assets/background, in their order. */
    public static String[] themeTextColor = {"#FFFFFF", "#000000", "#FFFFFF", "#000000"};
    public static String[] tmpthemeTextColor = themeTextColor;
    /** Text colour of each theme's preview. */
    public static String[] previewTextColor = {"#FFFFFF", "#000000", "#FFFFFF", "#000000"};
    public static String[] tmppreviewTextColor = previewTextColor;
    /** True while the keyboard background is a photo of the user's own. */
    public static boolean savephoto = false;
    /** Endpoint of Evlario_AsyncTranslate. */
    public static String yandexBaseUrl = Evlario_AsyncTranslate.DEFAULT_BASE_URL;

    public static void setStaticVariable(Context context) {
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(context);
        h = defaults.getInt("UtilHs", h);
        w = defaults.getInt("UtilWs", w);
        emojisupport = defaults.getBoolean("emojisupport", emojisupport);
        CurrentLang = defaults.getInt("lang_flg", 1) == 1 ? 1 : 0;
        yandexBaseUrl = defaults.getString(Evlario_AsyncTranslate.PREF_BASE_URL, Evlario_AsyncTranslate.DEFAULT_BASE_URL);

        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
        selectedThemeNo = prefs.getInt("theme_no", 0);
        tmpthemeTextColor = colors(prefs.getString("textcolor", null), themeTextColor);
        tmppreviewTextColor = colors(prefs.getString("previewtextcolor", null), previewTextColor);
        savephoto = prefs.getBoolean("savephoto", false);
        isStatic = prefs.getBoolean("staticTheme", false);
        isColorCodeChange = prefs.getBoolean("isColorCodeChange", false);
        onlineThemeSelected = prefs.getBoolean("onlineThemeSelected", false);
        transparentKey = prefs.getInt("KeyTrans", 255);
        transparentTopbg = prefs.getInt("transparentTopbg", 255);
        isPhotoSet = prefs.getBoolean("isPhotoSet", false);
        isLandScapePhotoSet = prefs.getBoolean("isLandScapePhotoSet", false);
        ispotraitbgcolorchange = prefs.getBoolean("ispotraitbgcolorchange", false);
        islandscapebgcolorchange = prefs.getBoolean("islandscapebgcolorchange", false);
    }

    /** Reads colours saved as "a,b,c,"; the given ones when nothing is saved. */
    private static String[] colors(String saved, String[] given) {
        return saved == null || saved.isEmpty() ? given : saved.split(",");
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth x reqHeight; 1 while
     * the screen size is not known (w and h are 0 until home measures them, so h - 100 is negative).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** The file path of a gallery answer: a file URI's own path, or the DATA column of a content URI. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return dataColumn(context, uri, null, null);
    }

    /** The same for a document URI of the media provider ("image:42"). */
    public static String getPathFromUriLollipop(Context context, Uri uri) {
        String id = DocumentsContract.getDocumentId(uri).split(":")[1];
        return dataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID + "=?", new String[]{id});
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    public static int DpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The name of the process this code runs in. */
    public static String getCurrentProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    /** Theme pos's background becomes the keyboard's, in both orientations. */
    public static void setPhoto(Context context, int pos) {
        writeBackground(context, pos, "keyboard_image.png");
        writeBackground(context, pos, "keyboard_image_land.png");
    }

    public static void setPhotoPortraitOnly(Context context, int pos) {
        writeBackground(context, pos, "keyboard_image.png");
    }

    public static void setPhotoLandscapeOnly(Context context, int pos) {
        writeBackground(context, pos, "keyboard_image_land.png");
    }

    /** Writes assets/background's image number pos, keyboard sized, to the files dir under name. */
    private static void writeBackground(Context context, int pos, String name) {
        int height = (int) context.getResources().getDimension(R.dimen.keyboard_height);
        int width = w > 0 ? w : context.getResources().getDisplayMetrics().widthPixels;
        try {
            String[] list = context.getAssets().list("background");
            InputStream in = context.getAssets().open("background/" + list[pos]);
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), width, height, false);
            in.close();
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
        }
    }
}
