package evlario.bkb.chattranslatorkeyboard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import evlario.bkb.chattranslatorkeyboard.Evlario_StartingActivity;
import evlario.bkb.chattranslatorkeyboard.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Locale;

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
    private static Process server;
    private static String base;

    @BeforeClass
    public static void startStub() throws Exception {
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
        pointAt(base);
    }

    private static void pointAt(String host) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mymemory_base_url", host + "/api/get")
                .putString("yandex_base_url", host + "/api/v1.5/tr.json/translate").commit();
    }

    private static String closedPort() throws Exception {
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        s.close();
        return "http://127.0.0.1:" + s.getLocalPort();
    }

    private static TextView translate(String text) {
        Activity a = Robolectric.buildActivity(Evlario_TranslatorActivity.class).setup().get();
        EditText in = a.findViewById(R.id.InputText);
        in.setText(text);
        shadowOf(a).setCurrentFocus(in);
        a.findViewById(R.id.TranslateButton).performClick();
        return a.findViewById(R.id.OutputText);
    }

    /** Types into the TTS screen, taps speak and waits for speech or a toast. */
    private static ShadowTextToSpeech speak(Activity tts, String text) throws Exception {
        ((EditText) tts.findViewById(R.id.et_word)).setText(text);
        int toasts = ShadowToast.shownToastCount();
        tts.findViewById(R.id.iv_speak).performClick();
        ShadowTextToSpeech s = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        for (int i = 0; i < 100 && s.getLastSpokenText() == null && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return s;
    }

    private static Activity tts() {
        return Robolectric.buildActivity(Evlario_TTSActivity.class).setup().get();
    }

    @Test
    public void translatorShowsHindiOfTypedSentence() {
        assertEquals("अच्छा सुबह, मेरा दोस्त", translate("Good morning, my friend").getText().toString());
    }

    @Test
    public void ttsSpeaksTranslationInDefaultMarathi() throws Exception {
        Activity a = tts();
        assertEquals("Marathi", ((TextView) a.findViewById(R.id.tv_toLang)).getText().toString());
        // An English sentence (spaces, punctuation) is sent as English.
        ShadowTextToSpeech s = speak(a, "Good morning, friend!");
        assertEquals("चांगले सकाळ, मित्र!", s.getLastSpokenText());
        assertEquals(new Locale("mr", "IN"), s.getCurrentLanguage());
    }

    @Test
    public void settingsChoiceFromHomeReachesTts() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        Activity home = Robolectric.buildActivity(Evlario_StartingActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.iv_settings).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(Evlario_SettingActivity.class, open).setup().get();
        ListView list = settings.findViewById(R.id.lv_languages);
        assertEquals(56, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(28);
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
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
        assertNull(speak(a, "").getLastSpokenText());
        assertEquals(a.getString(R.string.please_write), ShadowToast.getTextOfLatestToast());

        pointAt(closedPort());
        assertNull(speak(a, "hello").getLastSpokenText());
        assertEquals("Server is Busy Try Later", ShadowToast.getTextOfLatestToast());
        assertEquals("", translate("hello").getText().toString());
    }

    @Test
    public void nonLatinTextIsTranslatedFromHindi() throws Exception {
        assertEquals("नमस्कार", speak(tts(), "नमस्ते").getLastSpokenText());
    }

    @Test
    public void radioRowsChooseTheVoiceAndShowWhichIsChosen() {
        Activity a = tts();
        ImageView eng = a.findViewById(R.id.iv_eng), mr = a.findViewById(R.id.iv_mr);
        ShadowTextToSpeech s = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        a.findViewById(R.id.linear_mr).performClick();
        assertEquals(new Locale("hi", "IN"), s.getCurrentLanguage());
        assertTrue(mr.isSelected() && !eng.isSelected());
        assertEquals(R.drawable.tts_radio_on, shadowOf(mr.getDrawable().getCurrent()).getCreatedFromResId());
        assertEquals(R.drawable.tts_radio_off, shadowOf(eng.getDrawable().getCurrent()).getCreatedFromResId());
        a.findViewById(R.id.linear_eng).performClick();
        assertEquals(Locale.US, s.getCurrentLanguage());
        assertTrue(eng.isSelected() && !mr.isSelected());
    }

    @Test
    public void keyboardSettingsShowsSavedChoiceAndReturnsToTypedApp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("to", 32).commit();
        Intent fromKeyboard = new Intent(RuntimeEnvironment.getApplication(), Evlario_SettingActivity.class)
                .putExtra("backflg", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity settings = Robolectric.buildActivity(Evlario_SettingActivity.class, fromKeyboard).setup().get();
        assertEquals(32, ((ListView) settings.findViewById(R.id.lv_languages)).getCheckedItemPosition());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertTrue(shadowOf(settings).isTaskMovedToBack());
    }
}
