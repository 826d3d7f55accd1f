package evlario.bkb.chattranslatorkeyboard.adapter;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.ime.Evlario_HindiKeypad;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_EmojiTextView;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Emoji grid; items selects the keypad handler for a tap: 0 clickevent, 1 clickeventfl, 2
 * clickeventfg, 3 clickeventcar, 4 clickeventsymbol, and any other value ignores taps.
 */
public class Evlario_HindiEmojiAdapter extends BaseAdapter {
	Context mContext = null;
	private LayoutInflater infalter;
	ImageView icon;
	Evlario_EmojiTextView icon1;
	RelativeLayout bg;
	ArrayList<String> iconarr = null;
	String[] unicodeArray;

	int items = 0;
	
	/**
	 * msg holds drawable names and unicodearray the emoji text, both read at the same position, so
	 * with emoji support on unicodearray must be at least as long as msg.
	 */
	public Evlario_HindiEmojiAdapter(Context m, ArrayList<String> msg,int flag,
			String[] unicodearray) {
		this.mContext = m;
		this.iconarr = msg;
		this.unicodeArray = unicodearray;
		this.items = flag;
		infalter = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return iconarr.size();
	}

	@Override
	public String getItem(int position) {
		return iconarr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView icon;
		RelativeLayout bg;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = infalter.inflate(R.layout.evlario_emoji_item, null);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// These views are looked up on every bind because the holder keeps only the background
		// layout.
		icon = (ImageView) convertView.findViewById(R.id.imageView2);
		icon1 = (Evlario_EmojiTextView) convertView.findViewById(R.id.imageView1);

		holder.bg = (RelativeLayout) convertView.findViewById(R.id.lybg);
		holder.bg.setBackgroundColor(0);

		Log.d("position", position + "");
		
		// Exactly one of the two views is shown: the text view when emoji text can be drawn,
		// otherwise the image view.
		if (Evlario_HindiUtils.emojisupport) {
			icon1.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
		} else {
			icon1.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
		}

		if (Evlario_HindiUtils.emojisupport) {
			icon1.setText(unicodeArray[position]);

		} else {
			icon.setBackgroundResource(getResId(iconarr.get(position),
					Drawable.class));
		}
		// The listener is set again on every bind so a recycled view reports its current position.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (items == 0) {
						((Evlario_HindiKeypad) Evlario_HindiKeypad.ims).clickevent(position);
					} else if (items == 1) {
						((Evlario_HindiKeypad) Evlario_HindiKeypad.ims)
								.clickeventfl(position);
					} else if (items == 2) {
						((Evlario_HindiKeypad) Evlario_HindiKeypad.ims)
								.clickeventfg(position);
					} else if (items == 3) {
						((Evlario_HindiKeypad) Evlario_HindiKeypad.ims)
								.clickeventcar(position);
					} else if (items == 4) {
						((Evlario_HindiKeypad) Evlario_HindiKeypad.ims)
								.clickeventsymbol(position);
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
				}

				// Returning true claims the gesture from ACTION_DOWN on, which is what lets the
				// ACTION_UP branch above receive events.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Resolves a drawable by name in this package; getIdentifier gives 0 when no such drawable
	 * exists.
	 */
	public int getResId(String variableName, Class<?> c) {
		return mContext.getResources().getIdentifier(variableName, "drawable",
				mContext.getPackageName());
	}

}
