/*
 * Animation interpolator that plays progress backwards: input 0 gives 1, 0.25 gives 0.75, 1 gives
 * 0.
 */
package evlario.bkb.chattranslatorkeyboard.hindi_utils;

import android.view.animation.Interpolator;

public class Evlario_ReverseInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return Math.abs(input -1f);
    }
}
