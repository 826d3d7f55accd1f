package ai.liv.s2tlibrary;

import android.content.Context;

import org.json.JSONObject;

public class S2TAudioRecorder {
    public interface onStopRecordingListener {
        void onStopRecording();

        void onResponseFromServer(String[] resultList, JSONObject jsonObject, double[] reqdData);
    }

    public static S2TAudioRecorder getInstance(Context context) {
        return new S2TAudioRecorder();
    }

    public void setOnRecordingStopListener(onStopRecordingListener listener) {}

    public void setFilePath(String folder, String name) {}

    public void prepare() {}

    public void start() {}

    public void stop() {}
}
