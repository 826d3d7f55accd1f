/*
 * Drives the dictionary screens through their own views, checking both what they show and the
 * history and favourite tables of Evlario_DatabaseHelper. setUp resets the shared
 * Evlario_Constant.words list and starts Evlario_LoadWords, waiting until the list holds 50 words,
 * so every test reads the same word set. Screens filter, load and refresh through the main looper.
 * The tests therefore use Wait.waitFor on rows read by rows(), which first lays each RecyclerView
 * out at phone size. Other helpers find fragment pages, build exact-row wait conditions and
 * simulate a pull to refresh, supplying the animation end Robolectric never draws.
 */
package evlario.bkb.chattranslatorkeyboard.dictinoary;

import static evlario.bkb.chattranslatorkeyboard.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.dictinoary.activity.Evlario_DictionaryActivity;
import evlario.bkb.chattranslatorkeyboard.dictinoary.activity.Evlario_DictionarySettingsActivity;
import evlario.bkb.chattranslatorkeyboard.dictinoary.activity.Evlario_SearchActivity;
import evlario.bkb.chattranslatorkeyboard.dictinoary.activity.Evlario_WordActivity;
import evlario.bkb.chattranslatorkeyboard.dictinoary.fragment.Evlario_FaviouriteFragment;
import evlario.bkb.chattranslatorkeyboard.dictinoary.fragment.Evlario_HistoryFragment;
import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_Constant;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DatabaseHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DateTimeHelper;

/** The English–Hindi dictionary screens, driven through their own views. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    /**
     * Opened on the same application context as the screens, so its reads see the rows they write.
     */
    private Evlario_DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        // A fresh empty list before the service runs, so the count the wait checks comes from this
        // load alone.
        Evlario_Constant.words = new ArrayList<>();
        Robolectric.buildService(Evlario_LoadWords.class).create();
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // Only exactly 50 words satisfies the wait; any other final count times out after
                // 30 seconds.
                return Evlario_Constant.words.size() == 50;
            }
        });
        db = new Evlario_DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void wordOfTheDayShowsTodaysWordSpeaksSharesAndKeepsFavourite() throws Exception {
        Activity a = Robolectric.buildActivity(Evlario_DictionaryActivity.class).setup().get();
        String english = text(a, R.id.tv_english), hindi = text(a, R.id.tv_hindi);
        // The day's word must be one of the loaded pairs; the assert message names the English
        // word if not.
        assertTrue(english, pairs().contains(english + "=" + hindi));
        assertEquals(Evlario_DateTimeHelper.getToday(Evlario_DateTimeHelper.DISPLAY_DATE_PATTERN), text(a, R.id.tv_date));

        a.findViewById(R.id.iv_speak).performClick();
        assertEquals(english, spoken());

        a.findViewById(R.id.iv_share).performClick();
        // The share tap starts a chooser whose EXTRA_INTENT carries the text to send.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For "apple" the text must contain "Evlario_Word : apple \nMeaning : " followed by its
        // Hindi.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Evlario_Word : " + english + " \nMeaning : " + hindi));

        a.findViewById(R.id.iv_copy).performClick();
        // On this screen iv_copy is the heart: selected once saved, with the word as the first
        // favourite row.
        assertTrue(a.findViewById(R.id.iv_copy).isSelected());
        assertEquals(english, db.getAllData(db.TABLE_FAVOURITE).get(0).getEnglish());

        // The same day shows the same word, and its heart remembers the favourite.
        Activity again = Robolectric.buildActivity(Evlario_DictionaryActivity.class).setup().get();
        assertEquals(english, text(again, R.id.tv_english));
        assertTrue(again.findViewById(R.id.iv_copy).isSelected());
    }

    @Test
    public void loadWordsFillsTheListOnlyOnce() {
        List<Evlario_Word> loaded = Evlario_Constant.words;
        // The loader's first word is apple.
        assertEquals("apple", loaded.get(0).getEnglish());
        Robolectric.buildService(Evlario_LoadWords.class).create();
        // A second service start keeps the very same list object, so a filled list is neither
        // replaced nor rebuilt.
        assertSame(loaded, Evlario_Constant.words);
    }

    @Test
    public void searchFiltersVoiceFillsQueryClearEmptiesAndOpeningAddsHistory() throws Exception {
        Activity a = Robolectric.buildActivity(Evlario_SearchActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_words);
        // "Wa" leaves only water; the match ignores case, as the uppercase "A" in the prefix test
        // also shows.
        type(a, "Wa");
        assertEquals(Arrays.asList("water"), rows(rv));
        // Android filters on its filter thread (Robolectric on this one): that step leaves the
        // shown list alone.
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        // Runs only the filtering step, on "b"; its result is never published, so the shown rows
        // stay the single water row.
        filtering.invoke(((Filterable) rv.getAdapter()).getFilter(), "b");
        assertEquals(1, rv.getAdapter().getItemCount());

        a.findViewById(R.id.iv_search).performClick();
        // The search icon clears the query, and shows() with no words waits for an empty list.
        waitFor(shows(rv));
        assertEquals("", text(a, R.id.et_search));

        a.findViewById(R.id.iv_speak).performClick();
        // Only the recogniser activity listens, not a second recogniser in this process too.
        assertNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
        Intent listen = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        // The recogniser is asked for English.
        assertEquals("en", listen.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Of the two candidates, only the first, "moon", fills the query.
        shadowOf(a).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("moon", "noon"))));
        assertEquals("moon", text(a, R.id.et_search));
        waitFor(shows(rv, "moon"));

        rv.getChildAt(0).performClick();
        // Tapping a row starts the word screen, which is built here from that same intent.
        Intent open = shadowOf(a).getNextStartedActivity();
        Activity word = Robolectric.buildActivity(Evlario_WordActivity.class, open).setup().get();
        assertEquals("moon", text(word, R.id.tv_word));
        assertEquals("चाँद", text(word, R.id.tv_meaning));
        // Opening records the word in history under its id, "9" for moon.
        assertEquals("9", db.getAllData(db.TABLE_HISTORY).get(0).getId());
    }

    @Test
    public void wordScreenShowsByDirectionSpeaksAndTogglesFavourite() {
        // lang false opens the Hindi-to-English direction, so the Hindi shows as both word and
        // title and the English as its meaning.
        Intent open = new Intent().putExtra("id", "2").putExtra("english", "water")
                .putExtra("hindi", "पानी").putExtra("lang", false);
        Activity a = Robolectric.buildActivity(Evlario_WordActivity.class, open).setup().get();
        assertEquals("पानी", text(a, R.id.tv_word));
        assertEquals("पानी", text(a, R.id.tv_word_title));
        assertEquals("water", text(a, R.id.tv_meaning));
        a.findViewById(R.id.iv_speak).performClick();
        // The spoken text follows the shown word, here the Hindi.
        assertEquals("पानी", spoken());

        View heart = a.findViewById(R.id.iv_favourite);
        heart.performClick();
        assertTrue(heart.isSelected());
        // The heart writes a favourite row keyed by the id "2".
        assertTrue(db.hasRecord("2", db.TABLE_FAVOURITE));

        // A new screen for the same intent starts with the heart already selected from the table;
        // tapping it again removes the row.
        View reopened = Robolectric.buildActivity(Evlario_WordActivity.class, open).setup().get().findViewById(R.id.iv_favourite);
        assertTrue(reopened.isSelected());
        reopened.performClick();
        assertFalse(reopened.isSelected());
        assertFalse(db.hasRecord("2", db.TABLE_FAVOURITE));
    }

    @Test
    public void historyAndFavouritePagesListOpenAndRemoveWords() throws Exception {
        // List rows 0 and 1, which the history page shows as apple then water, in that order.
        db.addRecord(Evlario_Constant.words.get(0), db.TABLE_HISTORY);
        db.addRecord(Evlario_Constant.words.get(1), db.TABLE_HISTORY);
        FragmentActivity a = Robolectric.buildActivity(Evlario_DictionaryActivity.class).setup().get();
        a.findViewById(R.id.iv_history).performClick();
        View page = page(a, Evlario_HistoryFragment.class);
        RecyclerView rv = page.findViewById(R.id.rv_words);
        waitFor(shows(rv, "apple", "water"));

        // Tapping the second row opens water on the word screen.
        rv.getChildAt(1).performClick();
        assertEquals("water", shadowOf(a).getNextStartedActivity().getStringExtra("english"));

        // Removing apple leaves water, and the empty message stays hidden while any row remains.
        rv.getChildAt(0).findViewById(R.id.frame_remove).performClick();
        assertEquals(Arrays.asList("water"), rows(rv));
        assertEquals(View.GONE, page.findViewById(R.id.tv_nodata).getVisibility());
        rv.getChildAt(0).findViewById(R.id.frame_remove).performClick();
        // Removing the last row shows the empty message.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_nodata).getVisibility());
        assertEquals("No history yet", text(page, R.id.tv_nodata));
        assertTrue(db.getAllData(db.TABLE_HISTORY).isEmpty());

        // The favourite page lists and removes from its own table.
        db.addRecord(Evlario_Constant.words.get(2), db.TABLE_FAVOURITE);
        // The tab icon is selected together with its page.
        a.findViewById(R.id.iv_favourite).performClick();
        assertTrue(a.findViewById(R.id.iv_favourite).isSelected());
        View fav = page(a, Evlario_FaviouriteFragment.class);
        RecyclerView favRows = fav.findViewById(R.id.rv_words);
        // The list's third word, book, is the favourite page's only row.
        waitFor(shows(favRows, "book"));
        favRows.getChildAt(0).findViewById(R.id.frame_remove).performClick();
        assertEquals("No favourite words yet", text(fav, R.id.tv_nodata));
        assertEquals(View.VISIBLE, fav.findViewById(R.id.tv_nodata).getVisibility());
        assertTrue(db.getAllData(db.TABLE_FAVOURITE).isEmpty());
    }

    @Test
    public void settingsClearOnlyAfterYes() {
        // The same word goes into both tables, so each Yes can be shown to clear only its own
        // table.
        db.addRecord(Evlario_Constant.words.get(0), db.TABLE_HISTORY);
        db.addRecord(Evlario_Constant.words.get(0), db.TABLE_FAVOURITE);
        Activity a = Robolectric.buildActivity(Evlario_DictionarySettingsActivity.class).setup().get();

        a.findViewById(R.id.linear_history).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message is read from inside its linear_main view.
        assertEquals("Delete all history?", text(dialog.findViewById(R.id.linear_main), R.id.tv_message));
        // No closes the dialog and keeps the history row.
        dialog.findViewById(R.id.iv_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, db.getAllData(db.TABLE_HISTORY).size());

        a.findViewById(R.id.linear_fav).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete all favourite words?", text(dialog.findViewById(R.id.linear_main), R.id.tv_message));
        dialog.findViewById(R.id.iv_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(db.getAllData(db.TABLE_FAVOURITE).isEmpty());
        // Yes on favourites leaves history untouched.
        assertEquals(1, db.getAllData(db.TABLE_HISTORY).size());

        a.findViewById(R.id.linear_history).performClick();
        // Only a Yes on the history dialog empties history.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_yes).performClick();
        assertTrue(db.getAllData(db.TABLE_HISTORY).isEmpty());
    }

    // ---- search, history and favourites rules ----

    @Test
    public void prefixFilterWorksInBothDirectionsAndANewSearchStartsInEnglish() throws Exception {
        Activity a = Robolectric.buildActivity(Evlario_SearchActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_words);
        // "a" begins only "apple"; water, star, father... hold it inside.
        type(a, "A");
        // The match is by prefix: only apple starts with "a", in any case.
        assertEquals(Arrays.asList("apple"), rows(rv));
        // Switching direction clears the query and the rows.
        a.findViewById(R.id.iv_switch).performClick();
        waitFor(shows(rv));
        // "का" begins काला and sits inside आकाश.
        type(a, "का");
        assertEquals(Arrays.asList("काला"), rows(rv));
        // The Hindi-side match opens with lang false and its English meaning, black.
        rv.getChildAt(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertFalse(open.getBooleanExtra("lang", true));
        assertEquals("black", open.getStringExtra("english"));

        // A new search screen starts in English again, so "a" once more matches only apple.
        Activity next = Robolectric.buildActivity(Evlario_SearchActivity.class).setup().get();
        type(next, "a");
        assertEquals(Arrays.asList("apple"), rows(next.findViewById(R.id.rv_words)));
    }

    @Test
    public void openingAWordTwiceKeepsOneHistoryRow() throws Exception {
        Activity a = Robolectric.buildActivity(Evlario_SearchActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_words);
        type(a, "sun");
        rv.getChildAt(0).performClick();
        // The same word is opened twice.
        rv.getChildAt(0).performClick();
        assertEquals(1, db.getAllData(db.TABLE_HISTORY).size());
    }

    @Test
    public void historyRefreshAfterClearingShowsNoOldRows() throws Exception {
        db.addRecord(Evlario_Constant.words.get(0), db.TABLE_HISTORY);
        FragmentActivity a = Robolectric.buildActivity(Evlario_DictionaryActivity.class).setup().get();
        a.findViewById(R.id.iv_history).performClick();
        View page = page(a, Evlario_HistoryFragment.class);
        RecyclerView rv = page.findViewById(R.id.rv_words);
        waitFor(shows(rv, "apple"));

        // The table is cleared behind the page's back, so only a refresh can show the change.
        db.deleteAll(db.TABLE_HISTORY);
        pull(page.findViewById(R.id.swipe_refresh_layout));
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return page.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE;
            }
        });
        // No old row remains after the refresh.
        assertEquals(Arrays.asList(), rows(rv));
    }

    // ---- helpers ----

    private static String spoken() {
        // The last text given to the most recently created TextToSpeech.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private static String text(Object root, int id) {
        // root may be an Activity or any View, such as a list row, page or dialog part.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static List<String> pairs() {
        List<String> out = new ArrayList<>();
        // Each word as "english=hindi", the same form the word-of-the-day test builds from the
        // screen.
        for (Evlario_Word w : Evlario_Constant.words) out.add(w.getEnglish() + "=" + w.getHindi());
        return out;
    }

    /**
     * Waits for at least one row, so it suits only queries with a match; a query matching nothing
     * times out.
     */
    private static void type(Activity a, String query) throws Exception {
        ((EditText) a.findViewById(R.id.et_search)).setText(query);
        RecyclerView rv = a.findViewById(R.id.rv_words);
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return !rows(rv).isEmpty();
            }
        });
    }

    private static View page(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first fragment of the given class.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    private static BooleanSupplier shows(final RecyclerView rv, final String... words) {
        return new BooleanSupplier() {
            public boolean getAsBoolean() {
                // Matches the exact rows in order; passing no words waits for an empty list.
                return rows(rv).equals(Arrays.asList(words));
            }
        };
    }

    /** Lays the list out as the screen would and reads its rows. */
    private static List<String> rows(RecyclerView rv) {
        // Measuring and laying out at 1080 by 1920 lets the RecyclerView create child rows for its
        // current data; only rows that fit that height are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        // A hidden list counts as having no rows.
        if (rv.getVisibility() != View.VISIBLE) return out;
        for (int i = 0; i < rv.getChildCount(); i++) out.add(text(rv.getChildAt(i), R.id.word));
        return out;
    }

    /** A finger dragged down the list, as a user pulls to refresh. */
    private static void pull(View swipe) throws Exception {
        // Down at y 50, then moves every 100 px from 100 to 1000, each stamped y milliseconds
        // after the start, then up at 1000 at 1100 ms.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 1000; y += 100) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        // The spinner calls the refresh listener when its animation ends on a drawn frame;
        // Robolectric draws none, so that end is given here.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        ViewGroup g = (ViewGroup) swipe;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof android.widget.ImageView) end.invoke(g.getChildAt(i));
        }
    }
}
