/*
 * Captures microphone audio on a background thread and uploads it for recognition once stopped. A
 * caller sets the listener, then calls setFilePath, prepare and start in that order, and finally
 * stop: start needs the AudioRecord from prepare and the File from setFilePath, and stop needs the
 * listener. The volatile recording flag is the only signal between the calling thread and the
 * writer thread. Clearing it ends the read loop, and stop waits for the writer before releasing
 * the AudioRecord, so the header is final before the file is read for upload. The upload is a
 * hand-built multipart POST queued on the S2TVolley queue, whose callbacks turn the JSON answer
 * into arrays for the listener.
 */
package ai.liv.s2tlibrary;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records 16 kHz mono 16-bit audio with AudioRecord into a WAV file. On stop it tells the listener,
 * sends the file with the stored user ID, language, format and intent flag to recordings/ under
 * s2t_pref_base_url, and hands the answer to onResponseFromServer; a failed request hands over no
 * results.
 */
public class S2TAudioRecorder {
    private static final String TAG = "S2TAudioRecorder";
    /**
     * Samples per second; with 16-bit mono samples that is 32000 bytes a second, which is the byte
     * rate written into the WAV header and the floor of the AudioRecord buffer.
     */
    private static final int SAMPLE_RATE = 16000;

    /**
     * onStopRecording runs on the thread that called stop, before the upload is queued;
     * onResponseFromServer runs from Volley's callbacks, once per upload, on success and on
     * failure alike.
     */
    public interface onStopRecordingListener {
        void onStopRecording();

        /**
         * resultList holds each transcription's utf_text in server order, subtitleTimes the
         * subtitle_time numbers, and jsonObject the intent object, which is null when absent.
         */
        void onResponseFromServer(String[] resultList, JSONObject jsonObject, double[] subtitleTimes);
    }

    private final Context context;
    private onStopRecordingListener listener;
    /**
     * start hands the value it holds at that moment to the writer, while stop uploads whatever
     * this field holds when it runs.
     */
    private File file;
    private AudioRecord audioRecord;
    /**
     * The thread running write for the current recording; stop joins it.
     */
    private Thread writer;
    /**
     * Written by start and stop on the caller's thread and read in write's loop on the writer
     * thread; volatile so the writer sees the false from stop and leaves its loop.
     */
    private volatile boolean recording = false;

    private S2TAudioRecorder(Context context) {
        this.context = context;
    }

    /**
     * Builds a new recorder on each call; separate instances share only the S2TVolley queue.
     */
    public static S2TAudioRecorder getInstance(Context context) {
        return new S2TAudioRecorder(context);
    }

    public void setOnRecordingStopListener(onStopRecordingListener listener) {
        this.listener = listener;
    }

    /** The recording goes to folder/name.wav in the app's cache. */
    public void setFilePath(String folder, String name) {
        File dir = new File(context.getCacheDir(), folder);
        // mkdirs returns false when the folder already exists; the result is ignored, since only
        // the folder's existence matters when the writer opens the file.
        dir.mkdirs();
        file = new File(dir, name + ".wav");
    }

    /**
     * Must run before each start, because stop releases the AudioRecord and a second recording
     * needs a new one.
     */
    public void prepare() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is the larger of the platform minimum and one second of audio (16000 samples
        // × 2 bytes = 32000 bytes); if getMinBufferSize returns a negative error code, max still
        // yields 32000.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minSize, SAMPLE_RATE * 2));
    }

    public void start() {
        audioRecord.startRecording();
        // The flag is set before the thread starts, so the writer's loop runs from its first
        // check.
        recording = true;
        // Local copies pin this recording's AudioRecord and File, so the writer keeps them even if
        // a later prepare or setFilePath replaces the fields.
        final AudioRecord record = audioRecord;
        final File out = file;
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                write(record, out);
            }
        });
        writer.start();
    }

    /** Ends a running recording only; a second call does nothing. */
    public void stop() {
        // Also returns when start was never called, so writer is set whenever the join below runs.
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // Waits until write has left its loop and rewritten the header, so no read runs on a
            // released AudioRecord and the upload reads the finished file.
            writer.join();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; the interrupt flag is restored for the caller, and
            // stop goes on to release and upload without waiting further.
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        listener.onStopRecording();
        send(file);
    }

    /** Writes the samples after a 44-byte header, which gets the sizes once recording ends. */
    private void write(AudioRecord record, File out) {
        // SAMPLE_RATE / 5 = 3200 bytes, that is 1600 samples or 100 ms of 16-bit mono audio per
        // read.
        byte[] buffer = new byte[SAMPLE_RATE / 5];
        try (RandomAccessFile raf = new RandomAccessFile(out, "rw")) {
            // Truncates a file left from an earlier recording under the same name, so no old bytes
            // remain past the new data.
            raf.setLength(0);
            // 44 zero bytes hold the header's place until the data size is known.
            raf.write(new byte[44]);
            while (recording) {
                int read = record.read(buffer, 0, buffer.length);
                // A zero or negative return (an error code) writes nothing, and the loop checks
                // the flag again.
                if (read > 0) {
                    raf.write(buffer, 0, read);
                }
            }
            int dataSize = (int) raf.length() - 44;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // Little-endian as WAV requires: chunk size 36 + data, a 16-byte fmt chunk, format 1
            // (PCM), 1 channel, 16000 Hz, byte rate 32000, block align 2, 16 bits per sample, then
            // the data size. Example: 5 s of audio gives dataSize 160000 and a RIFF size of
            // 160036.
            header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                    .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(dataSize);
            // Overwrites only the placeholder at the start; the samples after byte 44 stay as
            // written.
            raf.seek(0);
            raf.write(header.array());
        } catch (IOException e) {
            // The error is only logged; stop still goes on to upload whatever the file holds.
            Log.e(TAG, "writing " + out, e);
        }
    }

    private void send(final File wav) {
        // A fresh random boundary for each upload; getBodyContentType and getBody both use this
        // same value.
        final String boundary = UUID.randomUUID().toString();
        // Defaults when nothing is saved: user -1, language EN, format opus, intent false; all
        // four are sent as text form fields.
        final Map<String, String> fields = new HashMap<>();
        fields.put("user", String.valueOf(S2TUtils.getFromSharedPref(context, "s2t_pref_app_user_ID", -1)));
        fields.put("language", S2TUtils.getFromSharedPref(context, "s2t_pref_language", "EN"));
        fields.put("format", S2TUtils.getFromSharedPref(context, "s2t_pref_format", "opus"));
        fields.put("intent", String.valueOf(S2TUtils.getFromSharedPref(context, "s2t_pref_intent", false)));
        // recordings/ is appended directly, so the stored base URL has to end with a slash.
        String url = S2TUtils.getFromSharedPref(context, "s2t_pref_base_url",
                "https://dev.speech-api.example/transcription_api/") + "recordings/";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray texts = response.optJSONArray("transcriptions");
                        // A missing transcriptions array gives an empty results array rather than
                        // null.
                        String[] results = new String[texts == null ? 0 : texts.length()];
                        for (int i = 0; i < results.length; i++) {
                            // optString yields an empty string for an entry without utf_text.
                            results[i] = texts.optJSONObject(i).optString("utf_text");
                        }
                        JSONArray times = response.optJSONArray("subtitle_time");
                        // subtitle_time is handled the same way; optDouble gives NaN for an entry
                        // that isn't a number.
                        double[] subtitleTimes = new double[times == null ? 0 : times.length()];
                        for (int i = 0; i < subtitleTimes.length; i++) {
                            subtitleTimes[i] = times.optDouble(i);
                        }
                        listener.onResponseFromServer(results, response.optJSONObject("intent"), subtitleTimes);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "recognition failed", error);
                // Failure comes through the same callback with empty arrays and a null object, so
                // a listener can tell it apart only by the empty results.
                listener.onResponseFromServer(new String[0], null, new double[0]);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token comes from a string resource and is sent as "Token " plus that value
                // on every upload.
                headers.put("Authorization", "Token " + context.getResources().getString(R.string.livtoken));
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Must carry the same boundary that getBody writes between parts.
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getBody() {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try {
                    // One part per form field; the fields come in HashMap order, so their order in
                    // the body is not fixed.
                    for (Map.Entry<String, String> field : fields.entrySet()) {
                        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                                + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                    // The file part comes last, named audio_file, with the file's own name and the
                    // audio/wav type.
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"audio_file\"; filename=\""
                            + wav.getName() + "\"\r\nContent-Type: audio/wav\r\n\r\n").getBytes("UTF-8"));
                    RandomAccessFile in = new RandomAccessFile(wav, "r");
                    // The whole file is read into memory; at 32000 bytes a second, a one-minute
                    // recording is about 1.9 MB.
                    byte[] audio = new byte[(int) in.length()];
                    in.readFully(audio);
                    in.close();
                    body.write(audio);
                    // The closing delimiter is the boundary followed by two dashes.
                    body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                } catch (IOException e) {
                    // On a read error the body built so far is still returned, without the closing
                    // delimiter.
                    Log.e(TAG, "reading " + wav, e);
                }
                return body.toByteArray();
            }
        };
        // Recognition takes about as long as the speech: one try with room for it.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Goes on the single app-wide queue of S2TVolley; the callbacks above run when Volley
        // delivers the answer.
        S2TVolley.getInstance(context).addToControlRequestQueue(request);
    }
}
