package evlario.bkb.chattranslatorkeyboard.sample;

import android.os.AsyncTask;

public class Evlario_AsyncTranslate extends AsyncTask<Void, Void, Evlario_ModelAns> {
    public interface OnResponse {
        String GetAns(Evlario_ModelAns ans, Boolean success);
    }

    public Evlario_AsyncTranslate(String from, String to, String text, OnResponse response) {
    }

    @Override
    protected Evlario_ModelAns doInBackground(Void... voids) {
        return null;
    }
}
