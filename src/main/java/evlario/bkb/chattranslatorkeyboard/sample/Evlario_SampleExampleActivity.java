/*
 * Lets the user dictate text, then shows it and copies it to the clipboard. A button launches
 * Evlario_Speech2TextIntent for a result, and onActivityResult joins the returned "resultList"
 * strings; it then either displays and copies them or shows a placeholder.
 */
package evlario.bkb.chattranslatorkeyboard.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_Helper;
import evlario.bkb.chattranslatorkeyboard.livai.Evlario_Speech2TextIntent;

/** Dictation sample: dictates through Evlario_Speech2TextIntent, shows the text and copies it. */
public class Evlario_SampleExampleActivity extends Activity {
    /**
     * This request code ties the result back to the dictation launch, and results with any other
     * code are ignored.
     */
    private static final int REQUEST_DICTATION = 1;
    TextView dictatedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evlario_activity_sample_example);
        dictatedText = (TextView) findViewById(R.id.sample_dictated_text);
        findViewById(R.id.sample_dictate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Evlario_SampleExampleActivity.this,
                        Evlario_Speech2TextIntent.class), REQUEST_DICTATION);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_DICTATION) {
            return;
        }
        // A cancelled result, a missing Intent or a missing extra all give null here, so each one
        // falls through to the empty-text case.
        String[] results = resultCode == RESULT_OK && data != null ? data.getStringArrayExtra("resultList") : null;
        // The results are joined with spaces and trimmed, so {"hello", "world "} becomes "hello
        // world"; results that are only whitespace end up empty.
        String text = results == null ? "" : TextUtils.join(" ", results).trim();
        if (text.isEmpty()) {
            dictatedText.setText(R.string.s2t_sample_nothing);
            return;
        }
        dictatedText.setText(text);
        // saveInClipboard is only reached with non-empty text.
        Evlario_Helper.saveInClipboard(this, text);
    }
}
