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

/**
 * Suggestion strip adapter; each item is one third of the width passed in, so three suggestions
 * fill a row.
 */
public class Evlario_HindiHintAdapter extends BaseAdapter {

    Context mContext = null;
    private LayoutInflater infalter;
    ArrayList<String> LangName;
    Typeface fontstyle = null;
    int themeno;

    int textwid;

    public Evlario_HindiHintAdapter(Context context, ArrayList<String> msg, int theme, int width) {
        this.mContext = context;
        this.LangName = msg;
        this.themeno = theme;

        // Integer division drops the remainder: a width of 1080 or 1081 both give 360 per item.
        this.textwid = width / 3;

        // The font is loaded once per adapter and reused for every item.
        this.fontstyle = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + Evlario_HindiUtils.fontfilename);
        infalter = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return LangName.size();
    }

    @Override
    public String getItem(int position) {
        return LangName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        protected TextView Mediumtext;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.evlario_hint_item, null);
            holder = new ViewHolder();

            holder.Mediumtext = (TextView) convertView.findViewById(R.id.hint_item);
            // Text size is set only when a view is first inflated; recycled views keep it.
            holder.Mediumtext.setTextSize(Evlario_HindiUtils.suggestiontextsize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only CurrentLang 0 uses the custom font; the typeface is set on both paths so a recycled
        // view never keeps the other language's font.
        if (Evlario_HindiUtils.CurrentLang == 0) {
            if (fontstyle != null) {
                holder.Mediumtext.setTypeface(fontstyle);
            } else {
                holder.Mediumtext.setTypeface(Typeface.DEFAULT);
            }
        } else {
            holder.Mediumtext.setTypeface(Typeface.DEFAULT);
        }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(textwid, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.Mediumtext.setLayoutParams(param);

        holder.Mediumtext.setText(LangName.get(position));
        // themeno must be a valid index into tmpthemeTextColor, and that entry must be a color
        // string parseColor accepts, or this throws.
        holder.Mediumtext.setTextColor(Color.parseColor(Evlario_HindiUtils.tmpthemeTextColor[themeno]));
        convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }

}
