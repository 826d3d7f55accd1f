/*
 * Runs the translator, text-to-speech and language settings screens against a local Python stub
 * server. The stub starts once per class, and its port is read from its output. Before each test,
 * both translation base URLs are written to the default preferences and
 * Evlario_HindiUtils.setStaticVariable is called. The translate and speak helpers type, tap, then
 * wait on the main looper for a result or a new toast. Tests then assert on the final text, the
 * spoken words or the voice locale.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import static evlario.bkb.chattranslatorkeyboard.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import evlario.bkb.chattranslatorkeyboard.Evlario_StartingActivity;
import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Translator, text to speech and the settings screen against stubs/translate/server.py. */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
    /**
     * Shared by every test in the class; started by startStub and destroyed by stopStub.
     */
    private static Process server;
    private static String base;

    @BeforeClass
    public static void startStub() throws Exception {
        // stderr is inherited so the stub's errors appear in the test output; only stdout is read
        // here.
        server = new ProcessBuilder("python3", "stubs/translate/server.py", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        base = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopStub() {
        server.destroy();
    }

    @Before
    public void pointAtStub() {
        // Runs before every test, which also undoes the closed-port address one test switches to
        // partway through.
        pointAt(base);
    }

    private static void pointAt(String host) {
        // Both services get the same host with their own paths, so whichever the app calls reaches
        // the stub. commit stores synchronously, so the values are in place before the next call.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mymemory_base_url", host + "/api/get")
                .putString("yandex_base_url", host + "/api/v1.5/tr.json/translate").commit();
        // As home does when it starts.
        Evlario_HindiUtils.setStaticVariable(RuntimeEnvironment.getApplication());
    }

    private static String closedPort() throws Exception {
        // Binds a free loopback port and closes it at once, leaving an address where this process
        // listens on nothing; the test expects the busy-server toast there.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        s.close();
        return "http://127.0.0.1:" + s.getLocalPort();
    }

    /**
     * On a phone in touch mode, types into the translator, its field never touched, taps Translate
     * and waits for the answer or a toast.
     */
    private static TextView translate(String text) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity a = Robolectric.buildActivity(Evlario_TranslatorActivity.class).setup().get();
        // Robolectric's getCurrentFocus knows only what it is told: tell it what Android's reads.
        shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
        ((EditText) a.findViewById(R.id.InputText)).setText(text);
        // Counted before the tap, so the wait ends only on a toast raised by this request and not
        // on one left by an earlier step.
        final int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.TranslateButton).performClick();
        final TextView out = a.findViewById(R.id.OutputText);
        // The request runs off the main thread: the tap returns before any answer is shown.
        assertEquals("", out.getText().toString());
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // Either answer text or any new toast ends the wait, so a failed request returns
                // with OutputText still empty, as the unreachable-server test checks.
                return out.length() > 0 || ShadowToast.shownToastCount() != toasts;
            }
        });
        return out;
    }

    /** Types into the TTS screen, taps speak and waits for speech or a toast. */
    private static ShadowTextToSpeech speak(Activity tts, String text) {
        ((EditText) tts.findViewById(R.id.et_word)).setText(text);
        // As in translate(), the count taken before the tap lets the wait notice a new toast.
        final int toasts = ShadowToast.shownToastCount();
        tts.findViewById(R.id.iv_speak).performClick();
        // The screen created its TextToSpeech when built, so the last instance is the one this tap
        // speaks with.
        final ShadowTextToSpeech s = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // Speech or a new toast ends the wait, so a failure returns a shadow whose last
                // spoken text is still null.
                return s.getLastSpokenText() != null || ShadowToast.shownToastCount() != toasts;
            }
        });
        return s;
    }

    private static Activity tts() {
        return Robolectric.buildActivity(Evlario_TTSActivity.class).setup().get();
    }

    @Test
    public void translatorShowsHindiOfTypedSentence() {
        // The expected Hindi is the stub's answer for this sentence; the helper has already waited
        // for it to appear.
        assertEquals("अच्छा सुबह, मेरा दोस्त", translate("Good morning, my friend").getText().toString());
    }

    @Test
    public void ttsSpeaksTranslationInDefaultMarathi() {
        Activity a = tts();
        // With no choice saved in the settings screen, the shown target is Marathi.
        assertEquals("Marathi", ((TextView) a.findViewById(R.id.tv_toLang)).getText().toString());
        // An English sentence (spaces, punctuation) is sent as English, and spoken without escapes.
        ShadowTextToSpeech s = speak(a, "Good morning, friend / yes!");
        assertEquals("चांगले सकाळ, मित्र / होय!", s.getLastSpokenText());
        // The Marathi text is spoken with the mr-IN voice.
        assertEquals(new Locale("mr", "IN"), s.getCurrentLanguage());
    }

    @Test
    public void settingsChoiceFromHomeReachesTts() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        Activity home = Robolectric.buildActivity(Evlario_StartingActivity.class).setup().get();
        // Drops whatever home started while being created, so the next started activity is the one
        // the settings icon opens.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.iv_settings).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(Evlario_SettingActivity.class, open).setup().get();
        ListView list = settings.findViewById(R.id.lv_languages);
        // The checked row on a fresh start; tapping row 28 then makes the TTS screen below show
        // Gujarati and speak with gu-IN.
        assertEquals(56, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(28);
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
        // Opened from home without backflg, the back button only finishes; in the keyboard case of
        // the last test, back also moves the task back.
        assertFalse(shadowOf(settings).isTaskMovedToBack());

        Activity a = tts();
        assertEquals("Gujarati", ((TextView) a.findViewById(R.id.tv_toLang)).getText().toString());
        ShadowTextToSpeech s = speak(a, "hello friend");
        assertEquals("નમસ્તે મિત્ર", s.getLastSpokenText());
        assertEquals(new Locale("gu", "IN"), s.getCurrentLanguage());
    }

    @Test
    public void emptyInputAndUnreachableServerGiveTheirMessages() throws Exception {
        Activity a = tts();
        // Empty input never reaches the stub: nothing is spoken and only the please_write toast
        // appears.
        assertNull(speak(a, "").getLastSpokenText());
        assertEquals(a.getString(R.string.please_write), ShadowToast.getTextOfLatestToast());

        // Repoints both services at the closed port, after which neither the TTS screen nor the
        // translator may produce a result.
        pointAt(closedPort());
        assertNull(speak(a, "hello").getLastSpokenText());
        assertEquals("Server is Busy Try Later", ShadowToast.getTextOfLatestToast());
        // translate() returns here on the toast, and the output field stays empty.
        assertEquals("", translate("hello").getText().toString());
    }

    @Test
    public void nonLatinTextIsTranslatedFromHindi() {
        // Devanagari input also gets the stub's answer spoken.
        assertEquals("नमस्कार", speak(tts(), "नमस्ते").getLastSpokenText());
    }

    @Test
    public void radioRowsChooseTheVoiceAndShowWhichIsChosen() {
        Activity a = tts();
        ImageView eng = a.findViewById(R.id.iv_eng), mr = a.findViewById(R.id.iv_mr);
        // Read before any tap; both voice changes below are made on this same engine.
        ShadowTextToSpeech s = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The mr row sets the voice to hi-IN, not mr-IN.
        a.findViewById(R.id.linear_mr).performClick();
        assertEquals(new Locale("hi", "IN"), s.getCurrentLanguage());
        assertTrue(mr.isSelected() && !eng.isSelected());
        // getCurrent resolves the state-list drawable, so the selected flag alone swaps the on and
        // off radio images.
        assertEquals(R.drawable.tts_radio_on, shadowOf(mr.getDrawable().getCurrent()).getCreatedFromResId());
        assertEquals(R.drawable.tts_radio_off, shadowOf(eng.getDrawable().getCurrent()).getCreatedFromResId());
        a.findViewById(R.id.linear_eng).performClick();
        assertEquals(Locale.US, s.getCurrentLanguage());
        assertTrue(eng.isSelected() && !mr.isSelected());
    }

    @Test
    public void keyboardSettingsShowsSavedChoiceAndReturnsToTypedApp() {
        // The saved "to" value 32 must reappear as the list's checked row.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("to", 32).commit();
        // backflg marks the screen as opened from the keyboard, which changes what back does.
        Intent fromKeyboard = new Intent(RuntimeEnvironment.getApplication(), Evlario_SettingActivity.class)
                .putExtra("backflg", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity settings = Robolectric.buildActivity(Evlario_SettingActivity.class, fromKeyboard).setup().get();
        assertEquals(32, ((ListView) settings.findViewById(R.id.lv_languages)).getCheckedItemPosition());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Unlike the path from home, back here also moves the task back.
        assertTrue(shadowOf(settings).isTaskMovedToBack());
    }
}
