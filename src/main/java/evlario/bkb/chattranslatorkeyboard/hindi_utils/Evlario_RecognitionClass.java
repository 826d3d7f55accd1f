package evlario.bkb.chattranslatorkeyboard.hindi_utils;

import android.os.Bundle;
import android.speech.RecognitionListener;

/**
 * The listener given to the dictionary's SpeechRecognizer; the search screen takes its result
 * from the recogniser activity, so the callbacks have nothing to do.
 */
public class Evlario_RecognitionClass implements RecognitionListener {
    @Override public void onReadyForSpeech(Bundle params) {}
    @Override public void onBeginningOfSpeech() {}
    @Override public void onRmsChanged(float rmsdB) {}
    @Override public void onBufferReceived(byte[] buffer) {}
    @Override public void onEndOfSpeech() {}
    @Override public void onError(int error) {}
    @Override public void onResults(Bundle results) {}
    @Override public void onPartialResults(Bundle partialResults) {}
    @Override public void onEvent(int eventType, Bundle params) {}
}
