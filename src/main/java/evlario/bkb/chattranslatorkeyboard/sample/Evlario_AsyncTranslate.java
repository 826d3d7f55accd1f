package evlario.bkb.chattranslatorkeyboard.sample;

import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_Constant;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Translates text in the background with a Yandex-style endpoint (key, text, lang "en-mr" ->
 * {"code":200,"text":[...]}) and hands the answer to OnResponse on the main thread: the answer
 * with true, or null with false on any failure.
 */
public class Evlario_AsyncTranslate extends AsyncTask<Void, Void, Evlario_ModelAns> {
    /** Preference holding the endpoint (read into Evlario_HindiUtils.yandexBaseUrl); the default is Yandex's own. */
    public static final String PREF_BASE_URL = "yandex_base_url";
    public static final String DEFAULT_BASE_URL = "https://translate.yandex.net/api/v1.5/tr.json/translate";

    public interface OnResponse {
        String GetAns(Evlario_ModelAns ans, Boolean success);
    }

    private final String from, to, text;
    private final OnResponse response;

    /**
     * from and to are codes such as "en_US" or "mr-IN": only their first two letters are sent.
     */
    public Evlario_AsyncTranslate(String from, String to, String text, OnResponse response) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.response = response;
    }

    @Override
    protected Evlario_ModelAns doInBackground(Void... voids) {
        try {
            String lang = from.substring(0, 2) + "-" + to.substring(0, 2);
            String url = Evlario_HindiUtils.yandexBaseUrl + "?key=" + URLEncoder.encode(Evlario_Constant.yandex_key, "UTF-8")
                    + "&text=" + URLEncoder.encode(text, "UTF-8") + "&lang=" + lang;
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // Throws for any HTTP status other than 2xx.
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            if (json.getInt("code") != 200) {
                return null;
            }
            return new Evlario_ModelAns("\"" + json.getJSONArray("text").getString(0) + "\"");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Evlario_ModelAns ans) {
        response.GetAns(ans, ans != null);
    }
}
