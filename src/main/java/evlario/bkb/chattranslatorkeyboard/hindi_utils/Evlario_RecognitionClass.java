package evlario.bkb.chattranslatorkeyboard.hindi_utils;

import android.speech.RecognitionListener;

/**
 * The listener type of the dictionary's SpeechRecognizer; the search screen takes its result
 * from the recogniser activity.
 */
public abstract class Evlario_RecognitionClass implements RecognitionListener {
}
