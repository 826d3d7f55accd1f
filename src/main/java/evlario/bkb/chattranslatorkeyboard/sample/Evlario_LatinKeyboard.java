/*
 * Keyboard whose XML parsing, through createKeyFromXml, makes every key a SpecialKey and remembers
 * the enter, space, mode-change and -101 keys. The last two also get a template key built from the
 * same XML element and position, so later edits to the live key leave the template alone.
 * syncModeKeyToTemplate copies width and x back from that template, and clearEnterKeyIcon drops
 * the enter key's icons.
 */
package evlario.bkb.chattranslatorkeyboard.sample;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import java.util.List;

public class Evlario_LatinKeyboard extends Keyboard {

    private Key enterKey;
    private Key spaceKey;
    private Key modeKey;
    private Key modeKeyTemplate;
    private Key languageKey;
    private Key languageKeyTemplate;

    public Evlario_LatinKeyboard(Context context, int xmlLayoutResource) {
        super(context, xmlLayoutResource);
    }

    /**
     * Masking keeps the action bits plus IME_FLAG_NO_ENTER_ACTION, so when that flag is set the
     * value matches no case and the icons stay. GO, SEARCH, SEND and NEXT each clear both icons;
     * other actions change nothing.
     */
    public void clearEnterKeyIcon(Resources res, int imeOptions) {
        if (enterKey == null) return;

        switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKey.iconPreview = null;
                enterKey.icon = null;
                break;
        }
    }

    /**
     * Needs a KEYCODE_MODE_CHANGE key in the parsed layout, since modeKey and modeKeyTemplate are
     * read without null checks. When aSwipeEnabled is false nothing changes.
     */
    public void syncModeKeyToTemplate(boolean aSwipeEnabled) {
        if (aSwipeEnabled) {
            // Copy width/x coordinates from template
            modeKey.width = modeKeyTemplate.width;
            modeKey.x = modeKeyTemplate.x;
        }
    }

    @Override
    public Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        SpecialKey key = new SpecialKey(res, parent, x, y, parser);
        // Only codes[0] is checked: 10 is the newline character and 32 the space character. If
        // several keys share a code, the last one parsed is kept.
        if (key.codes[0] == 10) {
            enterKey = key;
        } else if (key.codes[0] == 32) {
            spaceKey = key;
        } else if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
            modeKey = key;
            modeKeyTemplate = new SpecialKey(res, parent, x, y, parser);
        } else if (key.codes[0] == -101) {
            // language switch key
            languageKey = key;
            languageKeyTemplate = new SpecialKey(res, parent, x, y, parser);
        }
        return key;
    }

    static class SpecialKey extends Keyboard.Key {

        public SpecialKey(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }

        @Override
        public boolean isInside(int x, int y) {
            // A KEYCODE_CANCEL key's hit area moves 10 pixels down. For a key without edge flags,
            // with top 100 and height 50, a touch at 155 is tested as 145 and hits, while one at
            // 105 is tested as 95 and misses.
            return super.isInside(x, codes[0] == KEYCODE_CANCEL ? y - 10 : y);
        }

        public void setPopupCharacters(List<String> strings, boolean m, boolean n) {
        }
    }
}
