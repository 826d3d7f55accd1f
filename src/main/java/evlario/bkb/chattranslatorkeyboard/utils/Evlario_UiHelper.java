/*
 * Scales reference sizes and margins to the screen's width and writes them into a view's margin
 * layout params. Each setter first gets params through params(v), then replaces only the fields it
 * names with values passed through scale(). It then hands the params back with setLayoutParams, so
 * the new size takes effect at the next layout. Fields a setter does not name keep their current
 * values.
 */
package evlario.bkb.chattranslatorkeyboard.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes and margins are given on a 1080 px wide reference screen and scaled to this screen's
 * width. A view inflated without a parent gets its layout params here.
 */
public class Evlario_UiHelper {

    /**
     * The width is multiplied before the integer division, and the result is truncated. On a 720
     * px screen, 540 becomes 720 * 540 / 1080 = 360, while 1 becomes 0.
     */
    private static int scale(Context c, int value) {
        return c.getResources().getDisplayMetrics().widthPixels * value / 1080;
    }

    /**
     * Params that already hold margins are returned as they are, so edits go to the view's own
     * object. Other params are copied into new MarginLayoutParams, which keep only width and
     * height. A view with no params gets WRAP_CONTENT on both sides.
     */
    private static ViewGroup.MarginLayoutParams params(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) lp;
        }
        return lp == null
                ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new ViewGroup.MarginLayoutParams(lp);
    }

    /**
     * Both sides use the same width-based factor, so a 100 by 100 reference square stays square on
     * any screen.
     */
    public static void setHeightWidth(Context c, View v, int width, int height) {
        ViewGroup.MarginLayoutParams lp = params(v);
        lp.width = scale(c, width);
        lp.height = scale(c, height);
        v.setLayoutParams(lp);
    }

    public static void setHeight(Context c, View v, int height) {
        ViewGroup.MarginLayoutParams lp = params(v);
        lp.height = scale(c, height);
        v.setLayoutParams(lp);
    }

    public static void setWidth(Context c, View v, int width) {
        ViewGroup.MarginLayoutParams lp = params(v);
        lp.width = scale(c, width);
        v.setLayoutParams(lp);
    }

    public static void setMarginTop(Context c, View v, int top) {
        ViewGroup.MarginLayoutParams lp = params(v);
        lp.topMargin = scale(c, top);
        v.setLayoutParams(lp);
    }

    public static void setMarginBottom(Context c, View v, int bottom) {
        ViewGroup.MarginLayoutParams lp = params(v);
        lp.bottomMargin = scale(c, bottom);
        v.setLayoutParams(lp);
    }

    public static void setMargins(Context c, View v, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = params(v);
        lp.setMargins(scale(c, left), scale(c, top), scale(c, right), scale(c, bottom));
        v.setLayoutParams(lp);
    }
}
