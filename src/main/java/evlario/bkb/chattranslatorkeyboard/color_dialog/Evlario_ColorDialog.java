/*
 * Builds an AlertDialog around a layout with a preview view and three SeekBars, seeded from the
 * channels of the starting colour. Every progress change recomputes the colour from the three bars
 * and the fixed alpha and paints the preview, so the preview always shows what OK would return.
 * The dialog is built once in the constructor and shown by show.
 */
package evlario.bkb.chattranslatorkeyboard.color_dialog;

import evlario.bkb.chattranslatorkeyboard.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

/**
 * Colour picker: a swatch of the given colour and one bar each for red, green and blue. OK hands
 * the colour on the swatch to onOk; Cancel or back calls onCancel.
 */
public class Evlario_ColorDialog {
    public interface OnColorDialogListener {
        void onOk(Evlario_ColorDialog dialog, int color);

        void onCancel(Evlario_ColorDialog dialog);
    }

    private final AlertDialog dialog;
    private final View preview;
    private final SeekBar red, green, blue;
    /** Without alpha support the picked colour is opaque; with it, the given colour's alpha stays. */
    private final int alpha;

    public Evlario_ColorDialog(Context context, int color, boolean supportsAlpha, final OnColorDialogListener listener) {
        // Example: a starting colour 0x80FF0000 keeps alpha 128 when alpha is supported, and
        // becomes opaque (255) when it is not.
        alpha = supportsAlpha ? Color.alpha(color) : 255;
        View view = LayoutInflater.from(context).inflate(R.layout.evlario_dialog_color, null);
        preview = view.findViewById(R.id.color_preview);
        red = view.findViewById(R.id.seek_red);
        green = view.findViewById(R.id.seek_green);
        blue = view.findViewById(R.id.seek_blue);
        // The bars are set before the listener is attached, so these calls do not redraw.
        red.setProgress(Color.red(color));
        green.setProgress(Color.green(color));
        blue.setProgress(Color.blue(color));
        // One listener serves all three bars; only progress changes matter, and touch start and
        // stop do nothing.
        SeekBar.OnSeekBarChangeListener redraw = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        red.setOnSeekBarChangeListener(redraw);
        green.setOnSeekBarChangeListener(redraw);
        blue.setOnSeekBarChangeListener(redraw);
        // Paints the first preview, since no listener fired for the initial progress values.
        showColor();
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.color_dialog_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // getColor reads the bars at the moment OK is pressed.
                        listener.onOk(Evlario_ColorDialog.this, getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(Evlario_ColorDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Back cancels the dialog and lands here, so it is reported the same way
                        // as the Cancel button.
                        listener.onCancel(Evlario_ColorDialog.this);
                    }
                })
                .create();
    }

    private int getColor() {
        // Example: bars at 255, 128 and 0 with alpha 255 give 0xFFFF8000.
        return Color.argb(alpha, red.getProgress(), green.getProgress(), blue.getProgress());
    }

    private void showColor() {
        preview.setBackgroundColor(getColor());
    }

    public void show() {
        dialog.show();
    }
}
