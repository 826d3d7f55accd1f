package evlario.bkb.chattranslatorkeyboard.utils;

import android.content.Context;

/** The theme grid's image loader; the grid itself loads its previews with Picasso. */
public class Evlario_ImageLoaderGreen {
    public Evlario_ImageLoaderGreen(Context context) {
    }
}
