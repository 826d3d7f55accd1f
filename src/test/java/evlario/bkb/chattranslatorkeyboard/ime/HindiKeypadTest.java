/*
 * Drives the keypad input method service through Robolectric the way a device would. open() builds
 * a host activity with an EditText, creates the service and its input view, binds the EditText's
 * input connection and starts input. boot() then runs the boot screens the keyboard launched until
 * the static dictionary flag reports that words are loaded. Taps go through onKey, using the codes
 * of the key found by its label on whichever keyboard the view currently shows. Assertions read
 * the EditText's text, the input view's children and the saved preferences, while setUp and
 * tearDown reset the static word state and start and stop a SpeechStandIn for the microphone.
 */
package evlario.bkb.chattranslatorkeyboard.ime;

import static evlario.bkb.chattranslatorkeyboard.Wait.idle;
import static evlario.bkb.chattranslatorkeyboard.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import evlario.bkb.chattranslatorkeyboard.Evlario_StartingActivity;
import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_MarathiBootActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_SettingActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_ThemeActivity;
import evlario.bkb.chattranslatorkeyboard.livai.SpeechStandIn;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

/** The keyboard bound to an EditText as a device binds it, then opened (onStartInputView). */
@RunWith(RobolectricTestRunner.class)
public class HindiKeypadTest {
    Application app;
    SharedPreferences prefs;
    EditText et;
    /**
     * Set by open(), so a test must call open() before it uses ime, view, et, keyboard() or tap().
     */
    Evlario_HindiKeypad ime;
    View view;
    /**
     * Created in setUp for every test, including tests that never use the microphone, so tearDown
     * can stop it unconditionally.
     */
    SpeechStandIn standIn;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A new process: no words loaded yet.
        Evlario_HindiUtils.dictionaryisLoad = false;
        Evlario_HindiUtils.SuggestionWords.clear();
        // The mic's service binds for real and registers with the stand-in speech service.
        standIn = new SpeechStandIn(app);
        // With library false, registers the keyboard's own speech service binder as the one the
        // mic's bind receives.
        SpeechStandIn.bindable(app, false);
    }

    @After
    public void tearDown() {
        // Ends the server process and clears the shadow audio source, so the next test's
        // SpeechStandIn starts with a new port and a new read position.
        standIn.stop();
    }

    /**
     * An imeOptions of 0 leaves a multi-line field, where enter (code 10) inserts a newline. Any
     * other value makes the field single-line with that action, so enter runs the editor action
     * instead, as the search test expects.
     */
    void open(int imeOptions) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        et = new EditText(a);
        if (imeOptions != 0) {
            et.setSingleLine();
            et.setImeOptions(imeOptions);
        }
        a.setContentView(et);
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills info with the field's options, so the same info object is
        // passed to startInput and onStartInputView below.
        InputConnection ic = et.onCreateInputConnection(info);
        // The order follows a real start: create the service, make and set its input view, bind
        // the connection, start input, and only then open the view.
        ime = Robolectric.buildService(Evlario_HindiKeypad.class).create().get();
        view = ime.onCreateInputView();
        ime.setInputView(view);
        InputMethod im = ime.onCreateInputMethodInterface();
        // The binding carries the EditText's connection with a null token and a uid and pid of 0,
        // so text the keyboard commits reaches et.
        im.bindInput(new InputBinding(ic, null, 0, 0));
        im.startInput(ic, info);
        ime.onStartInputView(info, false);
        idle();
        boot();
    }

    /** Runs the boot screens that the keyboard started, as Android would, until the words are loaded. */
    void boot() {
        // Drains every started activity. Each one must be the boot screen, and building it with
        // setup() runs its lifecycle. When none remain, the method waits on loaded.
        for (Intent boot; (boot = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(Evlario_MarathiBootActivity.class.getName(), boot.getComponent().getClassName());
            Robolectric.buildActivity(Evlario_MarathiBootActivity.class, boot).setup();
        }
        waitFor(loaded);
    }

    /**
     * Polled by waitFor; it reads the static flag afresh on each call, so it reports the moment
     * loading has set it.
     */
    final BooleanSupplier loaded = new BooleanSupplier() {
        public boolean getAsBoolean() {
            return Evlario_HindiUtils.dictionaryisLoad;
        }
    };

    String text() {
        return et.getText().toString();
    }

    Keyboard keyboard() {
        // Looked up on every call because the shown keyboard changes with mode change and language
        // switch; a Keyboard kept from earlier would list the wrong keys.
        return ((Evlario_KeyboardView) view.findViewById(R.id.keyboard)).getKeyboard();
    }

    /** Types the key whose label is given, as the keyboard view reports a tap on it. */
    void tap(String label) {
        // Takes the first key whose label matches. String.valueOf turns a null label into "null",
        // so icon-only keys never match a normal label. The key's first code is passed as the
        // primary code together with the full codes array, and a label missing from the current
        // layout fails with an AssertionError.
        for (Keyboard.Key k : keyboard().getKeys()) {
            if (label.equals(String.valueOf(k.label))) {
                ime.onKey(k.codes[0], k.codes);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void rowsFitANewKeyboardHeightAndTheLayoutsOwnHeightWithoutOne() {
        Evlario_MyKeyBoard resized = new Evlario_MyKeyBoard(app, R.xml.evlario_qwerty, 800, 0);
        resized.setkeyBoardHeight(400);
        Evlario_MyKeyBoard plain = new Evlario_MyKeyBoard(app, R.xml.evlario_qwerty);
        assertTrue(plain.getHeight() > 0);
        for (Evlario_MyKeyBoard kb : Arrays.asList(resized, plain)) {
            for (Keyboard.Key k : kb.getKeys()) {
                assertTrue(k.height > 0 && k.y + k.height <= kb.getHeight());
            }
        }
    }

    @Test
    public void typesLettersShiftDeleteAndEnter() {
        // Trace: h, i, shift, a gives hiA, and b stays lower case, so shift lasts one letter.
        // Delete drops b, code 10 adds a newline, and a mode change to the layout with 1 and back
        // to the one with q gives hiA, newline, 1, q.
        open(0);
        tap("h");
        tap("i");
        ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        assertTrue(keyboard().isShifted());
        tap("a");
        tap("b");
        assertEquals("hiAb", text());
        ime.onKey(Keyboard.KEYCODE_DELETE, null);
        ime.onKey(10, null);
        ime.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        tap("1");
        ime.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        tap("q");
        assertEquals("hiA\n1q", text());
    }

    @Test
    public void enterRunsTheEditorsActionAndDeleteTakesAWholeEmoji() {
        // Single-line with the search action, enter must pass IME_ACTION_SEARCH to the listener
        // and add nothing, leaving "a". Delete then empties the field, commitSmiley(0) adds one
        // emoji, and a single delete must remove all of it, leaving an empty string.
        open(EditorInfo.IME_ACTION_SEARCH);
        // A one-element array lets the anonymous listener record the action id, which it could not
        // do with a local int.
        final int[] action = {0};
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int id, KeyEvent e) {
                action[0] = id;
                return true;
            }
        });
        tap("a");
        ime.onKey(10, null);
        idle();
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
        assertEquals("a", text());
        ime.onKey(Keyboard.KEYCODE_DELETE, null);
        ime.commitSmiley(0);
        ime.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("", text());
    }

    @Test
    public void languageLabelSwitchesLayoutSavesItAndLoadsThatDictionary() {
        // English is saved with lang_flg 1 before open(), so the keyboard starts on the English
        // layout and its boot screen loads the English words.
        prefs.edit().putString("SelectedLangName", "English").putInt("lang_flg", 1).commit();
        open(0);
        // The keyboard's boot screen has loaded the saved language's words.
        assertTrue(Evlario_HindiUtils.SuggestionWords.contains("apple"));
        TextView lang = view.findViewById(R.id.tv_lang);
        assertEquals("English", lang.getText().toString());

        // A click switches English to मराठी, saving lang_flg 0 and setting CurrentLang to 0.
        // boot() runs any boot screen the switch started, after which the Marathi words must be
        // present.
        lang.performClick();
        assertEquals("मराठी", lang.getText().toString());
        assertEquals("मराठी", prefs.getString("SelectedLangName", null));
        assertEquals(0, prefs.getInt("lang_flg", -1));
        assertEquals(0, Evlario_HindiUtils.CurrentLang);
        boot();
        assertTrue(Evlario_HindiUtils.SuggestionWords.contains("आई"));
        // Trace on the Marathi layout: क, then shift, then आ and म must give कआम.
        tap("क");
        ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        tap("आ");
        tap("म");
        assertEquals("कआम", text());

        // A second click returns to English with lang_flg 1, and q, which exists on that layout,
        // is appended after the Marathi text.
        lang.performClick();
        assertEquals("English", prefs.getString("SelectedLangName", null));
        assertEquals(1, prefs.getInt("lang_flg", -1));
        tap("q");
        assertEquals("कआमq", text());
    }

    @Test
    public void suggestionReplacesTheTypedWord() {
        // Set up as EnableKeyboardActivity leaves it: English; home has loaded its own (Marathi) list.
        prefs.edit().putString("SelectedLangName", "English").putInt("lang_flg", 1).commit();
        // Makes this keyboard the default input method before the starting activity runs, then
        // waits for that activity's word loading.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(app, Evlario_HindiKeypad.class).flattenToShortString());
        Robolectric.buildActivity(Evlario_StartingActivity.class).setup();
        waitFor(loaded);
        // Drops the activities the starting screen launched, so that boot() inside open() sees
        // only what the keyboard starts and its class check holds.
        shadowOf(app).clearNextStartedActivities();
        open(0);
        LinearLayout strip = view.findViewById(R.id.hint_strip);
        View topBar = view.findViewById(R.id.top_bar);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        // Trace: i, space, b, l leaves bl as the word being typed. The strip must then hold two
        // suggestions, black being the second, and the top bar must be hidden. Clicking the first
        // suggestion replaces bl, giving "i blue " with a trailing space, and brings the top bar
        // back.
        tap("i");
        ime.onKey(' ', null);
        tap("b");
        tap("l");
        assertEquals(2, strip.getChildCount());
        assertEquals(View.GONE, topBar.getVisibility());
        assertEquals("black", ((TextView) strip.getChildAt(1).findViewById(R.id.hint_item)).getText().toString());
        strip.getChildAt(0).performClick();
        assertEquals("i blue ", text());
        assertEquals(View.VISIBLE, topBar.getVisibility());
    }

    @Test
    public void emojiPanelCommitsTheTappedEmoji() {
        open(0);
        View keys = view.findViewById(R.id.key_area);
        // The emoji icon hides the key area; btn_abc at the end must show it again.
        view.findViewById(R.id.iv_emoji).performClick();
        assertEquals(View.GONE, keys.getVisibility());
        GridView grid = view.findViewById(R.id.emoji_grid);
        List<String> typed = new ArrayList<>();
        LinearLayout tabs = view.findViewById(R.id.emoji_tabs);
        // Five tabs, flag 0 to 4. For each tab the adapter builds the grid item at position 1,
        // which gets a bare ACTION_UP touch at 0,0 that must commit its text. The shown text of
        // each item is collected, and the same five must appear in order in the field.
        for (int flag = 0; flag < 5; flag++) {
            tabs.getChildAt(flag).performClick();
            View item = grid.getAdapter().getView(1, null, grid);
            item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            typed.add(((TextView) item.findViewById(R.id.imageView1)).getText().toString());
        }
        assertEquals(Arrays.asList("😁", "🌹", "🍎", "🚕", "💛"), typed);
        assertEquals("😁🌹🍎🚕💛", text());
        view.findViewById(R.id.btn_abc).performClick();
        assertEquals(View.VISIBLE, keys.getVisibility());
    }

    @Test
    public void looksAsTheCustomizeScreenSaved() throws Exception {
        // Customize settings: red text at alpha 128, key alpha 100, font style 1, and no
        // background image but a blue background colour. Theme number 1 chooses the second entry
        // of the comma-separated textcolor list.
        prefs.edit().putInt("JNP_KEY_TEXT_COLOR", Color.RED).putInt("JNP_KEY_ALPHA", 128)
                .putInt("JNP_KEY_BG_ALPHA", 100).putInt("JNP_KEY_FONT_STYLE", 1)
                .putBoolean("JNP_KEY_BG", false).putInt("JNP_KEY_BG_COLOR", Color.BLUE).commit();
        app.getSharedPreferences(Evlario_HindiUtils.THEME_PREFS, 0).edit().putInt("theme_no", 1)
                .putString("textcolor", "#FFFFFF,#00FF00,").commit();
        open(0);
        // With JNP_KEY_BG false the view's background is the plain blue colour, and the language
        // label and the mic icon take the red text colour, the icon through an SRC_IN filter.
        assertEquals(Color.BLUE, ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(Color.RED, ((TextView) view.findViewById(R.id.tv_lang)).getCurrentTextColor());
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN),
                ((ImageView) view.findViewById(R.id.iv_mic)).getColorFilter());
        final List<Integer> textColors = new ArrayList<>();
        final List<Integer> keyColors = new ArrayList<>();
        // A Canvas subclass records the paint colour of each drawText and drawRect call, and
        // drawText also requires the paint to have a typeface. Only the first colour recorded of
        // each kind is checked.
        view.findViewById(R.id.keyboard).draw(new Canvas() {
            @Override
            public void drawText(String t, float x, float y, Paint p) {
                textColors.add(p.getColor());
                assertTrue(p.getTypeface() != null);
            }

            @Override
            public void drawRect(float l, float t, float r, float b, Paint p) {
                keyColors.add(p.getColor());
            }
        });
        // Text: red with alpha 128 from JNP_KEY_ALPHA gives argb(128, 255, 0, 0). Key rectangle:
        // alpha 100 from JNP_KEY_BG_ALPHA over 0x3A in each colour channel.
        assertEquals(Integer.valueOf(Color.argb(128, 255, 0, 0)), textColors.get(0));
        assertEquals(Integer.valueOf(Color.argb(100, 0x3A, 0x3A, 0x3A)), keyColors.get(0));
        // The suggestions take the chosen theme's text colour.
        tap("a");
        LinearLayout strip = view.findViewById(R.id.hint_strip);
        // Entry 1 of "#FFFFFF,#00FF00," is #00FF00, which equals Color.GREEN.
        assertEquals(Color.GREEN, ((TextView) strip.getChildAt(0).findViewById(R.id.hint_item)).getCurrentTextColor());

        // A background image of the theme screen shows the next time the keyboard opens.
        prefs.edit().putBoolean("JNP_KEY_BG", true).commit();
        // With JNP_KEY_BG now true, a 4x4 PNG saved as keyboard_image.png in the files dir must
        // become a BitmapDrawable background when onStartInputView runs again with restarting
        // true.
        FileOutputStream out = new FileOutputStream(app.getFilesDir() + "/keyboard_image.png");
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ime.onStartInputView(new EditorInfo(), true);
        assertTrue(view.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void topBarMicRecordsAndCommitsAndOpensThemeAndSettings() {
        // Granted before open() so that the mic click can start recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open(0);
        ImageView mic = view.findViewById(R.id.iv_mic);
        mic.performClick();
        assertTrue(ime.s2t.isRecording());
        assertTrue(mic.isSelected());
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return standIn.spoken;
            }
        });
        mic.performClick();
        assertFalse(ime.s2t.isRecording());
        assertFalse(mic.isSelected());
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return !text().isEmpty();
            }
        });
        assertEquals("hello world", text());

        // The theme and settings icons start their screens with the extras fromKbd and backflg set
        // to true. Each started intent is read off the application's queue in turn.
        view.findViewById(R.id.iv_theme).performClick();
        Intent theme = shadowOf(app).getNextStartedActivity();
        assertEquals(Evlario_ThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertTrue(theme.getBooleanExtra("fromKbd", false));
        view.findViewById(R.id.iv_sett).performClick();
        Intent sett = shadowOf(app).getNextStartedActivity();
        assertEquals(Evlario_SettingActivity.class.getName(), sett.getComponent().getClassName());
        assertTrue(sett.getBooleanExtra("backflg", false));
    }
}
