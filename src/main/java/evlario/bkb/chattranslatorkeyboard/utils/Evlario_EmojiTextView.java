package evlario.bkb.chattranslatorkeyboard.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view of one emoji in the keyboard's emoji grid. */
public class Evlario_EmojiTextView extends TextView {
    public Evlario_EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
