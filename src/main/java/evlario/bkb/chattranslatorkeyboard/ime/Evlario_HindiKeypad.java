package evlario.bkb.chattranslatorkeyboard.ime;

import evlario.bkb.chattranslatorkeyboard.sample.Evlario_SoftKeyboardReciever;

import android.inputmethodservice.InputMethodService;

/** The keyboard's input method service. */
public class Evlario_HindiKeypad extends Evlario_SoftKeyboardReciever {
    /** The running keyboard, for the emoji grid. */
    public static InputMethodService ims;

    public void clickevent(int position) {}

    public void clickeventfl(int position) {}

    public void clickeventfg(int position) {}

    public void clickeventcar(int position) {}

    public void clickeventsymbol(int position) {}
}
