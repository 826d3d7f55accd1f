/*
 * Runs the app's launcher screen. onCreate sets the window flags and binds and sizes the views,
 * then wires the clicks. It also stores the screen size in Evlario_HindiUtils and in preferences,
 * and starts a background load of a word list from assets into the shared suggestion list. It
 * sends the user to the enable-keyboard screen when this package's keyboard is not enabled or not
 * the default, and writes a scaled keyboard background image to internal storage once. Camera and
 * gallery results are downsampled, rotated per EXIF and saved to the static mFileTemp before the
 * crop screen opens. The field c, the static act and the static Evlario_HindiUtils values are set
 * in onCreate before the helpers that read them run.
 */
package evlario.bkb.chattranslatorkeyboard;

import evlario.bkb.chattranslatorkeyboard.activity.Evlario_CustomizeActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_EnableKeyboardActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_HindiPhotoCropActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_PreviewActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_PrivacyPolicyActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_SettingActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_TTSActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_ThemeActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_TranslatorActivity;
import evlario.bkb.chattranslatorkeyboard.dictinoary.activity.Evlario_DictionaryActivity;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.ime.Evlario_HindiKeypad;
import evlario.bkb.chattranslatorkeyboard.sample.Evlario_SampleExampleActivity;
import evlario.bkb.chattranslatorkeyboard.sample.RelativePopupWindow;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_AppHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Evlario_StartingActivity extends Activity {

    /**
     * Request codes that onActivityResult matches for a camera capture and a gallery pick. Both
     * lead to Evlario_HindiPhotoCropActivity under request code 7.
     */
    public static final int RESULT_FROM_PIP_CAMERA = 3;
    public static final int RESULT_FROM_PIP_GALLERY = 4;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity act;
    /**
     * Chosen in onCreate: external storage when it is mounted, otherwise the app's files
     * directory. The camera case reads and then overwrites this file, and the gallery case writes
     * its processed copy here.
     */
    public static File mFileTemp;
    private RelativeLayout relativeMain;
    private ScrollView scrollview;
    private LinearLayout linearInfo;
    private ImageView ivInfo, ivInfoShare, ivPp,ivSettings,ivTts,ivRate;
    private FrameLayout framePlay, frameShare, framePP;
    private View viewPp, viewShare;
    private ImageView ivTheme, ivCustomize, ivPreview, ivDictionary, ivTranslator;
    private Context context;
    LinearLayout actionBar;
    TextView tv_title;
    ImageView imgBack, imgMore;

    Context c;
    /**
     * Shares the value 123 with the permission request in checkPermissions. Permission answers and
     * activity results arrive through separate callbacks, so the two do not meet in
     * onActivityResult.
     */
    private int REQ_ENABLE_KEYBOARD = 123;
    boolean isKeyboardEnabled;
    boolean isKeyboardSet;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    File file;
    /**
     * False means the info panel is collapsed, which matches the 154-wide size that uiHelper gives
     * linearInfo at start.
     */
    boolean isExpand = false;
    int id;
    RelativePopupWindow mPopupWindow;
    /**
     * Holds 1 while the more-menu popup is showing and 0 otherwise. It is reset by the dismiss
     * listener and by both popup items.
     */
    private int valuePop = 0;

    @Override
    protected void onDestroy() {
        // Only a hint to the VM, which may skip the collection.
        System.gc();
        super.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.evlario_activity_starting);
        // c must be set before hideStatusBar and the helpers below, which all take it as their
        // context.
        c = this;

        Evlario_DisplayHelper.hideStatusBar(c);
        checkPermissions();
        // ui must run before uiHelper and myClickListener, because both use the view fields it
        // fills; in the other order they would throw NullPointerException.
        ui();
        uiHelper();
        myClickListener();
        // The static flag set here later chooses executeOnExecutor over execute and apply over
        // commit. It is only ever set to true here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Evlario_HindiUtils.isUpHoneycomb=true;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        // edit is created here and used twice: for the screen-size keys just below, and by
        // emojiSupported at the end of onCreate.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        edit = prefs.edit();
        act = this;
        Evlario_HindiUtils.setStaticVariable(getApplicationContext());
        initImageLoader(getApplicationContext());

        // Evlario_HindiUtils.h and .w are filled from the display here, before the background image
        // and the photo results use them.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Evlario_HindiUtils.h = metrics.heightPixels;
        Evlario_HindiUtils.w = metrics.widthPixels;

        // commit writes "UtilHs" and "UtilWs" synchronously, so the values are on disk before
        // onCreate continues.
        edit.putInt("UtilHs",Evlario_HindiUtils.h);
        edit.putInt("UtilWs",Evlario_HindiUtils.w);
        edit.commit();

        // The flag is set only in onPostExecute. If the activity is created again while a load is
        // still running, a second load starts.
        if (!Evlario_HindiUtils.dictionaryisLoad) {
            DictionaryLoad loadD = new DictionaryLoad();
            if (Evlario_HindiUtils.isUpHoneycomb) {
                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of queuing behind them on the serial executor.
                loadD.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load");
            } else {
                loadD.execute("load");
            }
        }

        // Both checks run once per onCreate, so a change made later in system settings is not seen
        // until the activity is created again.
        isKeyboardEnabled = KeyboardIsEnabled();
        isKeyboardSet = KeyboardIsSet();
        // Either condition sends the user to Evlario_EnableKeyboardActivity. Its result is checked
        // in onActivityResult.
        if (!isKeyboardEnabled || !isKeyboardSet) {
            Intent enableKeyboardIntent = new Intent(getApplicationContext(), Evlario_EnableKeyboardActivity.class);
            startActivityForResult(enableKeyboardIntent, REQ_ENABLE_KEYBOARD);
        }

        // The background image is generated only when this file is missing, so later launches skip
        // the decoding below.
        File imgFile = new File(this.getFilesDir()+"/keyboard_image.png");
        if (!imgFile.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight
                // and returns no bitmap. This makes the sample-size calculation cheap.
                options.inJustDecodeBounds = true;
                // Uses the first entry that AssetManager lists under "background".
                String background = "background/"+getAssets().list("background")[0];
                InputStream bounds = getAssets().open(background);
                BitmapFactory.decodeStream(bounds, new Rect(0,0,0,0), options);
                bounds.close();
                // The sample size comes from Evlario_HindiUtils.calculateInSampleSize, with the
                // screen width and the keyboard_height dimension as the target size.
                options.inSampleSize = Evlario_HindiUtils.calculateInSampleSize(options,
                        Evlario_HindiUtils.w, (int)getResources().getDimension(R.dimen.keyboard_height));
                options.inJustDecodeBounds = false;

                // The empty Rect is passed as the padding argument.
                InputStream in = getAssets().open(background);
                Bitmap bitmap = BitmapFactory.decodeStream(in, new Rect(0,0,0,0), options);
                in.close();
                // After sampling, the bitmap is stretched to exactly screen width by keyboard
                // height. Passing false for filter means no bilinear smoothing.
                bitmap = Bitmap.createScaledBitmap(bitmap, Evlario_HindiUtils.w, (int)getResources().getDimension(R.dimen.keyboard_height), false);
                FileOutputStream out = new FileOutputStream(imgFile);
                // The quality argument has no effect on PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }catch (IOException e){
                Toast.makeText(getApplicationContext(),"Exception",Toast.LENGTH_SHORT).show();
            }
        }

        // Runs last because it writes through edit, which is created above.
        emojiSupported();
    }

    /**
     * From API 23 the platform grants dangerous permissions at run time, so all five are requested
     * together under code 123. INTERNET is a normal permission and shows no prompt. On older
     * versions permissions were granted at install time, so onSuccess is called instead.
     */
    private void checkPermissions() {
        String[] permissions = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO};
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(permissions, 123);
        } else {
            onSuccess();
        }
    }

    private void onSuccess(){

    }

    /**
     * Sizes and margins for the views bound in ui(); every field used here must already be filled.
     */
    private void uiHelper() {
        tv_title.setTypeface(Typeface.createFromAsset(getAssets(), "app_font/Roboto-Regular.ttf"));
        Evlario_UiHelper.setHeightWidth(c, actionBar, 1080, 160);
        Evlario_UiHelper.setHeightWidth(c, imgBack, 71, 71);
        Evlario_UiHelper.setHeightWidth(c, imgMore, 71, 71);
        // 154 by 108 matches the collapsed size restored in the framePlay handler; the expanded
        // size there is 405 by 108.
        Evlario_UiHelper.setHeightWidth(c, linearInfo, 154, 108);
        Evlario_UiHelper.setHeightWidth(c, ivInfo, 60, 60);
        Evlario_UiHelper.setHeightWidth(c, ivInfoShare, 60, 60);
        Evlario_UiHelper.setHeightWidth(c, ivPp, 60, 60);
        Evlario_UiHelper.setMarginTop(c, scrollview, 150);
        Evlario_UiHelper.setHeightWidth(c, ivTheme, 502, 502);
        Evlario_UiHelper.setHeightWidth(c, ivCustomize, 502, 502);
        Evlario_UiHelper.setHeightWidth(c, ivPreview, 502, 502);
        Evlario_UiHelper.setHeightWidth(c, ivSettings, 502, 502);
        Evlario_UiHelper.setHeightWidth(c, ivDictionary, 502, 502);
        Evlario_UiHelper.setHeightWidth(c, ivTranslator, 502, 502);
        Evlario_UiHelper.setHeightWidth(c, ivTts, 502, 502);
        Evlario_UiHelper.setHeightWidth(c, ivRate, 502, 502);

        Evlario_UiHelper.setMargins(c, actionBar, 0, 0, 0, 50);
        Evlario_UiHelper.setMargins(c, scrollview, 0, 215, 0, 0);

        Evlario_UiHelper.setMargins(c, ivSettings, 0, 33, 0, 0);
        Evlario_UiHelper.setMargins(c, ivTts, 0, 33, 0, 0);
        Evlario_UiHelper.setMargins(c, ivRate, 0, 33, 0, 0);
    }

    /**
     * Binds every view field by id and loads each button image. context is set before the Glide
     * calls that use it.
     */
    public void ui() {

        relativeMain = (RelativeLayout) findViewById(R.id.relative_main);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        linearInfo = (LinearLayout) findViewById(R.id.linear_info);
        ivInfo = (ImageView) findViewById(R.id.iv_info);
        ivInfoShare = (ImageView) findViewById(R.id.iv_info_share);

        viewShare = findViewById(R.id.view_share);

        framePlay = (FrameLayout) findViewById(R.id.frame_play);
        frameShare = (FrameLayout) findViewById(R.id.frame_share);
        framePP = (FrameLayout) findViewById(R.id.frame_pp);

        ivPp = (ImageView) findViewById(R.id.iv_pp);
        viewPp = findViewById(R.id.view_pp);

        ivTheme = (ImageView) findViewById(R.id.iv_theme);
        ivCustomize = (ImageView) findViewById(R.id.iv_customize);
        ivPreview = (ImageView) findViewById(R.id.iv_preview);
        ivSettings=(ImageView) findViewById(R.id.iv_settings);
        ivDictionary = (ImageView) findViewById(R.id.iv_dictionary);
        ivTranslator = (ImageView) findViewById(R.id.iv_translator);
        ivTts = (ImageView) findViewById(R.id.iv_tts);
        ivRate = (ImageView) findViewById(R.id.iv_rate);

        actionBar = (LinearLayout) findViewById(R.id.actionBar);
        imgBack = (ImageView) findViewById(R.id.btnBack);
        tv_title = (TextView) findViewById(R.id.tv_title);
        imgMore = (ImageView) findViewById(R.id.imgMore);

        context = this;

        // Glide loads these drawables off the main thread and sets them into the ImageViews when
        // they are ready.
        Glide.with(context).load(R.drawable.info_pp).into(ivPp);
        Glide.with(context).load(R.drawable.btn_theme).into(ivTheme);
        Glide.with(context).load(R.drawable.btn_customize).into(ivCustomize);
        Glide.with(context).load(R.drawable.btn_preview).into(ivPreview);
        Glide.with(context).load(R.drawable.btn_settings).into(ivSettings);
        Glide.with(context).load(R.drawable.btn_dictinoary).into(ivDictionary);
        Glide.with(context).load(R.drawable.btn_translator).into(ivTranslator);
        Glide.with(context).load(R.drawable.btn_tts).into(ivTts);
        Glide.with(context).load(R.drawable.btn_rate).into(ivRate);

        Glide.with(context).load(R.drawable.btn_back_btn).into(imgBack);
        Glide.with(context).load(R.drawable.btn_more).into(imgMore);


    }

    private void myClickListener() {

        framePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the first tap takes the expand branch. That branch
                // widens the panel to 405, shows the share and privacy icons and their dividers,
                // and swaps the info icon. The other branch reverses each of these steps.
                isExpand = !isExpand;
                if (isExpand) {
                    Evlario_UiHelper.setHeightWidth(c, linearInfo, 405, 108);
                    linearInfo.setBackgroundResource(R.drawable.info_canvas_expand);

                    ivInfoShare.setVisibility(View.VISIBLE);
                    ivPp.setVisibility(View.VISIBLE);

                    viewPp.setVisibility(View.VISIBLE);
                    viewShare.setVisibility(View.VISIBLE);
                    ivInfo.setImageResource(R.drawable.info_in);
                } else {
                    Evlario_UiHelper.setHeightWidth(c, linearInfo, 154, 108);
                    linearInfo.setBackgroundResource(R.drawable.info_canvas_collopsed);
                    ivInfoShare.setVisibility(View.GONE);
                    ivInfo.setImageResource(R.drawable.info_out);

                    ivPp.setVisibility(View.GONE);
                    viewPp.setVisibility(View.GONE);
                    viewShare.setVisibility(View.GONE);
                }

            }
        });

        frameShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Evlario_AppHelper.shareApp(c);
            }
        });

        framePP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(c, Evlario_PrivacyPolicyActivity.class));
            }
        });

        ivTheme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent themeActivity = new Intent(c, Evlario_ThemeActivity.class);
                // Request code 6 matches no case in onActivityResult and is not
                // REQ_ENABLE_KEYBOARD, so whatever the theme screen returns is ignored here.
                themeActivity.putExtra("flgbool", false);
                startActivityForResult(themeActivity, 6);
            }
        });

        ivCustomize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentCustomize = new Intent(c, Evlario_CustomizeActivity.class);
                startActivity(intentCustomize);
                // finish removes this screen from the back stack, so going back from the customize
                // screen does not return here.
                finish();

            }
        });

        ivPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent previewActivity = new Intent(c, Evlario_PreviewActivity.class);
                previewActivity.putExtra("previewflg", true);
                startActivity(previewActivity);
            }
        });

        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentsetting=new Intent(c, Evlario_SettingActivity.class);
                intentsetting.putExtra("backflg",false);
                startActivity(intentsetting);

            }
        });

        ivDictionary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(c, Evlario_DictionaryActivity.class));
            }
        });

        ivTts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(c,Evlario_TTSActivity.class));
            }
        });

        ivTranslator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent translatorActivity = new Intent(c, Evlario_TranslatorActivity.class);
                startActivity(translatorActivity);
            }
        });

        ivRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Evlario_AppHelper.rateApp(c);
            }
        });

        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the popup is showing closes it. Otherwise a fresh popup is built,
                // because showPopupData creates a new window on each call.
                if (valuePop == 1) {
                    valuePop = 0;
                    mPopupWindow.dismiss();
                } else
                    showPopupData(imgMore, R.layout.evlario_card_more);

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The id parameter shadows the id field. Sizes are scaled against a 1080 by 1920 reference,
     * multiplying before dividing so integer division does not truncate to zero: on a 1080 by 2340
     * screen the window is 462 wide and 482·2340/1920 = 587 high.
     */
    void showPopupData(View anchor, int id) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup = inflater.inflate(id, null);
        mPopupWindow = new RelativePopupWindow();
        // Every kind of dismissal goes through this listener, so valuePop returns to 0 even when
        // the popup closes without an item being tapped.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                valuePop = 0;
            }
        });

        mPopupWindow.setContentView(popup);
        mPopupWindow.setWidth(getResources().getDisplayMetrics().widthPixels * 462 / 1080);
        mPopupWindow.setHeight((getResources().getDisplayMetrics().heightPixels * 482) / 1920);
        // A focusable popup takes key input, so the back key goes to it first.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);

        LinearLayout layCard = (LinearLayout) popup.findViewById(R.id.lay_card);
        LinearLayout layShare = (LinearLayout) popup.findViewById(R.id.lay_share);
        LinearLayout layPrivacy = (LinearLayout) popup.findViewById(R.id.lay_privacy);

        ImageView imgShare = (ImageView) popup.findViewById(R.id.imgShare);
        ImageView imgPrivacy = (ImageView) popup.findViewById(R.id.imgPrivacy);

        Evlario_UiHelper.setHeightWidth(c, imgShare, 65, 65);
        Evlario_UiHelper.setHeightWidth(c, imgPrivacy, 65, 65);
        // The card's height is scaled by screen width, not height, which keeps its 462:482 shape.
        // On a 1440-wide screen it is 616 by 642, with a right margin of 80·1440/1080 = 106.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 462) / 1080, (getResources().getDisplayMetrics().widthPixels * 482) / 1080);
        parms.setMargins(0, 0, (getResources().getDisplayMetrics().widthPixels * 80) / 1080, 0);

        layCard.setLayoutParams(parms);

        layShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Evlario_AppHelper.shareApp(c);
                mPopupWindow.dismiss();
                valuePop = 0;



            }
        });

        layPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(c, Evlario_PrivacyPolicyActivity.class));
                valuePop = 0;
                mPopupWindow.dismiss();

            }
        });

        // The popup is anchored to imgMore whatever view is passed as anchor. valuePop is set to 1
        // only after the popup is shown.
        mPopupWindow.showOnAnchor(imgMore, 2, 2);
        valuePop = 1;
    }

    @SuppressLint("NewApi")
    private void emojiSupported() {
        try {
            // Emoji support is recorded as true from KitKat (API 19) on, and the result is stored
            // under "emojisupport" for other screens to read.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Evlario_HindiUtils.emojisupport=false;
            }
            else {
                Evlario_HindiUtils.emojisupport=true;
            }
        } catch (Exception e) {
            Evlario_HindiUtils.emojisupport=false;
        }
        edit.putBoolean("emojisupport", Evlario_HindiUtils.emojisupport);
        // apply writes to disk asynchronously, while commit blocks until the write finishes.
        if(Evlario_HindiUtils.isUpHoneycomb)
            edit.apply();
        else
            edit.commit();

    }

    /**
     * Searches the text form of the enabled input-method list for the package name. Any enabled
     * input method whose description contains this package name makes the check true, not only
     * Evlario_HindiKeypad.
     */
    private boolean KeyboardIsEnabled() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputMethodProperties = inputManager.getEnabledInputMethodList();
        return inputMethodProperties.toString().contains(getApplicationContext().getPackageName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private boolean KeyboardIsSet() {
        // DEFAULT_INPUT_METHOD holds the flattened "package/class" name of the current input
        // method, which is turned back into a ComponentName here for comparison.
        ComponentName name = ComponentName.unflattenFromString(Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
        // Only Evlario_HindiKeypad in this package counts as set; another input method from the
        // same package does not.
        return new ComponentName(getApplicationContext(), Evlario_HindiKeypad.class).equals(name);
    }

    /**
     * doInBackground reads the word file on a worker thread. onPostExecute then runs on the main
     * thread, where it marks the load done and removes duplicates. The "load" argument and the
     * resp value are not used to decide anything.
     */
    private class DictionaryLoad extends AsyncTask<String, String, String> {

        private String resp = "load";

        @Override
        protected String doInBackground(String... args) {
            AddDictionaryWord();
            return resp;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            Evlario_HindiUtils.dictionaryisLoad = true;
            // Remove duplicate words from the suggestion list
            Set<String> set = new HashSet<String>();
            // A HashSet keeps no order, so after this pass the list is in hash order, not file
            // order. For example, lines "a", "b", "a" leave two entries whose order is set by
            // their hashes.
            set.addAll(Evlario_HindiUtils.SuggestionWords);
            Evlario_HindiUtils.SuggestionWords.clear();
            Evlario_HindiUtils.SuggestionWords.addAll(set);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

    }

    /**
     * Appends each line of the asset as one entry, empty lines included, without clearing the list
     * first. On Android the reader's default charset is UTF-8. An IOException is swallowed, which
     * leaves any lines read so far in the list.
     */
    public void AddDictionaryWord(){
        try {
            AssetManager assetManager = getAssets();
            InputStream inputStream = assetManager.open("gujaratidictionary.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                Evlario_HindiUtils.SuggestionWords.add(line);
            }
            reader.close();
        }catch (IOException e){

        }
    }

    public void onClickShow(View v){
        startActivity(new Intent(Evlario_StartingActivity.this, Evlario_SampleExampleActivity.class));
    }

    /**
     * Worker threads run two steps below normal priority, the memory cache keeps only one size per
     * image, disc-cache files are named by MD5 hash, and queued tasks run newest first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Handled in two independent passes. The switch runs only for RESULT_OK, while the
     * REQ_ENABLE_KEYBOARD check below runs for every result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A cancelled or failed camera, gallery or crop result reaches none of the cases below.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case RESULT_FROM_PIP_CAMERA:
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // The bounds-only decode returns null; only options is filled. The second
                        // decode uses the sample size aimed at the screen width and the screen
                        // height minus 100.
                        Bitmap result_bitmap = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath(), options);
                        options.inSampleSize = Evlario_HindiUtils.calculateInSampleSize(options,
                                Evlario_HindiUtils.w, Evlario_HindiUtils.h - 100);
                        options.inJustDecodeBounds = false;
                        result_bitmap = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath(), options);
                        // The rotated image replaces the original camera file as JPEG at quality
                        // 100. Any failure is only logged, and the crop screen still opens on
                        // whatever the file then holds.
                        result_bitmap =  adjustImageOrientation(mFileTemp, result_bitmap);

                        FileOutputStream fOut = new FileOutputStream(mFileTemp);
                        result_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.flush();
                        fOut.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intend1 = new Intent(this, Evlario_HindiPhotoCropActivity.class);
                    startActivityForResult(intend1, 7);
                    break;

                case RESULT_FROM_PIP_GALLERY:
                    Uri imageUri = data.getData();
                    String strImgPath=null;

                    // Path resolution tries getRealPathFromURI first and getPathFromUriLollipop
                    // only if that throws. If both throw, strImgPath stays null, new File(null)
                    // below throws NullPointerException, and the catch block shows the failure
                    // toast.
                    try{
                        strImgPath = Evlario_HindiUtils.getRealPathFromURI(getApplicationContext(), imageUri);
                    }catch (Exception e) {
                        try{
                            strImgPath = Evlario_HindiUtils.getPathFromUriLollipop(getApplicationContext(), imageUri);
                        }catch (Exception e1){
                            Toast.makeText(getApplicationContext(),"Load Image failed.try again",Toast.LENGTH_SHORT).show();
                        }
                    }

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;

                        Bitmap result_bitmap = BitmapFactory.decodeFile(strImgPath, options);
                        options.inSampleSize = Evlario_HindiUtils.calculateInSampleSize(options,
                                Evlario_HindiUtils.w, Evlario_HindiUtils.h - 100);
                        options.inJustDecodeBounds = false;

                        result_bitmap = BitmapFactory.decodeFile(strImgPath, options);
                        Bitmap adjustBitmap = adjustImageOrientation(new File(strImgPath), result_bitmap);
                        FileOutputStream fOut = new FileOutputStream(mFileTemp);
                        adjustBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),"Load Image failed.try again",Toast.LENGTH_SHORT).show();
                        // This break skips opening the crop screen when the image could not be
                        // processed.
                        break;
                    }

                    Intent intend3 = new Intent(this, Evlario_HindiPhotoCropActivity.class);
                    startActivityForResult(intend3, 7);
                    break;
                // Reached only when the crop screen returns RESULT_OK.
                case 7: {
                    Toast.makeText(this,"Keyboard Background Set",Toast.LENGTH_SHORT).show();
                }
                break;

            }
        }

        // Any result other than RESULT_OK closes this screen, including RESULT_CANCELED when the
        // user backs out of the enable-keyboard screen.
        if (requestCode == REQ_ENABLE_KEYBOARD) {
            if(resultCode != RESULT_OK){
                finish();
            }
        }

    }

    /**
     * Only the 90, 180 and 270 tags rotate the image; flipped or transposed tags leave it
     * unchanged. A 90 or 270 rotation swaps the sides, so 4000 by 3000 becomes 3000 by 4000. An
     * unreadable EXIF block returns null, and a null bitmap throws NullPointerException up to the
     * caller's catch block. The last step makes a mutable ARGB_4444 copy at two bytes per pixel,
     * so 1080 by 1440 takes 3,110,400 bytes.
     */
    public static Bitmap adjustImageOrientation(File image, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(image.getAbsolutePath());
            // A file without the tag counts as not rotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int angle = 0;


            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            }

            if (angle != 0) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                Matrix mtx = new Matrix();
                mtx.preRotate(angle);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
            }
        } catch (IOException e) {
            return null;
        }

        return bitmap.copy(Bitmap.Config.ARGB_4444, true);
    }
}
