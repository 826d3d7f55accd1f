/*
 * Input method service that registers itself as both the keyboard-action listener and the
 * spell-checker session listener. onCreate fetches the InputMethodManager and opens a
 * spell-checker session; onDestroy closes it before calling super. Its public methods each forward
 * one call, with the same arguments, to the InputConnection returned by getCurrentInputConnection,
 * so they act on whichever editor is bound at the moment of the call. The lifecycle overrides
 * shown only delegate to the superclass.
 */
package evlario.bkb.chattranslatorkeyboard.sample;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextServicesManager;

public class Evlario_SoftKeyboardReciever extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, SpellCheckerSession.SpellCheckerSessionListener {
    /**
     * Null when onCreate found no enabled spell checker; onDestroy checks for that before closing.
     */
    SpellCheckerSession spellCheckerSession;
    InputMethodManager mIM;

    /**
     * Every forwarder below needs an editor to be bound, because getCurrentInputConnection returns
     * null when none is. Here n is a character count, and fewer characters come back near the
     * start of the text.
     */
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return getCurrentInputConnection().getTextBeforeCursor(n, flags);
    }

    public CharSequence getTextAfterCursor(int n, int flags) {
        return getCurrentInputConnection().getTextAfterCursor(n, flags);
    }

    public CharSequence getSelectedText(int flags) {
        return getCurrentInputConnection().getSelectedText(flags);
    }

    public int getCursorCapsMode(int reqModes) {
        return getCurrentInputConnection().getCursorCapsMode(reqModes);
    }

    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        return getCurrentInputConnection().getExtractedText(request, flags);
    }

    /**
     * Lengths count UTF-16 chars. Removing one emoji stored as a surrogate pair before the cursor
     * takes beforeLength 2 here, but 1 in the code-point variant below.
     */
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return getCurrentInputConnection().deleteSurroundingText(beforeLength, afterLength);
    }

    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return getCurrentInputConnection().deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    /**
     * A newCursorPosition above 0 is relative to the end of the text minus one, and 0 or below is
     * relative to its start. So 1 puts the cursor right after the text, and 0 puts it right
     * before.
     */
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        return getCurrentInputConnection().setComposingText(text, newCursorPosition);
    }

    public boolean setComposingRegion(int start, int end) {
        return getCurrentInputConnection().setComposingRegion(start, end);
    }

    public boolean finishComposingText() {
        return getCurrentInputConnection().finishComposingText();
    }

    /**
     * Replaces the composing text if there is one, otherwise inserts at the cursor;
     * newCursorPosition works as in setComposingText.
     */
    public boolean commitText(CharSequence text, int newCursorPosition) {
        return getCurrentInputConnection().commitText(text, newCursorPosition);
    }

    public boolean commitCompletion(CompletionInfo text) {
        return getCurrentInputConnection().commitCompletion(text);
    }

    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        return getCurrentInputConnection().commitCorrection(correctionInfo);
    }

    public boolean setSelection(int start, int end) {
        return getCurrentInputConnection().setSelection(start, end);
    }

    public boolean performEditorAction(int editorAction) {
        return getCurrentInputConnection().performEditorAction(editorAction);
    }

    public boolean performContextMenuAction(int id) {
        return getCurrentInputConnection().performContextMenuAction(id);
    }

    /**
     * Calls nest and must be balanced by endBatchEdit; the editor holds back its updates until the
     * outermost end.
     */
    public boolean beginBatchEdit() {
        return getCurrentInputConnection().beginBatchEdit();
    }

    public boolean endBatchEdit() {
        return getCurrentInputConnection().endBatchEdit();
    }

    public boolean sendKeyEvent(KeyEvent event) {
        return getCurrentInputConnection().sendKeyEvent(event);
    }

    public boolean clearMetaKeyStates(int states) {
        return getCurrentInputConnection().clearMetaKeyStates(states);
    }

    public boolean reportFullscreenMode(boolean enabled) {
        return getCurrentInputConnection().reportFullscreenMode(enabled);
    }

    public boolean performPrivateCommand(String action, Bundle data) {
        return getCurrentInputConnection().performPrivateCommand(action, data);
    }

    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return getCurrentInputConnection().requestCursorUpdates(cursorUpdateMode);
    }

    /**
     * Returns the handler the connection's calls run on; the default InputConnection
     * implementation returns null.
     */
    public Handler getHandler() {
        return getCurrentInputConnection().getHandler();
    }

    public void closeConnection() {
        getCurrentInputConnection().closeConnection();
    }

    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        return getCurrentInputConnection().commitContent(inputContentInfo, flags, opts);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null locale with the last argument true makes the session follow the user's
        // spell-checker language settings. This service is the listener, so results come back
        // through onGetSuggestions and onGetSentenceSuggestions. The call returns null when no
        // spell checker is enabled, so spellCheckerSession may be null.
        spellCheckerSession = ((TextServicesManager) getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE)).newSpellCheckerSession(null, null, this, true);
    }

    @Override
    public void onDestroy() {
        // The session is null when no spell checker was enabled at onCreate, so the guard keeps
        // close from running on null. The session is released before super tears the service down.
        if (spellCheckerSession != null) {
            spellCheckerSession.close();
        }
        super.onDestroy();
    }

    /**
     * Every forwarder above calls through this method, so changing it changes the connection they
     * all use.
     */
    @Override
    public InputConnection getCurrentInputConnection() {
        return super.getCurrentInputConnection();
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
    }

    /**
     * Receives results from the spell-checker session opened in onCreate, because this service was
     * passed as its listener; onGetSentenceSuggestions below is the sentence-level counterpart.
     */
    @Override
    public void onGetSuggestions(SuggestionsInfo[] arrayOfSuggestionsInfo) {

    }

    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] arrayOfSentenceSuggestionsInfo) {

    }

    /**
     * Part of KeyboardView.OnKeyboardActionListener: primaryCode is the pressed key's main code
     * and keyCodes holds its alternatives.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeUp() {

    }
}
