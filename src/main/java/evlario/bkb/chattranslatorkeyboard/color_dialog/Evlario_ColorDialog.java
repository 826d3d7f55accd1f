package evlario.bkb.chattranslatorkeyboard.color_dialog;

import android.content.Context;

public class Evlario_ColorDialog {
    public interface OnColorDialogListener {
        void onOk(Evlario_ColorDialog dialog, int color);

        void onCancel(Evlario_ColorDialog dialog);
    }

    public Evlario_ColorDialog(Context context, int color, boolean supportsAlpha, OnColorDialogListener listener) {
    }

    public void show() {
    }
}
