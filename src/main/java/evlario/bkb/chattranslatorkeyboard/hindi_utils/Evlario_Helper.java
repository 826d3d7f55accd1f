/*
 * Copies text to the system clipboard and confirms with a short "Copied to clipboard" toast.
 */
package evlario.bkb.chattranslatorkeyboard.hindi_utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class Evlario_Helper {
    @SuppressLint("NewApi")
    public static void saveInClipboard(Context context, String text) {
        // Below Honeycomb only the text-only setText call is used; from Honeycomb on, the text is
        // set as a plain-text ClipData labelled "dictated text". The lint suppression covers the
        // newer API.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        } else {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("dictated text", text));
        }
        Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
    }
}
