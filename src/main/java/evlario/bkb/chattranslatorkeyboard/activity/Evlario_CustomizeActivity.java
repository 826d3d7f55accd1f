/*
 * Drives a keyboard styling preview in which the user sets key label font, label color and label
 * opacity, key background opacity, and either a solid color or a photo behind the keys. Each
 * control writes its choice to Evlario_SPHelper under a JNP_KEY_* key and then calls an apply or
 * set method, which reads the stored value back and repaints the matching part of the preview.
 * Because of this, the stored values are the state the methods share, and the fields only cache
 * them. A photo from the gallery or camera is written to the static mFileTemp and handed to
 * Evlario_HindiPhotoCropActivity. When that screen returns OK, the preview reloads
 * keyboard_image.png from the app files directory. onCreate must bind every view before any
 * repaint method runs.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import evlario.bkb.chattranslatorkeyboard.Evlario_StartingActivity;
import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.adapter.Evlario_FontListAdapter;
import evlario.bkb.chattranslatorkeyboard.color_dialog.Evlario_ColorDialog;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_SPHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This is the preview screen for keyboard styling. Every choice is written through
 * Evlario_SPHelper, and the preview is redrawn by reading those stored values back.
 */
public class Evlario_CustomizeActivity extends Activity {
    /**
     * File name for the photo that onCreate places either at the external storage root or in the
     * internal files directory.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
    /**
     * Request codes for the photo picker and the camera, matched in onActivityResult.
     */
    public static final int RESULT_GALLERY = 98, RESULT_CAMERA = 99;
    /**
     * Request code for the crop screen; an OK result switches the backdrop to the saved image.
     */
    public static final int CROP_IMAGE = 7;
    /**
     * When a result with this code comes back OK, onActivityResult repaints the whole preview
     * after a delay.
     */
    public static final int FONT_CODE = 100;

    /**
     * Cached copy of JNP_KEY_FONT_STYLE, used by the font list to ignore a tap on the row that is
     * already chosen; applyFontTypeface reloads it from storage.
     */
    public int CurrentFontStyle = 0;
    /**
     * Key background images in the preview; setKeyBackground gives every one of them the same
     * stored opacity.
     */
    ImageView keyQ, keyW, keyE, keyR, keyT, keyY, keyU, keyI, keyO, keyP, keyA, keyS, keyD, keyF, keyG, keyH, keyJ, keyK, keyL, keyL1, keyL2, keyL3, keyZ, keyX, keyC, keyV, keyB, keyN, keyM, keyM1, keyM2, dot, comma, shift, del, enter, num, space, keyP1, keyP2;
    ImageView iv_IconDel, iv_IconShift, iv_IconSpace, iv_IconEnter;
    /**
     * The 36 key labels; applyFontTypeface, applyFontColor and applyTextAlpha each walk this same
     * set.
     */
    TextView txtq, txtw, txte, txtr, txtt, txty, txtu, txti, txto, txtp, txta, txts, txtd, txtf, txtg, txth, txtj, txtk, txtl, txtz, txtx, txtc, txtv, txtb, txtn, txtm, txtdot, txtcomma, txtnum, txtl1, txtl2, txtl3, txtm1, txtm2, txtp1, txtp2;
    /**
     * Loaded once in FindControlsByID, then tinted in place by applyFontColor on every repaint and
     * set on their views again.
     */
    Drawable ShiftDrawable, DeleteDrawable, SpaceDrawable, EnterDrawable, emojiDrawable, ThemeDrawable, MicDrawable, SettDrawable;
    /**
     * Scratch color: after applyFontColor it holds the stored text color, and it is overwritten
     * with the stored background or text color just before each color dialog opens.
     */
    int color = Color.WHITE;
    LinearLayout opacityLayout, OpacityLayout_2;
    ImageView bgTransparancy, btn_BgColor, btn_gallery, btn_FontColor, iv_fontStyle, FontTransparency;
    SeekBar transSeekBar, FontTranparentKeySeekBar;
    boolean fList = true;
    boolean fTrans = false;
    RelativeLayout linearPreview, FontTranparentLayout;
    ImageView ivImage;
    ListView FontList;
    ImageView ivBack;
    ImageView ivEmoji, ivTheme, ivMic, ivSett;
    TextView tv_lang;
    Context mContext;
    /**
     * Set by showProgress to the newest progress dialog and dismissed by hideProgress.
     */
    ProgressDialog pd;
    Typeface textStyle;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    int tmpThemeNo = 0;
    private Uri cameraUri;
    /**
     * Holds the photo path that the gallery and camera results write; onCreate also copies it into
     * Evlario_StartingActivity.mFileTemp.
     */
    public static File mFileTemp;
    /**
     * The one store every style setting is written to and read back from.
     */
    Evlario_SPHelper sp;
    /**
     * Photo source chooser built by openMorePopup; kept in a field so the camera result can
     * dismiss it later.
     */
    Dialog dialog;
    /**
     * Sent as the "flg" extra to the crop screen; it is never reassigned in this class, so the
     * crop screen receives false.
     */
    boolean tmpflg = false;

    LinearLayout actionBar, layBottom, layList;
    ImageView imgBack;
    TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Evlario_DisplayHelper.hideStatusBar(this);
        setContentView(R.layout.evlario_activity_cutsomize);
        mContext = this;
        // Storage state is read once, only to choose where mFileTemp lives.
        String state = Environment.getExternalStorageState();
        prefs = getSharedPreferences(Evlario_HindiUtils.THEME_PREFS, MODE_PRIVATE);
        edit = prefs.edit();
        sp = new Evlario_SPHelper(mContext);
        // Read before the views exist; applyFontTypeface and applyFontColor reread these same keys
        // when they run.
        CurrentFontStyle = sp.read("JNP_KEY_FONT_STYLE", 0);
        color = sp.read("JNP_KEY_TEXT_COLOR", Color.WHITE);
        // Views must be bound first, because every call after this one dereferences fields set in
        // FindControlsByID.
        FindControlsByID();
        uiHelper();
        myClickListener();
        // Listeners are attached before the setProgress calls below, so those calls reach
        // onProgressChanged and save the value they just read back to the same key.
        seekbarChange();
        // Paints the backdrop, label color (including label alpha), typeface and key opacity from
        // stored values, in that order.
        setImageBackgrounds();
        applyFontColor();
        applyFontTypeface();
        setKeyBackground();
        // The background opacity button is the resting selection, and both the color dialog and
        // the photo chooser return to it.
        bgTransparancy.setSelected(true);
        btn_BgColor.setSelected(false);
        btn_gallery.setSelected(false);
        // With nothing stored, the label opacity bar starts at 255, which is full opacity.
        FontTranparentKeySeekBar.setProgress(sp.read("JNP_KEY_ALPHA", 255));
        // A mounted external volume puts the temp photo at its root; otherwise the photo goes to
        // the private files directory.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        // The crop screen reads the photo from home's field; this screen may start a process alone.
        Evlario_StartingActivity.mFileTemp = mFileTemp;
        try {
            int pos = prefs.getInt("theme_no", 0);
            int val = prefs.getInt("folderPosition", 0);
            if (Integer.parseInt((val + 1) + "" + pos) < 17) {
                tmpThemeNo = Integer.parseInt((val + 1) + "" + pos) - 10;
            } else if (Integer.parseInt((val + 1) + "" + pos) < 30) {
                tmpThemeNo = Integer.parseInt((val + 1) + "" + pos) - 13;
            } else if (Integer.parseInt((val + 1) + "" + pos) < 40) {
                tmpThemeNo = Integer.parseInt((val + 1) + "" + pos) - 16;
            }
        } catch (Exception e) {
            tmpThemeNo = 0;
        }
        tmpThemeNo = prefs.getInt("tmpPos", 0);
        // The key background opacity bar also defaults to 255 when nothing is stored.
        transSeekBar.setProgress(sp.read("JNP_KEY_BG_ALPHA", 255));
        // The adapter gets the ten rows from getFontItems, and a row position is the font index
        // that is stored.
        final Evlario_FontListAdapter fontListAdapter = new Evlario_FontListAdapter(mContext, getFontItems());
        FontList.setAdapter(fontListAdapter);
        FontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the current row does nothing, so nothing is saved or reloaded.
                if (position != CurrentFontStyle) {
                    // Saved before the repaint because applyFontTypeface reads the position back
                    // from storage, not from the field.
                    sp.save("JNP_KEY_FONT_STYLE", position);
                    CurrentFontStyle = position;
                    // Asks the list to redraw its rows against the new choice.
                    fontListAdapter.notifyDataSetChanged();
                    applyFontTypeface();
                    // After a pick, the font list panel closes and all three font tool buttons
                    // lose their selected state.
                    layList.setVisibility(View.INVISIBLE);
                    FontList.setVisibility(View.INVISIBLE);
                    layList.setVisibility(View.INVISIBLE);
                    btn_FontColor.setSelected(false);
                    FontTransparency.setSelected(false);
                    iv_fontStyle.setSelected(false);
                }
            }
        });
    }

    /**
     * Wires both opacity bars: every progress step is saved at once, but the preview is repainted
     * only when the finger lifts. For example, dragging from 255 to 100 saves each value in
     * between and repaints once, at 100.
     */
    private void seekbarChange() {
        FontTranparentKeySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Repaints label and icon alpha from the value that onProgressChanged last stored.
                applyTextAlpha();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saving on every step keeps JNP_KEY_ALPHA equal to the bar position even before
                // the drag ends.
                sp.save("JNP_KEY_ALPHA", progress);
            }
        });
        transSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Repaints every key background with the stored JNP_KEY_BG_ALPHA.
                setKeyBackground();


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored on each step, including the setProgress call made in onCreate.
                sp.save("JNP_KEY_BG_ALPHA", progress);
            }
        });
    }

    /**
     * Wires the back icon and two groups of three tool buttons. In the background group
     * (bgTransparancy, btn_BgColor, btn_gallery) and the font group (btn_FontColor,
     * FontTransparency, iv_fontStyle), the handlers set the selected state by hand so that at most
     * one button per group looks selected.
     */
    private void myClickListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon goes through the same onBackPressed path as the system back key.
                Evlario_CustomizeActivity.this.onBackPressed();
            }
        });
        btn_BgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The color button stays marked as selected only while its dialog is open.
                bgTransparancy.setSelected(false);
                btn_BgColor.setSelected(true);
                btn_gallery.setSelected(false);
                // The dialog opens at the stored background color, or white when none is stored.
                color = sp.read("JNP_KEY_BG_COLOR", Color.WHITE);
                new Evlario_ColorDialog(mContext, color, false, new Evlario_ColorDialog.OnColorDialogListener() {
                    @Override
                    public void onOk(Evlario_ColorDialog colorDialog, int color) {
                        // Storing false in JNP_KEY_BG makes setImageBackgrounds take its solid
                        // color branch on later loads.
                        sp.save("JNP_KEY_BG", false);
                        sp.save("JNP_KEY_BG_COLOR", color);
                        // The photo drawable is cleared and the picked color painted; this color
                        // is the callback parameter, which shadows the field, so the field is left
                        // unchanged.
                        ivImage.setBackgroundDrawable(null);
                        ivImage.setBackgroundColor(color);
                        // Both OK and cancel return the selection to the background opacity
                        // button.
                        bgTransparancy.setSelected(true);
                        btn_BgColor.setSelected(false);
                        btn_gallery.setSelected(false);

                    }

                    @Override
                    public void onCancel(Evlario_ColorDialog colorDialog) {
                        bgTransparancy.setSelected(true);
                        btn_BgColor.setSelected(false);
                        btn_gallery.setSelected(false);
                    }
                }).show();
            }
        });
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgTransparancy.setSelected(false);
                btn_BgColor.setSelected(false);
                btn_gallery.setSelected(true);
                // The chooser dialog resets the background group selection itself once the user
                // picks a source or closes it.
                openMorePopup();
                System.gc();
            }
        });
        btn_FontColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the font color dialog opens, the opacity panel and the font list are
                // hidden.
                btn_FontColor.setSelected(true);
                FontTransparency.setSelected(false);
                iv_fontStyle.setSelected(false);
                OpacityLayout_2.setVisibility(View.INVISIBLE);
                FontList.setVisibility(View.INVISIBLE);
                layList.setVisibility(View.INVISIBLE);
                // The dialog starts at the stored text color, or white when none is stored.
                color = sp.read("JNP_KEY_TEXT_COLOR", Color.WHITE);
                new Evlario_ColorDialog(mContext, color, false, new Evlario_ColorDialog.OnColorDialogListener() {
                    @Override
                    public void onOk(Evlario_ColorDialog colorDialog, int color) {
                        // Stored first because applyFontColor reads the color back and then
                        // repaints labels, icons and label alpha.
                        sp.save("JNP_KEY_TEXT_COLOR", color);
                        applyFontColor();
                        btn_FontColor.setSelected(false);
                        FontTransparency.setSelected(false);
                        iv_fontStyle.setSelected(false);

                    }

                    @Override
                    public void onCancel(Evlario_ColorDialog colorDialog) {
                        btn_FontColor.setSelected(false);
                        FontTransparency.setSelected(false);
                        iv_fontStyle.setSelected(false);
                    }
                }).show();
            }
        });
        FontTransparency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle; opening the opacity panel hides the font list, so the two
                // panels never show together from these handlers.
                if (OpacityLayout_2.getVisibility() == View.INVISIBLE) {
                    OpacityLayout_2.setVisibility(View.VISIBLE);
                    FontList.setVisibility(View.INVISIBLE);
                    layList.setVisibility(View.INVISIBLE);
                    btn_FontColor.setSelected(false);
                    FontTransparency.setSelected(true);
                    iv_fontStyle.setSelected(false);
                } else {
                    OpacityLayout_2.setVisibility(View.INVISIBLE);
                    btn_FontColor.setSelected(false);
                    FontTransparency.setSelected(false);
                    iv_fontStyle.setSelected(false);
                }
            }
        });
        iv_fontStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle for the font list and its container; opening it hides the label
                // opacity panel.
                if (FontList.getVisibility() == View.INVISIBLE) {
                    OpacityLayout_2.setVisibility(View.INVISIBLE);
                    FontList.setVisibility(View.VISIBLE);
                    layList.setVisibility(View.VISIBLE);
                    btn_FontColor.setSelected(false);
                    FontTransparency.setSelected(false);
                    iv_fontStyle.setSelected(true);
                } else {
                    FontList.setVisibility(View.INVISIBLE);
                    layList.setVisibility(View.INVISIBLE);
                    btn_FontColor.setSelected(false);
                    FontTransparency.setSelected(false);
                    iv_fontStyle.setSelected(false);
                }
            }
        });
    }

    /**
     * Handles two request codes: 12311 checks every result, while 3000 checks only the first
     * result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For 12311, closeNow is called once for each entry that was not granted, so two denials
        // mean two calls.
        if (requestCode == 12311 && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    closeNow();
                }
            }
        }
        // Any request code other than 3000 stops here, including 12311 after its loop.
        if (requestCode != 3000) {
            return;
        }
        // For 3000, a denial is only logged.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Log.e("Permission", "Denied");
        }
    }

    private void onSuccess() {

    }

    private void closeNow() {

    }

    /**
     * Returns ten rows with the same label, so positions 0 through 9 are the only font indexes a
     * tap can store.
     */
    private ArrayList<String> getFontItems() {
        ArrayList<String> list = new ArrayList<>();
        list.add("मराठी");
        list.add("मराठी");
        list.add("मराठी");
        list.add("मराठी");
        list.add("मराठी");
        list.add("मराठी");
        list.add("मराठी");
        list.add("मराठी");
        list.add("मराठी");
        list.add("मराठी");
        return list;
    }

    /**
     * Sets fixed size pairs through Evlario_UiHelper: the two full-width bars share 1080 and 160,
     * the three background buttons share 344 and 142, and the three font buttons share 220 and
     * 160.
     */
    private void uiHelper() {
        // The title face is built from the bundled asset at app_font/Roboto-Regular.ttf.
        tv_title.setTypeface(Typeface.createFromAsset(getAssets(), "app_font/Roboto-Regular.ttf"));
        Evlario_UiHelper.setHeightWidth(mContext, layBottom, 1080, 160);
        Evlario_UiHelper.setHeightWidth(mContext, actionBar, 1080, 160);
        Evlario_UiHelper.setHeightWidth(mContext, ivBack, 71, 71);
        Evlario_UiHelper.setHeight(mContext, linearPreview, 660);
        Evlario_UiHelper.setHeightWidth(mContext, opacityLayout, 1044, 142);
        Evlario_UiHelper.setHeightWidth(mContext, OpacityLayout_2, 1044, 142);
        Evlario_UiHelper.setHeightWidth(mContext, btn_BgColor, 344, 142);
        Evlario_UiHelper.setHeightWidth(mContext, btn_gallery, 344, 142);
        Evlario_UiHelper.setHeightWidth(mContext, bgTransparancy, 344, 142);
        Evlario_UiHelper.setHeightWidth(mContext, btn_FontColor, 220, 160);
        Evlario_UiHelper.setHeightWidth(mContext, iv_fontStyle, 220, 160);
        Evlario_UiHelper.setHeightWidth(mContext, FontTransparency, 220, 160);
        Evlario_UiHelper.setWidth(mContext, layList, 1059);
    }

    /**
     * Binds every field used by the repaint methods; ivBack and imgBack both resolve to
     * R.id.btnBack.
     */
    private void FindControlsByID() {
        tv_lang = findViewById(R.id.tv_lang);
        ivBack = findViewById(R.id.btnBack);
        linearPreview = findViewById(R.id.linear_preview);
        keyQ = findViewById(R.id.buttonq);
        keyW = findViewById(R.id.buttonw);
        keyE = findViewById(R.id.buttone);
        keyR = findViewById(R.id.buttonr);
        keyT = findViewById(R.id.buttont);
        keyY = findViewById(R.id.buttony);
        keyU = findViewById(R.id.buttonu);
        keyI = findViewById(R.id.buttoni);
        keyO = findViewById(R.id.buttono);
        keyP = findViewById(R.id.buttonp);
        keyP1 = findViewById(R.id.buttonp1);
        keyP2 = findViewById(R.id.buttonp2);
        keyA = findViewById(R.id.buttona);
        keyS = findViewById(R.id.buttons);
        keyD = findViewById(R.id.buttond);
        keyF = findViewById(R.id.buttonf);
        keyG = findViewById(R.id.buttong);
        keyH = findViewById(R.id.buttonh);
        keyJ = findViewById(R.id.buttonj);
        keyK = findViewById(R.id.buttonk);
        keyL = findViewById(R.id.buttonl);
        keyL1 = findViewById(R.id.buttonl1);
        keyL2 = findViewById(R.id.buttonl2);
        keyL3 = findViewById(R.id.buttonl3);
        keyZ = findViewById(R.id.buttonz);
        keyX = findViewById(R.id.buttonx);
        keyC = findViewById(R.id.buttonc);
        keyV = findViewById(R.id.buttonv);
        keyB = findViewById(R.id.buttonb);
        keyN = findViewById(R.id.buttonn);
        keyM = findViewById(R.id.buttonm);
        keyM1 = findViewById(R.id.buttonm1);
        keyM2 = findViewById(R.id.buttonm2);
        dot = findViewById(R.id.buttondot);
        comma = findViewById(R.id.buttoncomma);
        shift = findViewById(R.id.buttonshift);
        del = findViewById(R.id.buttonDel);
        enter = findViewById(R.id.buttonENter);
        num = findViewById(R.id.buttonnum);
        space = findViewById(R.id.buttonSpace1);
        txtq = findViewById(R.id.textViewq);
        txtw = findViewById(R.id.textVieww);
        txte = findViewById(R.id.textViewe);
        txtr = findViewById(R.id.textViewr);
        txtt = findViewById(R.id.textViewt);
        txty = findViewById(R.id.textViewy);
        txtu = findViewById(R.id.textViewu);
        txti = findViewById(R.id.textViewi);
        txto = findViewById(R.id.textViewo);
        txtp = findViewById(R.id.textViewp);
        txtp1 = findViewById(R.id.textViewp1);
        txtp2 = findViewById(R.id.textViewp2);
        txta = findViewById(R.id.textViewa);
        txts = findViewById(R.id.textViews);
        txtd = findViewById(R.id.textViewd);
        txtf = findViewById(R.id.textViewf);
        txtg = findViewById(R.id.textViewg);
        txth = findViewById(R.id.textViewh);
        txtj = findViewById(R.id.textViewj);
        txtk = findViewById(R.id.textViewk);
        txtl = findViewById(R.id.textViewl);
        txtl1 = findViewById(R.id.textViewl1);
        txtl2 = findViewById(R.id.textViewl2);
        txtl3 = findViewById(R.id.textViewl3);
        txtz = findViewById(R.id.textViewz);
        txtx = findViewById(R.id.textViewx);
        txtc = findViewById(R.id.textViewc);
        txtv = findViewById(R.id.textViewv);
        txtb = findViewById(R.id.textViewb);
        txtn = findViewById(R.id.textViewn);
        txtm = findViewById(R.id.textViewm);
        txtm1 = findViewById(R.id.textViewm1);
        txtm2 = findViewById(R.id.textViewm2);
        txtdot = findViewById(R.id.textViewdot);
        txtcomma = findViewById(R.id.textViewcomma);
        txtnum = findViewById(R.id.textViewnum);
        bgTransparancy = findViewById(R.id.bgTransparancy);
        btn_BgColor = findViewById(R.id.BgColor);
        iv_fontStyle = findViewById(R.id.FontStyle);
        FontTranparentLayout = findViewById(R.id.FontTranparentLayout);
        FontTransparency = findViewById(R.id.FontTransparency);
        FontTranparentKeySeekBar = findViewById(R.id.FontTranparentKeySeekBar);
        btn_FontColor = findViewById(R.id.FontColor);
        ivImage = findViewById(R.id.iv_image);
        btn_gallery = findViewById(R.id.btngallery);
        FontList = findViewById(R.id.FontList);
        iv_IconDel = findViewById(R.id.delIcon);
        iv_IconShift = findViewById(R.id.shiftIcon);
        iv_IconSpace = findViewById(R.id.spaceIcon);
        iv_IconEnter = findViewById(R.id.enterIcon);
        transSeekBar = findViewById(R.id.setTranparentKeySeekBar);
        opacityLayout = findViewById(R.id.OpacityLayout);
        OpacityLayout_2 = findViewById(R.id.OpacityLayout_2);
        ivEmoji = findViewById(R.id.iv_emoji);
        ivTheme = findViewById(R.id.iv_theme);
        ivMic = findViewById(R.id.iv_mic);
        ivSett = findViewById(R.id.iv_sett);
        // Icon drawables are fetched once so applyFontColor can tint and reuse the same instances
        // on each repaint.
        emojiDrawable = getResources().getDrawable(R.drawable.emoji_icon);
        ThemeDrawable = getResources().getDrawable(R.drawable.theme_icon);
        MicDrawable = getResources().getDrawable(R.drawable.microphone_unpress);
        SettDrawable = getResources().getDrawable(R.drawable.setting_icon);
        ShiftDrawable = getResources().getDrawable(R.drawable.btn_shift_off10);
        DeleteDrawable = getResources().getDrawable(R.drawable.btn_back10);
        SpaceDrawable = getResources().getDrawable(R.drawable.btn_space10);
        EnterDrawable = getResources().getDrawable(R.drawable.btn_enter);
        actionBar = findViewById(R.id.actionBar);
        imgBack = findViewById(R.id.btnBack);
        tv_title = findViewById(R.id.tv_title);
        layBottom = findViewById(R.id.layBottom);
        layList = findViewById(R.id.layList);
    }

    /**
     * Reloads the stored font position, builds a Typeface from the asset path at that index, and
     * sets it on the 36 key labels; tv_lang keeps its own face.
     */
    public void applyFontTypeface() {
        CurrentFontStyle = sp.read("JNP_KEY_FONT_STYLE", 0);
        // The stored position is used directly as an index into Evlario_HindiUtils.fontFromAsset.
        // That array needs an entry for every row getFontItems returns, positions 0 through 9.
        textStyle = Typeface.createFromAsset(getAssets(), Evlario_HindiUtils.fontFromAsset[CurrentFontStyle]);
        txtq.setTypeface(textStyle);
        txtw.setTypeface(textStyle);
        txte.setTypeface(textStyle);
        txtr.setTypeface(textStyle);
        txtt.setTypeface(textStyle);
        txty.setTypeface(textStyle);
        txtu.setTypeface(textStyle);
        txti.setTypeface(textStyle);
        txto.setTypeface(textStyle);
        txtp.setTypeface(textStyle);
        txtp1.setTypeface(textStyle);
        txtp2.setTypeface(textStyle);
        txta.setTypeface(textStyle);
        txts.setTypeface(textStyle);
        txtd.setTypeface(textStyle);
        txtf.setTypeface(textStyle);
        txtg.setTypeface(textStyle);
        txth.setTypeface(textStyle);
        txtj.setTypeface(textStyle);
        txtk.setTypeface(textStyle);
        txtl.setTypeface(textStyle);
        txtl1.setTypeface(textStyle);
        txtl2.setTypeface(textStyle);
        txtl3.setTypeface(textStyle);
        txtz.setTypeface(textStyle);
        txtx.setTypeface(textStyle);
        txtc.setTypeface(textStyle);
        txtv.setTypeface(textStyle);
        txtb.setTypeface(textStyle);
        txtn.setTypeface(textStyle);
        txtm.setTypeface(textStyle);
        txtm1.setTypeface(textStyle);
        txtm2.setTypeface(textStyle);
        txtdot.setTypeface(textStyle);
        txtcomma.setTypeface(textStyle);
        txtnum.setTypeface(textStyle);
    }

    /**
     * Reads the stored text color (white by default) and applies it to the 36 labels and tv_lang,
     * then tints the eight icon drawables and reapplies label alpha.
     */
    public void applyFontColor() {
        color = sp.read("JNP_KEY_TEXT_COLOR", Color.WHITE);
        txtq.setTextColor(color);
        txtw.setTextColor(color);
        txte.setTextColor(color);
        txtr.setTextColor(color);
        txtt.setTextColor(color);
        txty.setTextColor(color);
        txtu.setTextColor(color);
        txti.setTextColor(color);
        txto.setTextColor(color);
        txtp.setTextColor(color);
        txtp1.setTextColor(color);
        txtp2.setTextColor(color);
        txta.setTextColor(color);
        txts.setTextColor(color);
        txtd.setTextColor(color);
        txtf.setTextColor(color);
        txtg.setTextColor(color);
        txth.setTextColor(color);
        txtj.setTextColor(color);
        txtk.setTextColor(color);
        txtl.setTextColor(color);
        txtl1.setTextColor(color);
        txtl2.setTextColor(color);
        txtl3.setTextColor(color);
        txtz.setTextColor(color);
        txtx.setTextColor(color);
        txtc.setTextColor(color);
        txtv.setTextColor(color);
        txtb.setTextColor(color);
        txtn.setTextColor(color);
        txtm.setTextColor(color);
        txtm1.setTextColor(color);
        txtm2.setTextColor(color);
        txtdot.setTextColor(color);
        txtcomma.setTextColor(color);
        txtnum.setTextColor(color);

        tv_lang.setTextColor(color);

        // SRC_IN keeps each icon's shape and fills it with the chosen color, so a white icon
        // tinted with red draws as a red icon.
        MicDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        SettDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        emojiDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        ThemeDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // The tinted drawables are set on their views again so the views pick up the new filter.
        ivEmoji.setImageDrawable(emojiDrawable);
        ivTheme.setImageDrawable(ThemeDrawable);
        ivMic.setImageDrawable(MicDrawable);
        ivSett.setImageDrawable(SettDrawable);
        ShiftDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        DeleteDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        SpaceDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        EnterDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // setBackground exists from JELLY_BEAN on; older releases use the deprecated
        // setBackgroundDrawable with the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iv_IconDel.setBackground(DeleteDrawable);
            iv_IconEnter.setBackground(EnterDrawable);
            iv_IconShift.setBackground(ShiftDrawable);
            iv_IconSpace.setBackground(SpaceDrawable);
        } else {
            iv_IconDel.setBackgroundDrawable(DeleteDrawable);
            iv_IconEnter.setBackgroundDrawable(EnterDrawable);
            iv_IconShift.setBackgroundDrawable(ShiftDrawable);
            iv_IconSpace.setBackgroundDrawable(SpaceDrawable);
        }
        // setTextColor replaced each label's color list, including its alpha, so the stored
        // opacity must be applied again afterwards.
        applyTextAlpha();
    }

    /**
     * Reads JNP_KEY_ALPHA (0 to 255, default 255) and applies it as the alpha of the label text
     * color and as the view alpha of the four special key icons.
     */
    public void applyTextAlpha() {
        int alpha = sp.read("JNP_KEY_ALPHA", 255);
        // Every label takes txtq's color list with the new alpha; this matches the others only
        // because applyFontColor gives all labels one color.
        txtq.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtw.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txte.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtr.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtt.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txty.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtu.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txti.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txto.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtp.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtp1.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtp2.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txta.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txts.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtd.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtf.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtg.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txth.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtj.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtk.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtl.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtl1.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtl2.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtl3.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtz.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtx.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtc.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtv.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtb.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtn.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtm.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtm1.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtm2.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtdot.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtcomma.setTextColor(txtq.getTextColors().withAlpha(alpha));
        txtnum.setTextColor(txtq.getTextColors().withAlpha(alpha));
        // Icons use View.setAlpha, which takes a float from 0 to 1, so a stored 128 becomes 128 /
        // 255, about 0.50.
        float al = (float) alpha / 255;
        iv_IconDel.setAlpha(al);
        iv_IconEnter.setAlpha(al);
        iv_IconShift.setAlpha(al);
        iv_IconSpace.setAlpha(al);
    }

    /**
     * Applies the stored JNP_KEY_BG_ALPHA through the int ImageView.setAlpha, which takes 0 to 255
     * and affects the image of each key; the labels are not touched.
     */
    public void setKeyBackground() {
        int alpha = sp.read("JNP_KEY_BG_ALPHA", 255);
        keyQ.setAlpha(alpha);
        keyW.setAlpha(alpha);
        space.setAlpha(alpha);
        keyE.setAlpha(alpha);
        keyR.setAlpha(alpha);
        keyT.setAlpha(alpha);
        keyY.setAlpha(alpha);
        keyU.setAlpha(alpha);
        keyI.setAlpha(alpha);
        keyO.setAlpha(alpha);
        keyP.setAlpha(alpha);
        keyP1.setAlpha(alpha);
        keyP2.setAlpha(alpha);
        keyA.setAlpha(alpha);
        keyS.setAlpha(alpha);
        keyD.setAlpha(alpha);
        keyF.setAlpha(alpha);
        keyG.setAlpha(alpha);
        keyH.setAlpha(alpha);
        keyJ.setAlpha(alpha);
        keyK.setAlpha(alpha);
        keyL.setAlpha(alpha);
        keyL1.setAlpha(alpha);
        keyL2.setAlpha(alpha);
        keyL3.setAlpha(alpha);
        keyZ.setAlpha(alpha);
        keyX.setAlpha(alpha);
        keyC.setAlpha(alpha);
        keyV.setAlpha(alpha);
        keyB.setAlpha(alpha);
        keyN.setAlpha(alpha);
        keyM.setAlpha(alpha);
        keyM1.setAlpha(alpha);
        keyM2.setAlpha(alpha);
        dot.setAlpha(alpha);
        comma.setAlpha(alpha);
        shift.setAlpha(alpha);
        del.setAlpha(alpha);
        space.setAlpha(alpha);
        enter.setAlpha(alpha);
        num.setAlpha(alpha);

    }

    /**
     * Paints the preview backdrop from storage: a saved photo when JNP_KEY_BG is true, otherwise
     * the stored solid color.
     */
    public void setImageBackgrounds() {
        // JNP_KEY_BG defaults to true, so with nothing stored the photo branch is tried first.
        if (sp.read("JNP_KEY_BG", true)) {
            Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
            // If keyboard_image.png is missing or cannot be decoded, ivImage keeps whatever
            // background it had.
            if (bitmap != null) {
                // The white color is replaced right away by the bitmap drawable set next.
                ivImage.setBackgroundColor(Color.WHITE);
                ivImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        } else {
            // The solid color branch falls back to black when no color is stored.
            ivImage.setBackgroundColor(sp.read("JNP_KEY_BG_COLOR", Color.BLACK));
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_OK);
        // Leaving this screen always opens Evlario_StartingActivity, not whatever screen was below
        // it.
        startActivity(new Intent(getApplicationContext(), Evlario_StartingActivity.class));
        finish();
    }

    /**
     * Not cancelable, so the back key cannot dismiss it; each call creates a new dialog and pd
     * keeps only the newest one.
     */
    private void showProgress() {
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        pd.setCancelable(false);
        pd.setTitle(getResources().getString(R.string.app_name));
        pd.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, and any exception thrown while
     * dismissing is ignored.
     */
    public void hideProgress() {
        try {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker, camera or crop leaves the preview
     * and storage unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_GALLERY:
                    // The picked content URI is turned into a file path by Evlario_HindiUtils, and
                    // both decodes below read that path.
                    Uri uri = data.getData();
                    String mImagePath = Evlario_HindiUtils.getRealPathFromURI(getApplicationContext(), uri);
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Two-pass decode: the first pass reads only the bounds, the sample size
                        // is chosen from them against width w and height h minus 100, and the
                        // second pass loads the reduced pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(mImagePath, options);
                        options.inSampleSize = Evlario_HindiUtils.calculateInSampleSize(options, Evlario_HindiUtils.w, Evlario_HindiUtils.h - 100);
                        options.inJustDecodeBounds = false;
                        Bitmap bm = BitmapFactory.decodeFile(mImagePath, options);
                        File file = new File(mImagePath);
                        // Rotates the bitmap upright from its EXIF data. A null result makes
                        // compress throw, which the catch turns into the toast and no crop.
                        bm = Evlario_CustomizeActivity.adjustImageOrientation(file, bm);
                        // The reduced, upright image overwrites mFileTemp as a quality-100 JPEG.
                        // On any failure in this block the crop screen is not opened.
                        try (FileOutputStream out = new FileOutputStream(mFileTemp)) {
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Load Image failed.try again", Toast.LENGTH_SHORT).show();
                        // Leaves the switch without starting the crop screen.
                        break;
                    }
                    // Started for a result so the CROP_IMAGE case below runs when cropping ends.
                    final Intent intent = new Intent(Evlario_CustomizeActivity.this, Evlario_HindiPhotoCropActivity.class);
                    intent.putExtra("flg", tmpflg);
                    startActivityForResult(intent, CROP_IMAGE);
                    break;
                case RESULT_CAMERA:
                    // Asks the media scanner to index the camera photo in mFileTemp before it goes
                    // to the crop screen.
                    galleryAddPic();
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        options.inSampleSize = Evlario_HindiUtils.calculateInSampleSize(options, Evlario_HindiUtils.w, Evlario_HindiUtils.h - 100);
                        options.inJustDecodeBounds = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The camera photo goes to the crop screen as the camera app wrote it, with no
                    // resizing here.
                    final Intent intent2 = new Intent(Evlario_CustomizeActivity.this, Evlario_HindiPhotoCropActivity.class);
                    intent2.putExtra("flg", tmpflg);
                    startActivityForResult(intent2, CROP_IMAGE);
                    // Closes the chooser, which stays open on the newer camera path until this
                    // point.
                    dialog.dismiss();
                    break;
                case CROP_IMAGE:
                    // The flag is set before the repaint so setImageBackgrounds takes its photo
                    // branch and reads the new image file.
                    sp.save("JNP_KEY_BG", true);
                    setImageBackgrounds();
                    break;
                case FONT_CODE:
                    try {
                        // Shows the spinner, repaints everything from storage after 2000 ms, and
                        // hides the spinner after 3000 ms; both runnables are posted to this
                        // thread's looper.
                        showProgress();
                        Handler handler1 = new Handler();
                        handler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // applyFontColor already ends with applyTextAlpha, so label alpha
                                // is applied twice in this pass.
                                setKeyBackground();
                                applyFontColor();
                                applyFontTypeface();
                                applyTextAlpha();
                            }
                        }, 2000);//2 seconds
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                            }
                        }, 3000);//3 seconds
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * Reads the EXIF orientation from the file, not the bitmap, and rotates by 90, 180 or 270
     * degrees. Any other value, including flips, gives no rotation. For example, a 4000x3000
     * bitmap tagged ROTATE_90 comes back as 3000x4000. The result is always a new mutable
     * ARGB_4444 copy, which uses two bytes per pixel, and the method returns null if the EXIF data
     * cannot be read.
     */
    public static Bitmap adjustImageOrientation(File image, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(image.getAbsolutePath());
            int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int angle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            }
            if (angle != 0) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Matrix mtx = new Matrix();
                mtx.preRotate(angle);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
            }
            return bitmap.copy(Bitmap.Config.ARGB_4444, true);
        } catch (IOException e) {
            return null;
        }
    }

    public void openMorePopup() {
        dialog = new Dialog(mContext);
        // requestFeature must run before setContentView, since Android rejects window features
        // once content has been added.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.evlario_dialog_more);
        LinearLayout ll_Main = dialog.findViewById(R.id.linear_more);
        LinearLayout rl_Main = dialog.findViewById(R.id.relative_main);
        ImageView iv_Camera = dialog.findViewById(R.id.iv_camera);
        ImageView iv_Gallery = dialog.findViewById(R.id.iv_gallery);
        ImageView close = dialog.findViewById(R.id.iv_close);
        // Size pairs for the chooser card, its two source icons and the close icon, passed through
        // Evlario_UiHelper.
        Evlario_UiHelper.setHeightWidth(mContext, rl_Main, 846, 482);
        Evlario_UiHelper.setHeightWidth(mContext, iv_Camera, 206, 253);
        Evlario_UiHelper.setHeightWidth(mContext, iv_Gallery, 206, 253);
        Evlario_UiHelper.setHeightWidth(mContext, close, 73, 73);
        Evlario_UiHelper.setMargins(mContext, close, 0, 0, 20, 0);
        iv_Camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        try {
                            // Creates the empty target file so the URI points at an existing file;
                            // a failure here is only logged.
                            mFileTemp.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The camera starts 2000 ms later, while the background group selection
                        // resets at once and the chooser stays open until the camera result
                        // dismisses it.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mFileTemp != null) {
                                    // The authority is the package name plus ".fileprovider" and
                                    // must match the app's FileProvider declaration, or
                                    // getUriForFile throws.
                                    Uri uri = FileProvider.getUriForFile(mContext, getApplicationContext().getPackageName() + ".fileprovider", mFileTemp);
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(takePictureIntent, RESULT_CAMERA);
                                }
                            }
                        }, 2000);
                    }
                    bgTransparancy.setSelected(true);
                    btn_BgColor.setSelected(false);
                    btn_gallery.setSelected(false);
                } else {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                    startActivityForResult(takePictureIntent, RESULT_CAMERA);
                    // On this path the chooser closes right away instead of waiting for the camera
                    // result.
                    dialog.dismiss();
                    System.gc();
                }
            }
        });
        iv_Gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the external images collection, limited to image MIME types, and the
                // result arrives under RESULT_GALLERY.
                Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pictureActionIntent.setType("image/*");
                startActivityForResult(pictureActionIntent, RESULT_GALLERY);
                dialog.dismiss();
                bgTransparancy.setSelected(true);
                btn_BgColor.setSelected(false);
                btn_gallery.setSelected(false);
                System.gc();
                dialog.dismiss();

            }
        });
        // Closing the chooser without a choice only returns the background group to its resting
        // selection.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bgTransparancy.setSelected(true);
                btn_BgColor.setSelected(false);
                btn_gallery.setSelected(false);
                System.gc();
            }
        });
        dialog.show();
        System.gc();
    }

    private File createImageFile() throws IOException {
        String imageFileName = "temp_photo";
        String suffix = ".jpeg";
        File storageDir = Evlario_CustomizeActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                suffix,         /* suffix */
                storageDir      /* directory */
        );
        mFileTemp = new File(image.getAbsolutePath());
        return mFileTemp;
    }

    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mFileTemp.getAbsolutePath());
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        Evlario_CustomizeActivity.this.sendBroadcast(mediaScanIntent);
    }
}
