/*
 * Fills an emoji grid and sends a tap back to the running keyboard service. Each cell shows the
 * emoji either as text from unicodeArray or as a drawable named in iconNames;
 * Evlario_HindiUtils.emojisupport picks which one. On touch release, the category passed to the
 * constructor chooses which commit method of Evlario_HindiKeypad.ims gets the cell position. That
 * static ims must hold an Evlario_HindiKeypad while the grid is in use.
 */
package evlario.bkb.chattranslatorkeyboard.adapter;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.ime.Evlario_HindiKeypad;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_EmojiTextView;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

import android.content.Context;
import android.graphics.Color;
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
 * Emoji grid; category selects the keypad handler for a tap: 0 commitSmiley, 1 commitFlower, 2
 * commitFood, 3 commitCar, 4 commitSymbol, and any other value ignores taps.
 */
public class Evlario_HindiEmojiAdapter extends BaseAdapter {
	Context mContext = null;
	private LayoutInflater inflater;
	ImageView icon;
	Evlario_EmojiTextView emojiText;
	RelativeLayout bg;
	ArrayList<String> iconNames = null;
	String[] unicodeArray;

	/**
	 * Fixed for the adapter's lifetime once the constructor sets it.
	 */
	int category = 0;
	
	/**
	 * iconNames holds drawable names and unicodearray the emoji text, both read at the same
	 * position, so with emoji support on unicodearray must be at least as long as iconNames.
	 */
	public Evlario_HindiEmojiAdapter(Context m, ArrayList<String> iconNames,int category,
			String[] unicodearray) {
		this.mContext = m;
		this.iconNames = iconNames;
		this.unicodeArray = unicodearray;
		this.category = category;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return iconNames.size();
	}

	@Override
	public String getItem(int position) {
		return iconNames.get(position);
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

			convertView = inflater.inflate(R.layout.evlario_emoji_item, null);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Looked up again on every bind and kept in fields, so they always point at the cell being
		// bound now.
		icon = (ImageView) convertView.findViewById(R.id.imageView2);
		emojiText = (Evlario_EmojiTextView) convertView.findViewById(R.id.imageView1);

		holder.bg = (RelativeLayout) convertView.findViewById(R.id.lybg);
		// Reset on every bind, so a recycled cell starts without any background color.
		holder.bg.setBackgroundColor(Color.TRANSPARENT);

		Log.d("position", position + "");
		
		// Only one of the two views is visible at a time; the other is hidden so a recycled cell
		// cannot show both the text and the image.
		if (Evlario_HindiUtils.emojisupport) {
			emojiText.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
		} else {
			emojiText.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
		}

		if (Evlario_HindiUtils.emojisupport) {
			emojiText.setText(unicodeArray[position]);

		} else {
			icon.setBackgroundResource(getResId(iconNames.get(position),
					Drawable.class));
		}
		// A new listener is attached on each bind and captures this position, so a recycled cell
		// commits its current emoji rather than an old one. The commit only happens on ACTION_UP.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (category == 0) {
						((Evlario_HindiKeypad) Evlario_HindiKeypad.ims).commitSmiley(position);
					} else if (category == 1) {
						((Evlario_HindiKeypad) Evlario_HindiKeypad.ims)
								.commitFlower(position);
					} else if (category == 2) {
						((Evlario_HindiKeypad) Evlario_HindiKeypad.ims)
								.commitFood(position);
					} else if (category == 3) {
						((Evlario_HindiKeypad) Evlario_HindiKeypad.ims)
								.commitCar(position);
					} else if (category == 4) {
						((Evlario_HindiKeypad) Evlario_HindiKeypad.ims)
								.commitSymbol(position);
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
				}

				// Returning true consumes every touch event, so the cell gets no ordinary click or
				// pressed-state handling.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Resolves a drawable by name in this app's package; getIdentifier returns 0 when no such
	 * drawable exists.
	 */
	public int getResId(String variableName, Class<?> c) {
		return mContext.getResources().getIdentifier(variableName, "drawable",
				mContext.getPackageName());
	}

}
