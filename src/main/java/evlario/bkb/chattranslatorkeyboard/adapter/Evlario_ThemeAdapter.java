/*
 * Fills a grid of theme previews. Each Evlario_ThemeModel gives an image path that Picasso loads
 * into a fixed-size cell, and the cell is labelled "Theme" with its 1-based position. Models with
 * isFromAsset set are loaded from their URL string; the rest are loaded as files on the device.
 */
package evlario.bkb.chattranslatorkeyboard.adapter;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.model.Evlario_ThemeModel;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_ImageLoaderGreen;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Evlario_ThemeAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Evlario_ThemeModel> data;
    /**
     * Static, so every instance shares it, and each new adapter replaces it with an inflater from
     * its own activity.
     */
    private static LayoutInflater inflater = null;
    public Evlario_ImageLoaderGreen imageLoader;
    String selectedTheme;


    public Evlario_ThemeAdapter(Activity a, ArrayList<Evlario_ThemeModel> d, String selectedTheme) {

        this.selectedTheme = selectedTheme;
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new Evlario_ImageLoaderGreen(activity.getApplicationContext());

    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the model, so callers must index the model list themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        ImageView iv_image;
        TextView txt_name;
        LinearLayout mainLay;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        final Evlario_ThemeModel themeModel = data.get(position);

        if (convertView == null) {
            vi = inflater
                    .inflate(R.layout.evlario_grid_themes, null);
            holder = new ViewHolder();

            holder.mainLay = (LinearLayout) vi.findViewById(R.id.themeIts);
            holder.iv_image = (ImageView) vi.findViewById(R.id.btnAlbum);

            holder.txt_name = (TextView) vi.findViewById(R.id.textView1);

            vi.setTag(holder);

        } else {

            holder = (ViewHolder) vi.getTag();

        }


        // Cell sizes and margin are applied again on every bind, including for recycled views.
        Evlario_UiHelper.setHeightWidth(activity, holder.mainLay, 890, 760);
        Evlario_UiHelper.setHeightWidth(activity, holder.iv_image, 880, 730);

        Evlario_UiHelper.setMarginTop(activity, holder.mainLay, 0);
        String imageUrl = themeModel.packName;
        String imageName;

        // The asset prefix is removed from the selectedTheme field itself, so the change persists
        // for every later row the adapter binds.
        if (!themeModel.packName.contains("file:///android_asset/albums")) {
            selectedTheme = selectedTheme.replace("file:///android_asset/albums", "");
        }

        if (!themeModel.isFromAsset) {
            // The name runs from just after the last slash to the last dot; for example,
            // "/sdcard/themes/blue.png" gives "blue". A path with no dot after its last slash
            // makes substring throw.
            imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.lastIndexOf("."));

            File imagePath = new File(imageUrl);
            Picasso.with(activity).load(imagePath).noFade().into(holder.iv_image);

        } else {
            imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 2, imageUrl.lastIndexOf("."));

            Picasso.with(activity).load(imageUrl).noFade().into(holder.iv_image);
        }

        // Labels count from 1, so position 0 shows "Theme 1".
        holder.txt_name.setText("Theme " + (position + 1));

        return vi;
    }
}
