/*
 * Runs the keyboard: it builds an input view with four key layouts, a suggestion strip, a tool bar
 * and an emoji panel, and reloads language and look each time input starts. Key presses arrive in
 * onKey, which edits text through the inherited editing helpers and then refreshes suggestions
 * from Evlario_HindiUtils.SuggestionWords, a list shared with Evlario_MarathiBootActivity.
 * Evlario_HindiUtils.CurrentLang chooses the letter layout: 0 gives Marathi and any other value
 * gives English, and switchLanguage flips it. A bound Evlario_S2TService does voice input: the mic
 * button starts and stops it, and its callbacks clear the mic highlight and commit recognised
 * text.
 */
package evlario.bkb.chattranslatorkeyboard.ime;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_MarathiBootActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_SettingActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_ThemeActivity;
import evlario.bkb.chattranslatorkeyboard.adapter.Evlario_HindiEmojiAdapter;
import evlario.bkb.chattranslatorkeyboard.adapter.Evlario_HindiHintAdapter;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_SPHelper;
import evlario.bkb.chattranslatorkeyboard.livai.Evlario_S2TService;
import evlario.bkb.chattranslatorkeyboard.sample.Evlario_SoftKeyboardReciever;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;

/** The keyboard's input method service. */
public class Evlario_HindiKeypad extends Evlario_SoftKeyboardReciever implements Evlario_S2TService.S2TServiceUpdateListener {
    /** The running keyboard, for the emoji grid. */
    public static InputMethodService ims;

    /** The emoji panel's five categories, by the grid's flag: smileys, flowers, food, cars, symbols. */
    static final String[][] EMOJI = {
            "😀 😁 😂 🤣 😃 😄 😅 😆 😉 😊 😋 😎 😍 😘 🙂 🤗 🤔 😐 😑 😶 🙄 😏 😣 😥 😮 😪 😫 😴 😌 😛 😜 😝 😒 😓 😔 😕 🙃 😲 😢 😭 😤 😠 😡".split(" "),
            "🌸 🌹 🌺 🌻 🌼 🌷 💐 🥀 🌱 🌲 🌳 🌴 🌵 🌾 🌿 🍀 🍁 🍂 🍃 🍄 🌰 🌍 🌙 ⭐ 🌈 ⛅ 🌊 🔥".split(" "),
            "🍏 🍎 🍐 🍊 🍋 🍌 🍉 🍇 🍓 🍈 🍒 🍑 🍍 🥭 🥥 🥝 🍅 🍆 🥑 🥦 🌽 🥕 🍞 🧀 🍳 🍔 🍟 🍕 🌭 🥪 🌮 🍝 🍜 🍲 🍛 🍣 🍚 🍰 🍩 🍪 ☕ 🍵".split(" "),
            "🚗 🚕 🚙 🚌 🚎 🏎 🚓 🚑 🚒 🚐 🚚 🚛 🚜 🛵 🏍 🚲 🛴 🚨 🚔 🚍 🚘 🚖 🚡 🚠 🚃 🚋 🚝 🚄 🚅 🚂 🚆 🚇 🚊 ✈ 🚀 🚁 ⛵ 🚤 🚢".split(" "),
            "❤ 💛 💚 💙 💜 🖤 💔 ❣ 💕 💞 💓 💗 💖 💘 💝 ☮ ✝ ☪ 🕉 ☸ ✡ ☯ ♈ ♉ ♊ ♋ ♌ ♍ ♎ ♏ ♐ ♑ ♒ ♓ ⚛ ✅ ❌ ⭕ ❗ ❓ 💯".split(" ")};

    Evlario_KeyboardView kv;
    /**
     * Built afresh with each input view. On Marathi, shift swaps between marathi and marathiShift;
     * on qwerty it only toggles that layout's shifted state.
     */
    Evlario_MyKeyBoard qwerty, symbols, marathi, marathiShift;
    /**
     * keyArea and emojiPanel take turns being visible, and so do hintScroll and topBar, depending
     * on whether any suggestion exists.
     */
    View root, keyArea, emojiPanel, topBar, hintScroll;
    LinearLayout hintStrip;
    GridView emojiGrid;
    TextView tvLang, btnAbc;
    ImageView ivEmoji, ivTheme, ivMic, ivSett;
    /**
     * Set when the binding connects and cleared on disconnect.
     */
    Evlario_S2TService s2t;

    ServiceConnection s2tConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service hands back a local binder, and the keypad registers itself so that
            // onRecStopped and onResponseTextReceived reach it.
            s2t = ((Evlario_S2TService.MyLocalBinder) service).getService();
            s2t.setServiceUpdateListener(Evlario_HindiKeypad.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            s2t = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ims = this;
        // Binding here and unbinding in onDestroy ties the speech service to the keyboard's life;
        // BIND_AUTO_CREATE creates the service if needed.
        bindService(new Intent(this, Evlario_S2TService.class), s2tConnection, BIND_AUTO_CREATE);
        // The boot screen loads the suggestion words of the saved language.
        startActivity(new Intent(this, Evlario_MarathiBootActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onDestroy() {
        // onServiceDisconnected is not called for a deliberate unbind, so s2t keeps its last value
        // here.
        unbindService(s2tConnection);
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // Can run more than once in the service's life; each call builds fresh layouts and rebinds
        // every view field to the new views.
        View v = getLayoutInflater().inflate(R.layout.evlario_keyboard, null);
        root = v;
        int height = (int) getResources().getDimension(R.dimen.keyboard_height);
        qwerty = new Evlario_MyKeyBoard(this, R.xml.evlario_qwerty, height, 0);
        symbols = new Evlario_MyKeyBoard(this, R.xml.evlario_symbols, height, 0);
        marathi = new Evlario_MyKeyBoard(this, R.xml.evlario_marathi, height, 0);
        marathiShift = new Evlario_MyKeyBoard(this, R.xml.evlario_marathi_shift, height, 0);
        kv = v.findViewById(R.id.keyboard);
        // The service itself receives the key events through onKey.
        kv.setOnKeyboardActionListener(this);
        keyArea = v.findViewById(R.id.key_area);
        emojiPanel = v.findViewById(R.id.emoji_panel);
        topBar = v.findViewById(R.id.top_bar);
        hintScroll = v.findViewById(R.id.hint_scroll);
        hintStrip = v.findViewById(R.id.hint_strip);
        emojiGrid = v.findViewById(R.id.emoji_grid);
        tvLang = v.findViewById(R.id.tv_lang);
        btnAbc = v.findViewById(R.id.btn_abc);
        ivEmoji = v.findViewById(R.id.iv_emoji);
        ivTheme = v.findViewById(R.id.iv_theme);
        ivMic = v.findViewById(R.id.iv_mic);
        ivSett = v.findViewById(R.id.iv_sett);

        tvLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchLanguage();
            }
        });
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyArea.setVisibility(View.GONE);
                emojiPanel.setVisibility(View.VISIBLE);
                // Opening the panel always starts at the first category, smileys.
                showEmoji(0);
            }
        });
        btnAbc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiPanel.setVisibility(View.GONE);
                keyArea.setVisibility(View.VISIBLE);
            }
        });
        LinearLayout tabs = v.findViewById(R.id.emoji_tabs);
        for (int i = 0; i < EMOJI.length; i++) {
            // Copied into a final local so each click listener keeps its own category index.
            final int flag = i;
            // Tabs are matched to categories by child index, so the layout needs at least five
            // children; each tab shows its category's first emoji as its label.
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setText(EMOJI[i][0]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEmoji(flag);
                }
            });
        }
        ivTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_NEW_TASK is needed because a service, not an activity, starts
                // these screens.
                startActivity(new Intent(Evlario_HindiKeypad.this, Evlario_ThemeActivity.class)
                        .putExtra("fromKbd", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        ivSett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Evlario_HindiKeypad.this, Evlario_SettingActivity.class)
                        .putExtra("backflg", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        ivMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles voice input; the highlight then follows the service's own state.
                if (s2t.isRecording()) {
                    s2t.stopRec();
                } else {
                    s2t.startRec();
                }
                ivMic.setSelected(s2t.isRecording());
            }
        });
        return v;
    }

    /** Each opening reloads the saved language and look, so changes made meanwhile show now. */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Evlario_HindiUtils is refreshed before letters() reads its CurrentLang.
        Evlario_HindiUtils.setStaticVariable(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The label defaults to English when nothing is saved.
        tvLang.setText(prefs.getString("SelectedLangName", "English"));
        kv.setKeyboard(letters());
        // Each start shows the keys rather than the emoji panel.
        emojiPanel.setVisibility(View.GONE);
        keyArea.setVisibility(View.VISIBLE);
        applyLook();
        // Suggestions are computed at once for any text already before the cursor in the new
        // field.
        updateSuggestions();
    }

    Evlario_MyKeyBoard letters() {
        // CurrentLang 0 means Marathi; every other value gives the English qwerty layout.
        return Evlario_HindiUtils.CurrentLang == 0 ? marathi : qwerty;
    }

    void switchLanguage() {
        // Label and flag come from the old value: from 0 the label becomes English and the flag 1;
        // from any other value the label becomes मराठी and the flag 0.
        String name = Evlario_HindiUtils.CurrentLang == 0 ? "English" : "मराठी";
        Evlario_HindiUtils.CurrentLang = Evlario_HindiUtils.CurrentLang == 0 ? 1 : 0;
        // commit writes synchronously, so the new values are stored before the boot screen starts.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("SelectedLangName", name)
                .putInt("lang_flg", Evlario_HindiUtils.CurrentLang).commit();
        tvLang.setText(name);
        kv.setKeyboard(letters());
        // The suggestion words are the other language's now: load them again.
        Evlario_HindiUtils.dictionaryisLoad = false;
        startActivity(new Intent(this, Evlario_MarathiBootActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The look that the customize and theme screens save (their preview shows the same). */
    void applyLook() {
        Evlario_SPHelper sp = new Evlario_SPHelper(this);
        // Defaults when nothing is saved: white text, font index 0, both alphas 255, image
        // background on, black background colour.
        int color = sp.read("JNP_KEY_TEXT_COLOR", Color.WHITE);
        // The saved JNP_KEY_FONT_STYLE value indexes fontFromAsset, so it must stay within that
        // array.
        Typeface font = Typeface.createFromAsset(getAssets(), Evlario_HindiUtils.fontFromAsset[sp.read("JNP_KEY_FONT_STYLE", 0)]);
        kv.setLook(color, font, sp.read("JNP_KEY_ALPHA", 255), sp.read("JNP_KEY_BG_ALPHA", 255));
        tvLang.setTextColor(color);
        btnAbc.setTextColor(color);
        // SRC_IN paints each icon's opaque pixels in the text colour and keeps their shape.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        ivEmoji.setColorFilter(filter);
        ivTheme.setColorFilter(filter);
        ivMic.setColorFilter(filter);
        ivSett.setColorFilter(filter);
        if (sp.read("JNP_KEY_BG", true)) {
            // If the saved image is missing or unreadable, decodeFile returns null and the
            // previous background stays.
            Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
            if (bitmap != null) {
                root.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        } else {
            root.setBackgroundColor(sp.read("JNP_KEY_BG_COLOR", Color.BLACK));
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Read before any change, so each branch compares against the layout the key came from.
        Keyboard current = kv.getKeyboard();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // With no selected text, one code point before the cursor is removed; otherwise an
            // empty commit replaces the selection.
            if (TextUtils.isEmpty(getSelectedText(0))) {
                deleteSurroundingTextInCodePoints(1, 0);
            } else {
                commitText("", 1);
            }
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            if (current == qwerty) {
                // invalidateAllKeys redraws the keys so they show their shifted labels.
                qwerty.setShifted(!qwerty.isShifted());
                kv.invalidateAllKeys();
            } else {
                kv.setKeyboard(current == marathi ? marathiShift : marathi);
            }
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            // Mode change toggles between symbols and the current language's letters.
            kv.setKeyboard(current == symbols ? letters() : symbols);
        } else if (primaryCode == 10) {
            // Code 10 is Enter. The mask keeps the action bits and the no-enter-action flag, so a
            // field with IME_FLAG_NO_ENTER_ACTION matches none of the actions and gets a line
            // break. Example: a field whose imeOptions are IME_ACTION_SEARCH (3) performs search.
            int action = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            if (action == EditorInfo.IME_ACTION_GO || action == EditorInfo.IME_ACTION_SEARCH || action == EditorInfo.IME_ACTION_SEND
                    || action == EditorInfo.IME_ACTION_NEXT || action == EditorInfo.IME_ACTION_DONE) {
                performEditorAction(action);
            } else {
                commitText("\n", 1);
            }
        } else {
            // The key code is cast to a single char, so only codes within the 16-bit range map to
            // one character.
            String text = String.valueOf((char) primaryCode);
            // Shift holds for one letter.
            if (current == qwerty && qwerty.isShifted()) {
                text = text.toUpperCase();
                qwerty.setShifted(false);
                kv.invalidateAllKeys();
            } else if (current == marathiShift) {
                // A shifted Marathi key applies once, and the layout returns to unshifted marathi.
                kv.setKeyboard(marathi);
            }
            commitText(text, 1);
        }
        // Every key, delete and shift included, refreshes the suggestions.
        updateSuggestions();
    }

    /** The word being typed: the text before the cursor back to the last space or line break. */
    String typedWord() {
        CharSequence before = getTextBeforeCursor(50, 0);
        // A null from the editor counts as empty text.
        String text = before == null ? "" : before.toString();
        // With neither separator both lastIndexOf calls give -1, so max(-1, -1) + 1 = 0 and the
        // whole text counts. Example: "hello wor" gives "wor".
        return text.substring(Math.max(text.lastIndexOf(' '), text.lastIndexOf('\n')) + 1);
    }

    /** Fills the strip with the dictionary words that start with the typed word; the top bar shows while there are none. */
    void updateSuggestions() {
        // Matching ignores case and keeps at most 10 words in the list's order; an empty typed
        // word, as right after a space, ends the loop at once.
        String word = typedWord().toLowerCase();
        final ArrayList<String> words = new ArrayList<String>();
        for (int i = 0; i < Evlario_HindiUtils.SuggestionWords.size() && words.size() < 10 && !word.isEmpty(); i++) {
            if (Evlario_HindiUtils.SuggestionWords.get(i).toLowerCase().startsWith(word)) {
                words.add(Evlario_HindiUtils.SuggestionWords.get(i));
            }
        }
        // Old chips are removed first, so the strip shows only the current matches.
        hintStrip.removeAllViews();
        // The adapter only builds each chip view; the strip is a plain LinearLayout filled by
        // hand.
        Evlario_HindiHintAdapter adapter = new Evlario_HindiHintAdapter(this, words, Evlario_HindiUtils.selectedThemeNo,
                getResources().getDisplayMetrics().widthPixels);
        for (int i = 0; i < words.size(); i++) {
            final String suggestion = words.get(i);
            View item = adapter.getView(i, null, hintStrip);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the partly typed word, recomputed at tap time, and commits the full
                    // suggestion plus a space; that empties the typed word, so the refresh hides
                    // the strip.
                    deleteSurroundingText(typedWord().length(), 0);
                    commitText(suggestion + " ", 1);
                    updateSuggestions();
                }
            });
            hintStrip.addView(item);
        }
        // Exactly one of the strip and the top bar shows.
        hintScroll.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
        topBar.setVisibility(words.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void showEmoji(int flag) {
        ArrayList<String> names = new ArrayList<String>();
        for (String emoji : EMOJI[flag]) {
            // The name is "emoji_" plus the lowercase hex code point of the first character, so ❤
            // (U+2764) gives emoji_2764; any later code points do not change the name.
            names.add("emoji_" + Integer.toHexString(emoji.codePointAt(0)));
        }
        // The adapter gets the category index along with the names and the emoji themselves.
        emojiGrid.setAdapter(new Evlario_HindiEmojiAdapter(this, names, flag, EMOJI[flag]));
    }

    /**
     * Each commit method takes a position within its category's array; an index outside that array
     * throws ArrayIndexOutOfBoundsException.
     */
    public void commitSmiley(int position) {
        commitText(EMOJI[0][position], 1);
    }

    public void commitFlower(int position) {
        commitText(EMOJI[1][position], 1);
    }

    public void commitFood(int position) {
        commitText(EMOJI[2][position], 1);
    }

    public void commitCar(int position) {
        commitText(EMOJI[3][position], 1);
    }

    public void commitSymbol(int position) {
        commitText(EMOJI[4][position], 1);
    }

    @Override
    public void onRecStopped() {
        // Posted so the change runs on the view's UI thread, whatever thread the service calls
        // from.
        ivMic.post(new Runnable() {
            @Override
            public void run() {
                ivMic.setSelected(false);
            }
        });
    }

    /** The recognised text (the best of the results) goes into the editor. */
    @Override
    public void onResponseTextReceived(String[] result, JSONObject jsonObject, double[] subtitleTimes) {
        // Null or empty results commit nothing; only the first result is used.
        if (result != null && result.length > 0) {
            commitText(result[0], 1);
        }
    }

    @Override
    public void init(boolean isSuccess) {
    }
}
