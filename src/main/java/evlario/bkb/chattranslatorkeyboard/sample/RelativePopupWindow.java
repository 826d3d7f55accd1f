package evlario.bkb.chattranslatorkeyboard.sample;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * PopupWindow placed by a vertical and a horizontal preference relative to an anchor view, with
 * optional vertical clamping to the visible screen.
 */
public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(Context context) {
        super(context);
    }

    public RelativePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RelativePopupWindow(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RelativePopupWindow() {
        super();
    }

    public RelativePopupWindow(View contentView) {
        super(contentView);
    }

    public RelativePopupWindow(int width, int height) {
        super(width, height);
    }

    public RelativePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public RelativePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }


    /**
     * Shows the popup window on top of the anchor view. If the current content view does not fit
     * vertically on the screen, it is shifted to fit.
     *
     * @param anchor         the view on which to pin the popup window
     * @param vertPos        vertical position preference, e.g., one of {@link VerticalPosition#ABOVE},
     *                       {@link VerticalPosition#BELOW}, {@link VerticalPosition#CENTER}.
     * @param horizPos       horizontal position preference, e.g., one of {@link HorizontalPosition#LEFT},
     *                       {@link HorizontalPosition#RIGHT}, {@link HorizontalPosition#CENTER}.
     */
    public void showOnAnchor(@NonNull View anchor, @VerticalPosition final int vertPos,
                             @HorizontalPosition final int horizPos) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0);
    }

    /**
     * @see RelativePopupWindow#showOnAnchor(android.view.View, int, int)
     */
    public void showOnAnchor(@NonNull View anchor, @VerticalPosition final int vertPos,
                             @HorizontalPosition final int horizPos, boolean fitInScreen) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen);
    }

    /**
     * @see RelativePopupWindow#showOnAnchor(android.view.View, int, int, boolean)
     */
    public void showOnAnchor(@NonNull View anchor, @VerticalPosition int vertPos,
                             @HorizontalPosition int horizPos, int x, int y) {
        // Keeping the popup inside the screen is the default.
        showOnAnchor(anchor, vertPos, horizPos, x, y, true);
    }

    public void showOnAnchor(@NonNull View anchor, @VerticalPosition int vertPos,
                             @HorizontalPosition int horizPos, int x, int y, boolean fitInScreen) {

        // When fitInScreen is false, clipping is disabled so the popup may extend past the screen
        // edges.
        setClippingEnabled(fitInScreen);

        int[] location = new int[2];



        // preMeasure the view
        View contentView = getContentView();
        // The content view is measured before it is shown, because the position math needs its
        // real size and getWidth/getHeight may be the MATCH_PARENT or WRAP_CONTENT constants. A
        // content view must be set before this call.
        final Rect displayFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(displayFrame);
        final int screenWidth = displayFrame.width();
        final int screenHeight = displayFrame.height();

        contentView.measure(makeDropDownMeasureSpec(getWidth(), screenWidth),
                makeDropDownMeasureSpec(getHeight(), screenHeight));
        final int width = contentView.getMeasuredWidth();
        final int height = contentView.getMeasuredHeight();

        anchor.getLocationInWindow(location);

        int anchorBottom = location[1] + anchor.getHeight();
        // showAtLocation takes absolute window coordinates, so the offsets are moved to the
        // anchor's bottom-left corner. showAsDropDown already starts there, so in that case they
        // stay relative.
        if (!fitInScreen) {
            x += location[0];
            y += anchorBottom;
        }
        // The origin is the anchor's bottom edge (BELOW). With an anchor 40 px high and a popup
        // 100 px high, ABOVE subtracts 140 so the popup's bottom meets the anchor's top, and
        // CENTER subtracts 20 + 50 = 70.
        switch (vertPos) {
            case VerticalPosition.ALIGN_BOTTOM:
                y -= height;
                break;
            case VerticalPosition.ALIGN_TOP:
                y -= anchor.getHeight();
                break;
            case VerticalPosition.ABOVE:
                y -= anchor.getHeight() + height;
                break;
            case VerticalPosition.BELOW:
                // Default position.
                break;
            case VerticalPosition.CENTER:
                // Integer division drops half a pixel for odd heights.
                y -= (anchor.getHeight() / 2) + (height / 2);
                break;
            default:
                break;
        }

        // The origin is the anchor's left edge (ALIGN_LEFT). With a popup 200 px wide and an
        // anchor 80 px wide, ALIGN_RIGHT subtracts 120 so the right edges line up.
        switch (horizPos) {
            case HorizontalPosition.ALIGN_RIGHT:
                x -= width - anchor.getWidth();
                break;
            case HorizontalPosition.RIGHT:
                x += anchor.getWidth();
                break;
            case HorizontalPosition.ALIGN_LEFT:
                // Default position.
                break;
            case HorizontalPosition.LEFT:
                x -= width;
                break;
            case HorizontalPosition.CENTER:
                x += (anchor.getWidth() / 2) - (width / 2);
                break;
            default:
                break;
        }

        // Only the vertical position is clamped; x is passed through as computed. With
        // screenHeight 1000, anchor bottom 900, height 200 and y 0: popupTop + height = 1100 >
        // 1000, so y becomes 1000 - 900 - 200 = -100.
        if (fitInScreen) {
            int popupTop = y + anchorBottom;
            if (popupTop < 0) {
                y = -anchorBottom;
            } else if (popupTop + height > screenHeight) {
                y = screenHeight - anchorBottom - height;
            }
            // The compat call passes the gravity argument on every API level.
            PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);
        } else {
            // The anchor supplies only the window token here; x and y are absolute.
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * @param spec     the layout param of the popup window
     * @param maxSize  the maximum size (width or height)
     * @return the measure spec for the view
     */

    private static int makeDropDownMeasureSpec(int spec, int maxSize) {
        // A pixel size n becomes n EXACTLY, MATCH_PARENT becomes the screen limit EXACTLY, and
        // WRAP_CONTENT becomes UNSPECIFIED, whose size is ignored.
        return View.MeasureSpec.makeMeasureSpec(getDropDownMeasureSpecSize(spec, maxSize),
                getDropDownMeasureSpecMode(spec));
    }

    /**
     * @param spec the layout param of the popup window
     * @return the size portion for the measure spec
     */
    private static int getDropDownMeasureSpecSize(int spec, int maxSize) {
        if (spec == ViewGroup.LayoutParams.MATCH_PARENT) {
            return maxSize;
        }
        // For a non-negative pixel value this returns the value unchanged.
        return View.MeasureSpec.getSize(spec);
    }

    /**
     * @param spec the layout param of the popup window
     * @return the mode portion for the measure spec
     */
    private static int getDropDownMeasureSpecMode(int spec) {
        if (spec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.UNSPECIFIED;
        }
        return View.MeasureSpec.EXACTLY;
    }

    /**
     * SOURCE retention makes these lint hints only. Any int compiles, and an unknown value hits
     * the default branch, which leaves the position unchanged.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerticalPosition {
        int CENTER = 0;
        int ABOVE = 1;
        int BELOW = 2;
        int ALIGN_TOP = 3;
        int ALIGN_BOTTOM = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HorizontalPosition {
        int CENTER = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int ALIGN_LEFT = 3;
        int ALIGN_RIGHT = 4;
    }
}
