/*
 * Draws the keyboard itself instead of the stock key drawing: each key becomes a flat inset
 * rectangle with its icon or label centred on it. setLook stores the colour, font and alphas in
 * fields and paints, then asks for a full redraw; onDraw reads that shared state for every key on
 * each pass.
 */
package evlario.bkb.chattranslatorkeyboard.ime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * Draws the keys as the customize screen's preview shows them: a #3A3A3A key with the key
 * background alpha, and the label or icon in the key text colour, font and text alpha.
 */
public class Evlario_KeyboardView extends KeyboardView {

    Paint keyPaint = new Paint();
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int textColor = Color.WHITE;
    int textAlpha = 255;

    public Evlario_KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Alphas are 0..255, as the customize screen saves them. */
    public void setLook(int color, Typeface font, int alpha, int keyAlpha) {
        textColor = color;
        textAlpha = alpha;
        // The alpha argument replaces the colour's own alpha; for example colour 0x80FF0000 with
        // alpha 255 draws opaque red.
        textPaint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        textPaint.setTypeface(font);
        // The key fill is always the same grey, and only its alpha comes from setLook.
        keyPaint.setColor(Color.argb(keyAlpha, 0x3A, 0x3A, 0x3A));
        invalidateAllKeys();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getKeyboard() == null) {
            return;
        }
        // Two dp are inset on every side, so neighbouring keys sit four dp apart; at density 3 the
        // gap is 6 px.
        float gap = 2 * getResources().getDisplayMetrics().density;
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            canvas.drawRect(key.x + gap, key.y + gap, key.x + key.width - gap, key.y + key.height - gap, keyPaint);
            if (key.icon != null) {
                // mutate keeps the filter and alpha set below from changing other users of the
                // same drawable state.
                Drawable icon = key.icon.mutate();
                int h = key.height / 3;
                // The icon is one third of the key's height, with its width scaled to keep its
                // shape and capped at the key width. For example, a key 120 high and an icon of
                // 24x48 give h 40 and w 20; max(1, …) avoids dividing by an intrinsic height of 0
                // or -1.
                int w = Math.min(h * icon.getIntrinsicWidth() / Math.max(1, icon.getIntrinsicHeight()), key.width);
                icon.setBounds(key.x + (key.width - w) / 2, key.y + (key.height - h) / 2,
                        key.x + (key.width + w) / 2, key.y + (key.height + h) / 2);
                // SRC_IN repaints the icon's visible pixels in textColor while keeping its shape.
                icon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
                icon.setAlpha(textAlpha);
                icon.draw(canvas);
            } else if (key.label != null) {
                String label = key.label.toString();
                // Letters show in capitals while the keyboard is shifted.
                if (getKeyboard().isShifted()) {
                    label = label.toUpperCase();
                }
                // Single characters take half the key's smaller side and longer labels take 0.3; a
                // 100x150 key gives 50 px or 30 px.
                textPaint.setTextSize(Math.min(key.width, key.height) * (label.length() > 1 ? 0.3f : 0.5f));
                // ascent is negative, so this baseline centres the glyph box vertically in the
                // key.
                canvas.drawText(label, key.x + key.width / 2f,
                        key.y + (key.height - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
            }
        }
    }
}
