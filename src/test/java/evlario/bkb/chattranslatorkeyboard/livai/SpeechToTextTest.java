/*
 * Runs two dictation screens against the SpeechStandIn server and its fed microphone: the
 * library's Speech2TextIntent and Evlario_Speech2TextIntent. start() registers the matching speech
 * service binder and then builds the screen. The tests poll its status text, which moves from
 * Please wait... to Listening... and, after the record button is pressed, to Recognising..., until
 * the screen finishes with its result. Registration saves a user id under s2t_pref_app_user_ID,
 * where -1 means none, and tests make it fail by pointing s2t_pref_base_url at a closed port or
 * another server.
 */
package evlario.bkb.chattranslatorkeyboard.livai;

import static evlario.bkb.chattranslatorkeyboard.Wait.idle;
import static evlario.bkb.chattranslatorkeyboard.Wait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ai.liv.s2tlibrary.S2TUtils;
import ai.liv.s2tlibrary.Speech2TextIntent;
import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.sample.Evlario_SampleExampleActivity;

/** Dictation against the stand-in speech service (SpeechStandIn) on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SpeechToTextTest {
    /**
     * The status text the tests expect after a refused permission, a failed registration request,
     * and a registration answer that has no user id.
     */
    private static final String ERROR = "Please Check Your internet connection, App's Permissions or restart the app";
    /**
     * JUnit makes a new test class instance for each test, so this field is read once per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SpeechStandIn standIn;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server and microphone. The constructor also saves the server's
        // URL as s2t_pref_base_url, which some tests overwrite.
        standIn = new SpeechStandIn(app);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void dictationReachesSampleScreenAndClipboard() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity sample = Robolectric.buildActivity(Evlario_SampleExampleActivity.class).setup().get();
        sample.findViewById(R.id.sample_dictate).performClick();
        ShadowActivity.IntentForResult started = shadowOf(sample).getNextStartedActivityForResult();
        assertEquals(Evlario_Speech2TextIntent.class.getName(), started.intent.getComponent().getClassName());

        Activity dictation = dictate(Evlario_Speech2TextIntent.class, started.intent);
        sendResult(sample, started.intent, dictation);

        assertEquals("hello world", text(sample, R.id.sample_dictated_text));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void libraryActivityReturnsWordsAndIntentToCaller() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent request = new Intent(app, Speech2TextIntent.class)
                .putExtra(Speech2TextIntent.INTENT, Speech2TextIntent.INTENT_ENABLE);
        Activity dictation = dictate(Speech2TextIntent.class, request);

        assertEquals(Activity.RESULT_OK, shadowOf(dictation).getResultCode());
        Intent result = shadowOf(dictation).getResultIntent();
        assertArrayEquals(new String[]{"hello world"}, result.getStringArrayExtra("resultList"));
        Bundle intent = result.getBundleExtra("intent");
        assertEquals("hello", intent.getString("action"));
        assertEquals("world", intent.getString("object"));
    }

    @Test
    public void firstUseRegistersUserIdAndLaterUseKeepsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity first = start(Evlario_Speech2TextIntent.class, new Intent(app, Evlario_Speech2TextIntent.class));
        waitFor(listening(first));
        int userId = S2TUtils.getFromSharedPref(app, "s2t_pref_app_user_ID", -1);
        assertEquals(1, userId);
        first.findViewById(R.id.s2t_recordbutton).performClick();

        Activity later = start(Evlario_Speech2TextIntent.class, new Intent(app, Evlario_Speech2TextIntent.class));
        assertEquals("Listening...", status(later)); // recording at once, no registration
        later.findViewById(R.id.s2t_recordbutton).performClick();
    }

    @Test
    public void refusedPermissionShowsError() {
        Activity dictation = start(Evlario_Speech2TextIntent.class, new Intent(app, Evlario_Speech2TextIntent.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(dictation).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);

        dictation.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(ERROR, status(dictation));
        assertEquals(-1, S2TUtils.getFromSharedPref(app, "s2t_pref_app_user_ID", -1));
    }

    @Test
    public void failedRegistrationShowsErrorAndNextBindRetries() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening on it,
        // so the registration request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        S2TUtils.saveToSharedPref(app, "s2t_pref_base_url", "http://127.0.0.1:" + closedPort + "/transcription_api/");
        Activity first = start(Speech2TextIntent.class, new Intent(app, Speech2TextIntent.class));
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return ERROR.equals(status(first));
            }
        });
        assertEquals(-1, S2TUtils.getFromSharedPref(app, "s2t_pref_app_user_ID", -1));

        S2TUtils.saveToSharedPref(app, "s2t_pref_base_url", standIn.baseUrl);
        Activity again = start(Speech2TextIntent.class, new Intent(app, Speech2TextIntent.class));
        waitFor(listening(again));
        assertEquals(1, S2TUtils.getFromSharedPref(app, "s2t_pref_app_user_ID", -1));
        again.findViewById(R.id.s2t_recordbutton).performClick();
    }

    @Test
    public void registrationAnswerWithoutUserIdShowsOnlyTheError() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A loopback server that answers every path with status 201 and the two-byte body {}, so
        // registration succeeds at the HTTP level but carries no user id.
        HttpServer noUserId = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noUserId.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(201, 2);
                exchange.getResponseBody().write("{}".getBytes());
                exchange.close();
            }
        });
        noUserId.start();
        try {
            S2TUtils.saveToSharedPref(app, "s2t_pref_base_url", "http://127.0.0.1:" + noUserId.getAddress().getPort() + "/transcription_api/");
            // Both screens are checked against the same server. Waiting until the status leaves
            // Please wait... and then expecting ERROR means neither screen may go on to
            // Listening..., and the id stays -1 for both.
            for (Class<? extends Activity> screen : Arrays.asList(Speech2TextIntent.class, Evlario_Speech2TextIntent.class)) {
                final Activity dictation = start(screen, new Intent(app, screen));
                waitFor(new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        return !"Please wait...".equals(status(dictation));
                    }
                });
                assertEquals(ERROR, status(dictation));
                assertEquals(-1, S2TUtils.getFromSharedPref(app, "s2t_pref_app_user_ID", -1));
            }
        } finally {
            // stop(0) closes the server with no grace delay, and the finally block does this even
            // when an assertion fails.
            noUserId.stop(0);
        }
    }

    @Test
    public void failedRecognitionReturnsNoResultsAndSampleShowsError() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity sample = Robolectric.buildActivity(Evlario_SampleExampleActivity.class).setup().get();
        sample.findViewById(R.id.sample_dictate).performClick();
        ShadowActivity.IntentForResult started = shadowOf(sample).getNextStartedActivityForResult();
        Activity dictation = start(Evlario_Speech2TextIntent.class, started.intent);
        waitFor(listening(dictation));

        standIn.server.destroy(); // the service goes away while the user speaks
        dictation.findViewById(R.id.s2t_recordbutton).performClick();
        waitFor(finishing(dictation));
        assertEquals(0, shadowOf(dictation).getResultIntent().getStringArrayExtra("resultList").length);
        sendResult(sample, started.intent, dictation);
        assertEquals(app.getString(R.string.s2t_sample_nothing), text(sample, R.id.sample_dictated_text));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNull(clipboard.getPrimaryClip());
    }

    /** Starts a dictation screen, lets it hear the speech, presses stop and waits for its result. */
    private Activity dictate(Class<? extends Activity> screen, Intent intent) {
        Activity dictation = start(screen, intent);
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return standIn.spoken && "Listening...".equals(status(dictation));
            }
        });
        dictation.findViewById(R.id.s2t_recordbutton).performClick();
        assertEquals("Recognising...", status(dictation));
        waitFor(finishing(dictation));
        return dictation;
    }

    /** Starts a dictation screen, whose speech service binds as Android binds it. */
    private Activity start(Class<? extends Activity> screen, Intent intent) {
        // The binder is registered before the screen is built and set up, so that the screen's
        // bind can reach it. The library service goes with the library screen, and the keyboard's
        // own service goes with any other screen.
        SpeechStandIn.bindable(app, screen == Speech2TextIntent.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static BooleanSupplier listening(final Activity dictation) {
        return new BooleanSupplier() {
            public boolean getAsBoolean() {
                return "Listening...".equals(status(dictation));
            }
        };
    }

    private static BooleanSupplier finishing(final Activity dictation) {
        return new BooleanSupplier() {
            public boolean getAsBoolean() {
                return dictation.isFinishing();
            }
        };
    }

    /**
     * Delivers the dictation screen's result code and intent to the caller as the answer to its
     * request intent.
     */
    private static void sendResult(Activity caller, Intent request, Activity dictation) {
        shadowOf(caller).receiveResult(request, shadowOf(dictation).getResultCode(), shadowOf(dictation).getResultIntent());
    }

    private static String status(Activity dictation) {
        return text(dictation, R.id.s2t_statustext);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
