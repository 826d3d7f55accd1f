package evlario.bkb.chattranslatorkeyboard.livai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import ai.liv.s2tlibrary.S2TService;
import ai.liv.s2tlibrary.S2TUtils;

/**
 * The stand-in speech service (stubs/s2t/server.py, pocketsphinx) on a free loopback port, and the
 * microphone (ShadowAudioRecord) fed with "hello world" spoken by espeak-ng, then silence.
 */
public class SpeechStandIn {
    public final Process server;
    public final String baseUrl;
    /** True once the microphone has given all of the speech. */
    public volatile boolean spoken;

    public SpeechStandIn(Application app) throws IOException {
        server = new ProcessBuilder("python3", "stubs/s2t/server.py", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        baseUrl = "http://127.0.0.1:" + port + "/transcription_api/";
        S2TUtils.saveToSharedPref(app, "s2t_pref_base_url", baseUrl);

        final byte[] wav;
        try (InputStream in = getClass().getResourceAsStream("/s2t/hello_world.wav")) {
            wav = in.readAllBytes();
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int pos = 44; // after the WAV header

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, wav.length - pos);
                if (n > 0) {
                    System.arraycopy(wav, pos, data, offset, n);
                    pos += n;
                    return n;
                }
                spoken = true; // then silence, in real time as a microphone gives it
                Arrays.fill(data, offset, offset + size, (byte) 0);
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    public void stop() {
        server.destroy();
        ShadowAudioRecord.clearSource();
    }

    /**
     * Android's part of bindService for a speech service (S2TService of the library, or else
     * Evlario_S2TService): the service is created, and its onBind runs when the binder reaches the
     * client's ServiceConnection.
     */
    public static void bindable(Application app, boolean library) {
        final Intent bind = new Intent(app, library ? S2TService.class : Evlario_S2TService.class);
        IBinder binder;
        if (library) {
            final S2TService service = Robolectric.setupService(S2TService.class);
            binder = service.new MyLocalBinder() {
                @Override
                public S2TService getService() {
                    service.onBind(bind);
                    return service;
                }
            };
        } else {
            final Evlario_S2TService service = Robolectric.setupService(Evlario_S2TService.class);
            binder = service.new MyLocalBinder() {
                @Override
                public Evlario_S2TService getService() {
                    service.onBind(bind);
                    return service;
                }
            };
        }
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), binder);
    }
}
