/*
 * Shows a grid of keyboard background themes and records the user's pick. onCreateView reads the
 * saved selection from the "THEME_PREFS" preferences and adjusts grid spacing. Each onStart reads
 * that selection again and launches GetThemes, which gathers the bundled "albums" assets plus one
 * entry per subfolder of Evlario_HindiUtils.SDPATH on a worker thread, then sorts them and binds
 * the adapter on the main thread. A tap saves the theme number and text colours, may write a
 * scaled background PNG to internal storage, and returns the position as the "selected" result
 * before finishing the host activity. One shared editor, edit, gathers values from several methods
 * and is written by apply or commit.
 */
package evlario.bkb.chattranslatorkeyboard.fragment;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_ThemeActivity;
import evlario.bkb.chattranslatorkeyboard.adapter.Evlario_ThemeAdapter;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_SPHelper;
import evlario.bkb.chattranslatorkeyboard.model.Evlario_ThemeModel;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The fields below are shared by the lifecycle callbacks, the dialog listeners and GetThemes;
 * names and listData are filled on a worker thread and read on the main thread.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Evlario_ThemeFragment extends Fragment {
    View v;
    GridView gv;
    /**
     * Replaced on each showProgress call, so hideProgress only dismisses the most recent dialog.
     */
    ProgressDialog pd;
    int width, height;
    /**
     * Bare file names under the "albums" asset folder; doInBackground prefixes each with the asset
     * URL.
     */
    String[] names;
    /**
     * Either the asset URL of the saved offline theme, the saved packName for an online theme, or
     * "Static Selected"; handed to the adapter in onPostExecute.
     */
    String selectedPackName;
    int i;
    /**
     * doInBackground appends to this same list, and onPostExecute sorts and binds it, so onStart
     * clears it before every run to avoid duplicate entries.
     */
    ArrayList<Evlario_ThemeModel> listData;
    /**
     * Stays null until the first onPostExecute; the photo_popup dialog listeners call
     * notifyDataSetChanged on it.
     */
    Evlario_ThemeAdapter adapter;
    boolean isOnlineSelected;
    /**
     * Holds the index picked in photo_popup so its dialog listeners, which run later, can read it.
     */
    int tmpPos;
    private String THEME_PREFS = "THEME_PREFS";
    SharedPreferences prefs;
    /**
     * One editor reused across methods: values put in one method stay pending until the next apply
     * or commit anywhere, so a commit in one path also writes values staged elsewhere.
     */
    SharedPreferences.Editor edit;
    Evlario_SPHelper sp;

    /**
     * listData is created once here and reused by every GetThemes run.
     */
    public Evlario_ThemeFragment() {
        this.i = 0;
        this.listData = new ArrayList<Evlario_ThemeModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.evlario_offlline_freg_green, container, false);
        // Reached through the static activity reference, so that activity must already exist when
        // this view is created.
        prefs = Evlario_ThemeActivity.act.getSharedPreferences(THEME_PREFS,
                Context.MODE_PRIVATE);
        edit = prefs.edit();
        sp = new Evlario_SPHelper(getActivity());
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Both branches below replace the value read here.
        selectedPackName = prefs.getString("selectedTheme", "0diwali");
        isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);
        if (!isOnlineSelected) {

            // onStart rebuilds this value before GetThemes uses it.
            selectedPackName = "file:///android_asset/albums" + prefs.getString("folderName", "0diwali") + ".png";
        } else {
            selectedPackName = prefs.getString("packName", Evlario_ThemeActivity.act.getPackageName());
        }
        gv = (GridView) v.findViewById(R.id.gridView1);

        // the below is to check for a large screen resolution
        if (width > 1000 && height > 1900) {
            // Only applies when both pixel dimensions pass the thresholds: 1080×1920 qualifies
            // (1920 > 1900), 720×1280 does not, and in landscape 2160×1080 fails on height. A
            // negative horizontal spacing pulls the columns closer together.
            gv.setHorizontalSpacing(Evlario_HindiUtils.DpToPx(getActivity().getApplicationContext(), -8));
            gv.setVerticalSpacing(Evlario_HindiUtils.DpToPx(getActivity().getApplicationContext(), 15));
        }


        return v;
    }

    /**
     * Not cancelable by the user, so only hideProgress removes it.
     */
    private void showProgress() {
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Applying theme...");
        pd.setCancelable(false);
        pd.show();
    }

    private void hideProgress() {
        // Any exception thrown while dismissing is ignored.
        try {
            if (pd != null && pd.isShowing())
                pd.dismiss();
        } catch (Exception e) {
        }
    }

    public void showToast(String msg) {
        // Concatenating with "" shows a null msg as the text "null".
        Toast.makeText(Evlario_ThemeActivity.act, "" + msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        // Without this, each return to the fragment would append the whole theme list again.
        if (listData != null)
            listData.clear();
        // Reads the saved choice again each time the fragment starts, so a theme chosen elsewhere
        // shows as selected, and this overrides what onCreateView computed.
        if (prefs != null) {
            selectedPackName = prefs.getString("selectedTheme", "0diwali");
            isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);
            if (!isOnlineSelected) {
                selectedPackName = "file:///android_asset/albums/" + prefs.getString("folderName", "0diwali") + ".png";
            } else {
                selectedPackName = prefs.getString("packName", Evlario_ThemeActivity.act.getPackageName());
            }
            // Stored in a static flag that onPostExecute checks later.
            Evlario_HindiUtils.isStatic = prefs.getBoolean("staticTheme", false);
        }
        // On the thread-pool executor the task runs alongside other AsyncTasks instead of waiting
        // in the serial queue.
        if (Evlario_HindiUtils.isUpHoneycomb)
            new GetThemes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new GetThemes().execute();
        super.onStart();
    }

    public void photo_popup(int pos) {
        // Clears the colour-change state and resets both transparency values to 255 before a photo
        // theme is applied.
        Evlario_HindiUtils.isColorCodeChange = false;
        edit.putBoolean("isColorCodeChange",
                Evlario_HindiUtils.isColorCodeChange);
        edit.putBoolean("isSelectedAll", false);
        edit.putBoolean("onlineThemeSelected", false);
        edit.putInt("KeyTrans", 255);
        Evlario_HindiUtils.transparentKey = 255;
        edit.putInt("transparentTopbg", 255);
        Evlario_HindiUtils.transparentTopbg = 255;
        Evlario_HindiUtils.onlineThemeSelected = false;
        tmpPos = pos;
        // Every branch, including default, leaves tmpPos equal to pos.
        switch (pos) {
            case 0:
                tmpPos = 0;

                break;
            case 1:
                tmpPos = 1;
                break;
            case 2:
                tmpPos = 2;

                break;
            case 3:
                tmpPos = 3;
                break;

            default:
                break;

        }
        // show() returns at once, so the tmpPos save at the end of this method runs before the
        // user answers.
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                getActivity());
        alertDialog2.setCancelable(false);
        alertDialog2
                .setMessage(R.string.Alert_string)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int which) {
                                // Yes applies the photo for both orientations and clears both
                                // custom-photo flags and both background-colour flags.
                                Evlario_HindiUtils.setPhoto(getActivity(), tmpPos);
                                Evlario_HindiUtils.isPhotoSet = false;
                                Evlario_HindiUtils.isLandScapePhotoSet = false;
                                edit.putBoolean("isPhotoSet",
                                        Evlario_HindiUtils.isPhotoSet);
                                edit.putBoolean("isLandScapePhotoSet",
                                        Evlario_HindiUtils.isLandScapePhotoSet);
                                Evlario_HindiUtils.ispotraitbgcolorchange = false;
                                edit.putBoolean("ispotraitbgcolorchange", Evlario_HindiUtils.ispotraitbgcolorchange);
                                Evlario_HindiUtils.islandscapebgcolorchange = false;
                                edit.putBoolean("islandscapebgcolorchange", Evlario_HindiUtils.islandscapebgcolorchange);

                                if (Evlario_HindiUtils.isUpHoneycomb) {
                                    edit.apply();
                                } else {
                                    edit.commit();
                                }
                                // Needs adapter, which exists only after GetThemes has finished
                                // once.
                                adapter.notifyDataSetChanged();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int which) {
                                // No with no custom photo behaves like Yes for the photo. With
                                // only a portrait photo, just landscape is replaced. With a
                                // landscape photo, the portrait is replaced and the landscape
                                // photo is kept. Unlike Yes, the background-colour flags are left
                                // as they are.
                                if (!Evlario_HindiUtils.isPhotoSet && !Evlario_HindiUtils.isLandScapePhotoSet) {
                                    Evlario_HindiUtils.setPhoto(getActivity(), tmpPos);
                                    Evlario_HindiUtils.isPhotoSet = false;
                                    Evlario_HindiUtils.isLandScapePhotoSet = false;
                                    edit.putBoolean("isPhotoSet", Evlario_HindiUtils.isPhotoSet);
                                    edit.putBoolean("isLandScapePhotoSet", Evlario_HindiUtils.isLandScapePhotoSet);
                                } else if (!Evlario_HindiUtils.isLandScapePhotoSet) {
                                    Evlario_HindiUtils.isLandScapePhotoSet = false;
                                    edit.putBoolean("isLandScapePhotoSet", Evlario_HindiUtils.isLandScapePhotoSet);
                                    Evlario_HindiUtils.setPhotoLandscapeOnly(getActivity(), tmpPos);
                                } else {
                                    Evlario_HindiUtils.isPhotoSet = false;
                                    edit.putBoolean("isPhotoSet", Evlario_HindiUtils.isPhotoSet);
                                    Evlario_HindiUtils.setPhotoPortraitOnly(getActivity(), tmpPos);
                                }
                                if (Evlario_HindiUtils.isUpHoneycomb) {
                                    edit.apply();
                                } else {
                                    edit.commit();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }).show();
        // Saved immediately, whatever the dialog answer turns out to be.
        edit.putInt("tmpPos", tmpPos);
        Evlario_HindiUtils.selectedThemeNo = tmpPos;
        if (Evlario_HindiUtils.isUpHoneycomb) {
            edit.apply();
        } else {
            edit.commit();
        }
    }

    private void setDefaultPhoto(int position) {
        // A fixed path inside internal storage, overwritten on every successful call.
        File photoFile = new File(getActivity().getFilesDir() + "/keyboard_image.png");
        String[] s_list = new String[0];
        try {
            // position is used directly as an index into the background asset list; a position
            // past its end (a folder theme) ends in the catch below.
            s_list = getActivity().getAssets().list("background");
            // Opening and closing once makes sure the asset can be read before any decoding.
            getActivity().getAssets().open("background/" + s_list[position]).close();
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Two-pass decode: the first pass reads only the size to pick inSampleSize, and the
            // second decodes pixels; an inSampleSize of 2 turns a 2000×1000 image into 1000×500.
            o.inJustDecodeBounds = true;
            InputStream bounds = getActivity().getAssets().open("background/" + s_list[position]);
            BitmapFactory.decodeStream(bounds, new Rect(0, 0, 0, 0), o);
            bounds.close();
            o.inSampleSize = Evlario_HindiUtils.calculateInSampleSize(o, Evlario_HindiUtils.w, (int) getResources().getDimension(R.dimen.keyboard_height));
            o.inJustDecodeBounds = false;
            InputStream pixels = getActivity().getAssets().open("background/" + s_list[position]);
            Bitmap temp_bitmap = BitmapFactory.decodeStream(pixels, new Rect(0, 0, 0, 0), o);
            pixels.close();
            // Then stretched to exactly Evlario_HindiUtils.w by the keyboard_height dimension,
            // ignoring aspect ratio; false selects no bilinear filtering.
            Bitmap scaled = Bitmap.createScaledBitmap(temp_bitmap, Evlario_HindiUtils.w, (int) getResources().getDimension(R.dimen.keyboard_height), false);
            FileOutputStream out = new FileOutputStream(photoFile);
            // PNG is lossless, so the quality argument of 100 has no effect.
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException | ArrayIndexOutOfBoundsException e1) {
            // Only a toast reports the failure; callers continue as if the image had been written.
            Toast.makeText(getActivity(), "Exception", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The task also acts as the grid's click listener, attached only after the list is bound.
     */
    private class GetThemes extends AsyncTask<String, Void, ArrayList<Evlario_ThemeModel>>
            implements AdapterView.OnItemClickListener {

        @Override
        protected void onPreExecute() {
            // Taps are blocked while the list is loading.
            gv.setEnabled(false);
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Evlario_ThemeModel> doInBackground(String... params) {
            try {
                names = listAssets("albums");
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < names.length; i++) {
                listData.add(new Evlario_ThemeModel(
                        "file:///android_asset/albums/" + names[i], true));
            }
            // countFolder only decides whether to scan; getThemePath lists the same directory
            // again to build the paths.
            if (countFolder() > 0) {
                ArrayList<String> themeList = getThemePath();
                for (int i = 0; i < themeList.size(); i++) {
                    listData.add(new Evlario_ThemeModel(themeList.get(i), false));
                }
            }
            return listData;
        }

        /**
         * Counts only subdirectories; returns 0 when the path does not exist or is a plain file.
         */
        public int countFolder() {
            int count = 0;
            File f = new File(Evlario_HindiUtils.SDPATH);
            if (f.exists()) {
                if (f.isDirectory()) {
                    File[] files = f.listFiles();
                    for (File file : files) {
                        if (file.isDirectory()) {
                            count++;
                        }
                    }
                }
            }
            return count;
        }

        private ArrayList<String> getThemePath() {
            ArrayList<String> list = new ArrayList<String>();
            File f = new File(Evlario_HindiUtils.SDPATH);
            if (f.exists()) {
                if (f.isDirectory()) {
                    File[] files = f.listFiles();
                    for (File file : files) {
                        if (file.isDirectory()) {
                            // A subfolder "rose" gives <SDPATH absolute path>/rose/rose.png;
                            // whether that PNG exists is not checked.
                            list.add(f.getAbsolutePath() + "/" + file.getName() + "/" + file.getName() + ".png");
                        }
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Evlario_ThemeModel> result) {
            // The static flag replaces the saved theme path with this marker before the adapter is
            // built.
            if (Evlario_HindiUtils.isStatic)
                selectedPackName = "Static Selected";
            // Sorts the shared listData, the same list doInBackground returned, by packName with
            // String.compareTo, which is case-sensitive and orders by character code, so "B" comes
            // before "a". Grid positions index this sorted order.
            Collections.sort(listData, new Comparator<Evlario_ThemeModel>() {
                @Override
                public int compare(Evlario_ThemeModel o1, Evlario_ThemeModel o2) {
                    return o1.packName.compareTo(o2.packName);
                }
            });
            adapter = new Evlario_ThemeAdapter(Evlario_ThemeActivity.act,
                    listData, selectedPackName);
            gv.setAdapter(adapter);
            // Re-enabled and given its listener only once the adapter is in place.
            gv.setEnabled(true);
            gv.setOnItemClickListener(this);
            super.onPostExecute(result);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {

            // The values staged from here on are written by the commit on whichever path follows.
            sp.save("JNP_KEY_BG", true);
            edit.putInt("theme_no", position);
            Evlario_HindiUtils.selectedThemeNo = position;
            // These assignments share the same array objects rather than copying them.
            Evlario_HindiUtils.tmpthemeTextColor = Evlario_HindiUtils.themeTextColor;
            Evlario_HindiUtils.tmppreviewTextColor = Evlario_HindiUtils.previewTextColor;
            try {

                StringBuilder builder = new StringBuilder();
                // Each array is joined with a trailing comma, so {-1, 255} becomes "-1,255,". A
                // null array throws inside the try, so that string and any after it are not saved.
                for (int i = 0; i < Evlario_HindiUtils.tmpthemeTextColor.length; i++) {
                    builder.append(Evlario_HindiUtils.tmpthemeTextColor[i]).append(",");
                }
                edit.putString("textcolor", builder.toString());

                StringBuilder builder_prew = new StringBuilder();
                for (int i = 0; i < Evlario_HindiUtils.tmppreviewTextColor.length; i++) {
                    builder_prew.append(Evlario_HindiUtils.tmppreviewTextColor[i]).append(",");
                }
                edit.putString("previewtextcolor", builder_prew.toString());

            } catch (Exception e) {
            }
            // setDefaultPhoto never changes savephoto, so only one of this branch and the dialog
            // below runs.
            if (!Evlario_HindiUtils.savephoto) {
                setDefaultPhoto(position);
            }

            // When savephoto is set, the user is asked first: Yes rewrites the image and clears
            // the flag, No keeps both the flag and the existing image.
            if (Evlario_HindiUtils.savephoto) {
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                        getActivity());
                alertDialog2.setCancelable(false);
                alertDialog2
                        .setMessage(
                                R.string.Alert_string)
                        .setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int which) {
                                        sp.save("JNP_KEY_BG", true);
                                        setDefaultPhoto(position);
                                        Evlario_HindiUtils.savephoto = false;
                                        edit.putBoolean("savephoto", Evlario_HindiUtils.savephoto);
                                        // commit writes synchronously, so the values are saved
                                        // before the activity finishes.
                                        edit.commit();
                                        Intent intent2 = new Intent();
                                        intent2.putExtra("selected", position);
                                        getActivity().setResult(
                                                getActivity().RESULT_OK,
                                                intent2);
                                        getActivity().finish();

                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int which) {
                                        // theme_no and the text colours staged above are still
                                        // committed here even though no image is written.
                                        edit.putBoolean("savephoto", true);
                                        edit.commit();
                                        Intent intent2 = new Intent();
                                        intent2.putExtra("selected", position);
                                        getActivity().setResult(
                                                getActivity().RESULT_OK,
                                                intent2);
                                        getActivity().finish();
                                    }
                                }).show();
            } else {

                // Every path ends by returning the position under "selected" with RESULT_OK and
                // finishing the activity.
                edit.putBoolean("savephoto", false);
                edit.commit();
                Intent intent2 = new Intent();
                intent2.putExtra("selected", position);
                getActivity().setResult(getActivity().RESULT_OK,
                        intent2);
                getActivity().finish();
            }
        }
    }


    /**
     * Returns the names of entries directly under folder in the app's assets, through the static
     * activity's AssetManager.
     */
    private String[] listAssets(String folder) throws IOException {
        return Evlario_ThemeActivity.act.getAssets().list(folder);
    }


}
