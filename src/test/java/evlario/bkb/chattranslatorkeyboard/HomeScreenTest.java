/*
 * Robolectric tests of the home screen, Evlario_StartingActivity: its info panel, share, rate,
 * privacy page, "more" card and tiles. Each tap goes through click(), which runs the main looper
 * and returns the next activity the home started. A test therefore checks the intent without
 * opening the target screen, except for the privacy page, which it builds. startHome sets another
 * package's keyboard as the system default, and it discards the first activity the home starts, so
 * every test starts from a clean queue.
 */
package evlario.bkb.chattranslatorkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import evlario.bkb.chattranslatorkeyboard.activity.Evlario_CustomizeActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_PreviewActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_PrivacyPolicyActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_SettingActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_TTSActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_ThemeActivity;
import evlario.bkb.chattranslatorkeyboard.activity.Evlario_TranslatorActivity;
import evlario.bkb.chattranslatorkeyboard.dictinoary.activity.Evlario_DictionaryActivity;
import evlario.bkb.chattranslatorkeyboard.sample.Evlario_SampleExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Evlario_StartingActivity home;
    private ShadowActivity shadow;

    @Before
    public void startHome() {
        // The default input method belongs to another package, as on a device where this keyboard
        // has not yet been picked.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        home = Robolectric.buildActivity(Evlario_StartingActivity.class).setup().get();
        shadow = shadowOf(home);
        shadow.getNextStartedActivity(); // the enable-keyboard screen a new user gets
    }

    /**
     * Returns null when the tap starts nothing. Idling the looper first lets work the click posts
     * run before the check.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void infoButtonExpandsAndCollapsesThePanel() {
        View share = home.findViewById(R.id.iv_info_share);
        click(R.id.frame_play);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_pp).getVisibility());
        click(R.id.frame_play);
        assertEquals(View.GONE, share.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_pp).getVisibility());
    }

    @Test
    public void shareOpensChooserAndRateOpensStorePage() {
        // Sharing is wrapped in a chooser whose inner send intent carries the package name in its
        // text. Rating opens the market: URI for the same package.
        Intent chooser = click(R.id.frame_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));

        Intent rate = click(R.id.iv_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
    }

    @Test
    public void privacyPolicyLoadsItsAssetPage() throws Exception {
        // Builds the privacy screen from the home's own intent. The asset is then opened by the
        // path taken from the loaded URL, which throws if no such asset exists, and the space in
        // the file name stays unencoded.
        Intent privacy = click(R.id.frame_pp);
        assertEquals(Evlario_PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        Evlario_PrivacyPolicyActivity page = Robolectric.buildActivity(Evlario_PrivacyPolicyActivity.class, privacy).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.wv_privacy_policy)).getLastLoadedUrl();
        assertEquals("file:///android_asset/Evlario Privacy Policy.html", url);
        page.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void moreShowsTheCardAndASecondTapClosesIt() {
        // A tap on the card's privacy row must open the privacy screen and close the card. A
        // second tap on imgMore while the card is showing must also close it.
        click(R.id.imgMore);
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(card.isShowing());
        card.getContentView().findViewById(R.id.lay_privacy).performClick();
        assertEquals(Evlario_PrivacyPolicyActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(card.isShowing());

        click(R.id.imgMore);
        card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(R.id.imgMore);
        assertFalse(card.isShowing());

        // Closed by back or an outside tap, it opens again with one tap.
        click(R.id.imgMore);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(R.id.imgMore);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void eachTileOpensItsScreen() {
        // The two arrays are parallel and matched by index, so a new tile needs its screen at the
        // same position.
        int[] tiles = {R.id.iv_theme, R.id.iv_preview, R.id.iv_settings, R.id.iv_dictionary,
                R.id.iv_translator, R.id.iv_tts, R.id.iv_customize};
        Class<?>[] screens = {Evlario_ThemeActivity.class, Evlario_PreviewActivity.class,
                Evlario_SettingActivity.class, Evlario_DictionaryActivity.class,
                Evlario_TranslatorActivity.class, Evlario_TTSActivity.class, Evlario_CustomizeActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(screens[i].getName(), click(tiles[i]).getComponent().getClassName());
        }
        // Called with a null view, so onClickShow must start the sample screen without touching
        // its argument.
        home.onClickShow(null);
        assertEquals(Evlario_SampleExampleActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
