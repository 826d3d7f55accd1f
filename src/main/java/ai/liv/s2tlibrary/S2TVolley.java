/*
 * Lazily creates one Volley RequestQueue for the whole process and hands requests to it.
 * getInstance is synchronized, so concurrent first calls still build only one queue, and the
 * application context keeps the queue from holding on to the activity or service that asked first.
 */
package ai.liv.s2tlibrary;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The one Volley queue of the speech client. */
public class S2TVolley {
    private static S2TVolley instance;
    private final RequestQueue queue;

    private S2TVolley(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized S2TVolley getInstance(Context context) {
        if (instance == null) {
            instance = new S2TVolley(context);
        }
        return instance;
    }

    public <T> void addToControlRequestQueue(Request<T> request) {
        queue.add(request);
    }
}
