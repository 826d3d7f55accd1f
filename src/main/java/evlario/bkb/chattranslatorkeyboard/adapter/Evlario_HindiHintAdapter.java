/*
 * Supplies the rows of the keyboard's word-suggestion strip. Each row is a TextView one third of
 * the given width wide, colored from the current theme's entry in tmpthemeTextColor. When
 * CurrentLang is 0 the row uses a font loaded once from assets; otherwise it uses the default
 * typeface. Text size comes from Evlario_HindiUtils.suggestiontextsize and is applied when a row
 * is first inflated.
 */
package evlario.bkb.chattranslatorkeyboard.adapter;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Evlario_HindiHintAdapter extends BaseAdapter {

    Context mContext = null;
    private LayoutInflater inflater;
    ArrayList<String> words;
    Typeface fontstyle = null;
    int themeno;

    int itemWidth;

    public Evlario_HindiHintAdapter(Context context, ArrayList<String> words, int theme, int width) {
        this.mContext = context;
        this.words = words;
        this.themeno = theme;

        // Three suggestions fit across the strip; for example, a width of 1080 gives rows of 360
        // pixels, and integer division drops any remainder.
        this.itemWidth = width / 3;

        // Loaded once from "fonts/" plus the configured file name, and shared by every row this
        // adapter binds.
        this.fontstyle = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + Evlario_HindiUtils.fontfilename);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public String getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        protected TextView hintText;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.evlario_hint_item, null);
            holder = new ViewHolder();

            holder.hintText = (TextView) convertView.findViewById(R.id.hint_item);
            // Set only on inflation, so recycled rows keep the size that was current when they
            // were created.
            holder.hintText.setTextSize(Evlario_HindiUtils.suggestiontextsize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only language 0 uses the asset font; any other value falls back to Typeface.DEFAULT.
        if (Evlario_HindiUtils.CurrentLang == 0) {
            if (fontstyle != null) {
                holder.hintText.setTypeface(fontstyle);
            } else {
                holder.hintText.setTypeface(Typeface.DEFAULT);
            }
        } else {
            holder.hintText.setTypeface(Typeface.DEFAULT);
        }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.hintText.setLayoutParams(param);

        holder.hintText.setText(words.get(position));
        // themeno must be a valid index into tmpthemeTextColor, and the entry must be a color
        // string that Color.parseColor accepts (for example "#FFFFFF"). Otherwise parseColor
        // throws IllegalArgumentException.
        holder.hintText.setTextColor(Color.parseColor(Evlario_HindiUtils.tmpthemeTextColor[themeno]));
        convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }

}
