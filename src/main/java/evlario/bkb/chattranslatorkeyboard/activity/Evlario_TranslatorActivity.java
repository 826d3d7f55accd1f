/*
 * Shows a screen where the user types English text and taps a button to get it translated to Hindi
 * through the MyMemory web API. The tap hides the keyboard, copies the text and passes it to
 * translate(), which builds a GET URL from a base address kept in the default shared preferences.
 * translate() reads responseData.translatedText from the JSON reply. The field translatedText
 * carries that result from the worker thread to the UI runnable. A null result means a non-200
 * status or an error inside translate(); it brings up a "Server is Busy" toast.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.translate.Language;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Evlario_TranslatorActivity extends Activity {
    EditText MyInputText;
    TextView MyOutputText;
    ImageView MyTranslateButton, iv_back;
    /**
     * Written by the worker thread and then read by the UI runnable it posts. It holds the latest
     * result, which is null when translate() got no translation.
     */
    String translatedText = "";


    /**
     * Target language of every request; translate() always uses English as the source.
     */
    private String toLang = Language.HINDI.toString();

    /**
     * Appended as the key query parameter of every request URL.
     */
    String key = "YOUR_MYMEMORY_API_KEY";  // insert the key
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evlario_activity_translator);
        Evlario_DisplayHelper.hideStatusBar(this);

        MyInputText = (EditText) findViewById(R.id.InputText);
        MyTranslateButton = (ImageView) findViewById(R.id.TranslateButton);
        MyOutputText = (TextView) findViewById(R.id.OutputText);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        Evlario_UiHelper.setHeightWidth(this, MyInputText, 1000, 408);
        Evlario_UiHelper.setHeightWidth(this, MyOutputText, 1000, 408);
        Evlario_UiHelper.setHeightWidth(this, MyTranslateButton, 354, 104);
        Evlario_UiHelper.setHeightWidth(this, iv_back, 60, 60);
        MyInputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // The click handler runs translate() on a worker thread and shows its answer on the UI
        // thread, so a slow network does not hold the screen.
        enableStrictMode();
        MyTranslateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard through the focused view's window token before the
                // request starts.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                // The text is read on the UI thread and captured as final, so the worker thread
                // never touches the EditText.
                final String text = MyInputText.getText().toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{

                            translatedText = translate(text);

                        }catch(Exception e){
                            e.printStackTrace();
                            // If an exception escapes translate(), its text is shown in the output
                            // in place of a translation.
                            translatedText = e.toString();

                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result comes from a non-200 status or a failure caught
                                // inside translate(). The toast is shown, and setText(null) then
                                // leaves the output empty.
                                if (translatedText == null) {
                                    Toast.makeText(Evlario_TranslatorActivity.this, "Server is Busy Try Later", Toast.LENGTH_LONG).show();
                                }
                                MyOutputText.setText(translatedText);
                                MyOutputText.setTextColor(getResources().getColor(R.color.translated_text_22));
                            }
                        });
                    }
                }).start();
            }
        });
    }

    // permits any disk or network access on the UI thread
    @SuppressLint("NewApi")
    public void enableStrictMode() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Returns the translated string or null. Every exception thrown in the body is printed and
     * absorbed here, so callers get null rather than an exception for network, HTTP or JSON
     * failures.
     */
    public String translate(String textToTranslate) throws Exception
    {
        String url, encodedText, encodedLangPair, response = null, results = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {

            // encode the text to be translated
            encodedText =  URLEncoder.encode(textToTranslate, "UTF-8");

            // encode the langpair
            //note: langpair has to be encoded after it has formed
            encodedLangPair =  URLEncoder.encode(Language.ENGLISH + "|" + toLang, "UTF-8");

            // For example, input "good day" gives "?q=good+day&langpair=" followed by the two
            // language codes joined by an encoded bar (%7C). This is added to the stored base URL,
            // or to the public endpoint when no "mymemory_base_url" preference is set.
            url=PreferenceManager.getDefaultSharedPreferences(this).getString("mymemory_base_url", "https://mymemory.translated.net/api/get")+"?q="+encodedText +"&langpair="+ encodedLangPair +"&key=" + key;

            HttpGet request = new HttpGet(url);

            HttpResponse httpResponse = client.execute(request);

            //check the response code
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            //return null if we get a bad response
            if(responseCode==HttpStatus.SC_OK) {
                response = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject;
                JSONObject responseData;

                // A reply without responseData or translatedText makes getJSONObject/getString
                // throw JSONException. The catch below handles it and results stays null.
                jsonObject = new JSONObject(response);
                responseData = jsonObject.getJSONObject("responseData");
                results = responseData.getString("translatedText");

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the connection, whether or not its answer was read.
            client.getConnectionManager().shutdown();
        }
        return results;
    }

    /**
     * Takes the tapped View so it can serve as a click handler; it leaves the screen just as the
     * system back key does.
     */
    public void back(View v){
        onBackPressed();
    }
}
