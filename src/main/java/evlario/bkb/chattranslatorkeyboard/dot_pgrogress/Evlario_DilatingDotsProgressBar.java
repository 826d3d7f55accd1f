/*
 * Draws three circles that pulse in turn, each a third of a 900 ms cycle behind the previous one,
 * and keeps redrawing itself on every animation frame while visible. The view starts hidden; show
 * makes it visible after a delay and resets the clock that the phases are measured from.
 */
package evlario.bkb.chattranslatorkeyboard.dot_pgrogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots that grow and shrink one after another while something loads.
 */
public class Evlario_DilatingDotsProgressBar extends View {
    private static final int DOTS = 3;
    private static final long PERIOD = 900;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long start;

    public Evlario_DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1E88E5"));
        setVisibility(INVISIBLE);
    }

    /** Shows the dots after delay ms and starts their animation. */
    public void show(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                start = System.currentTimeMillis();
                setVisibility(VISIBLE);
                invalidate();
            }
        }, delay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) DOTS;
        // max is half the smaller of the column width and the height, so a full-size dot fits its
        // column.
        float max = Math.min(step, getHeight()) / 2f;
        long t = System.currentTimeMillis() - start;
        for (int i = 0; i < DOTS; i++) {
            double phase = ((t + i * PERIOD / DOTS) % PERIOD) / (double) PERIOD;
            // sin(π·phase) goes 0 to 1 to 0, so the radius swings between 40% and 100% of max.
            // Example: at t = 0 the first dot has phase 0 (0.4·max) and the second has phase 1/3
            // (about 0.92·max).
            float radius = (float) (max * (0.4 + 0.6 * Math.sin(Math.PI * phase)));
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, paint);
        }
        // Redraws stop once the view is no longer visible; show starts them again through
        // invalidate.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
