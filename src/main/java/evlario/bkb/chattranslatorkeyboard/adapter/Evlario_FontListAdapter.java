/*
 * Lists font names for a font picker and shows each name in its own typeface. Row 0 uses the
 * system default face, and every other row loads the asset path at the same index of
 * Evlario_HindiUtils.fontFromAsset. The row whose index equals the saved "JNP_KEY_FONT_STYLE"
 * preference gets a pressed-box background, so the stored value is the chosen list position.
 */
package evlario.bkb.chattranslatorkeyboard.adapter;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_SPHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Evlario_FontListAdapter extends BaseAdapter {
    Context mContext = null;
    private LayoutInflater inflater;
    ArrayList<String> fontNames;
    Evlario_SPHelper sp;
    Typeface typeface;
    int colorSize;

    public Evlario_FontListAdapter(Context c, ArrayList<String> fontNames) {
        this.mContext = c;
        this.sp = new Evlario_SPHelper(this.mContext);
        this.fontNames = fontNames;
        this.colorSize = Evlario_HindiUtils.DpToPx(c, 35);

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from fontNames, but typefaces are read from fontFromAsset at the same
        // position, so that array must be at least as long as this list.
        return fontNames.size();
    }

    @Override
    public Object getItem(int position) {
        return fontNames.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Rows are recycled through a ViewHolder stored as the view tag. Each bind resets both
     * typeface and background, so a reused row never keeps the look of its earlier position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.evlario_font_list_item, null);
            holder = new ViewHolder();

            holder.txt_font = (TextView) convertView.findViewById(R.id.Text);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.selected);
            holder.frame_box = (FrameLayout) convertView.findViewById(R.id.box);

            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        // Position 0 stands for the default font, so fontFromAsset[0] is never read. Other
        // positions create a new Typeface on every bind; for example, position 3 loads
        // fontFromAsset[3].
        if (position == 0) {
            holder.txt_font.setTypeface(Typeface.DEFAULT);
        } else {
            typeface = Typeface.createFromAsset(mContext.getAssets(), Evlario_HindiUtils.fontFromAsset[position]);
            holder.txt_font.setTypeface(typeface);
        }

        // The preference defaults to 0, so with nothing saved the default-font row shows as
        // selected. Both branches set the background explicitly, which clears a stale highlight on
        // a recycled row.
        if (sp.read("JNP_KEY_FONT_STYLE", 0) == position) {
            holder.frame_box.setBackgroundResource(R.drawable.font_box_presed);
        } else {
            holder.frame_box.setBackgroundResource(android.R.color.transparent);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView txt_font;
        ImageView iv_selected;
        FrameLayout frame_box;
    }
}
