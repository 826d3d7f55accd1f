package evlario.bkb.chattranslatorkeyboard.ime;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;

/**
 * Keyboard whose key heights are derived from a given keyboard height.
 */
public class Evlario_MyKeyBoard extends Keyboard {

    int mKeyHeight, margin, mVerticalGap, keyboardHeight, lastHeight;
    int set = 0;
    Context c;

    public Evlario_MyKeyBoard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        // Without a given height, the layout's own key height and total height stay.
        mKeyHeight = getKeyHeight();
        keyboardHeight = super.getHeight();
        lastHeight = getKeyHeight() + getVerticalGap();
        setKeyHeight(mKeyHeight);
        c = context;
    }

    // this construtor recive the current Height from the parent.
    public Evlario_MyKeyBoard(Context context, int xmlLayoutResId, int keyboardHeight, int set) {
        // Rows are a quarter of keyboardHeight each, e.g. 800 gives 200 per row.
        super(context, xmlLayoutResId);

        this.set = set;
        this.keyboardHeight = keyboardHeight;

        if(set == 0) {
            mKeyHeight = keyboardHeight / 4;
        } else {
            mKeyHeight = keyboardHeight / 4;
        }

        mVerticalGap = 0;

        // Records the row pitch from the XML layout before setKeyHeight replaces the heights.
        lastHeight = getKeyHeight() + getVerticalGap();

        setKeyHeight(mKeyHeight);
        getNearestKeys(0, 0);
    }

    // Call when we need update the keyboard keys height
    void setkeyBoardHeight(int newHeight) {
        keyboardHeight = newHeight;
        // The rows are laid out again from the top.
        margin = 0;

        if(set == 0) {
            mKeyHeight = keyboardHeight / 4;
        } else {
            mKeyHeight = keyboardHeight / 4;
        }

        mVerticalGap = 0;
        lastHeight = getKeyHeight() + getVerticalGap();
        setKeyHeight(mKeyHeight);
        getNearestKeys(0, 0);
    }

    @Override
    public int getHeight() {
        // Reports the height given by the caller, not the sum of the rows.
        return keyboardHeight;
    }

    /**
     * Update all keys in the stack to the new key height
     * @param value the new key height
     */
    @Override
    protected void setKeyHeight(int value) {
        // Keys on the first row (y == 0) keep their y. Each time the original y rises past the
        // last row seen, margin advances one row pitch, and keys sharing an original y share the
        // new one. E.g. with pitch 200 and margin at 0, rows at y 0, 150, 300 become 0, 200, 400.
        int lastRowY = 0;

        for(Key key : getKeys()) {
            // Update requested positions first and shift allowances for next key
            key.height = value;

            if(key.y != 0) {
                if((key.y - lastRowY) > 0) {
                    margin += mKeyHeight + mVerticalGap;
                    lastRowY = key.y;
                }
                key.y = margin;
            }
        }

        // Called after the loop so the base class default also matches for keys created later.
        super.setKeyHeight(value);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        return super.createKeyFromXml(res, parent, x, y, parser);
    }

    /**
     * Returns only the key that contains the given point
     */
    @Override
    public int[] getNearestKeys(int x, int y) {
        // Get all keys
        Keyboard.Key[] keys = getKeys().toArray(new Key[getKeys().size()]);

        // Find the one that was hit and return it.
        int count = 0;
        for(Key k : keys) {
            if(k.isInside(x, y)) return new int[] { count };
            count++;
        }
        return new int[] {};
    }
}
