/*
 * Static helpers that share the app's store link and open its store page, both built from the
 * running package name.
 */
package evlario.bkb.chattranslatorkeyboard.utils;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_ShareHelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Evlario_AppHelper {

    public static void shareApp(Context context) {
        Evlario_ShareHelper.shareText(context, context.getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    /** Opens the app's store page, in the store app or else in the browser. */
    public static void rateApp(Context context) {
        try {
            // A market: URI needs an app that handles it. Without one, startActivity throws
            // ActivityNotFoundException and the https store page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
