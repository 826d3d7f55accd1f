/*
 * Lists the stored history words and opens the word screen for a tapped one. Each LoadHistory task
 * reads the whole history table on a worker thread and then rebuilds the list on the main thread.
 * A task is started once when the view is created, once on each swipe-to-refresh, and once
 * whenever the fragment is reported visible after its views exist. The task callbacks share the
 * view fields that ui fills, so ui has to run before any load.
 */
package evlario.bkb.chattranslatorkeyboard.dictinoary.fragment;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.dictinoary.activity.Evlario_WordActivity;
import evlario.bkb.chattranslatorkeyboard.dictinoary.adapter.Evlario_HistoryAdapter;
import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DatabaseHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_RVClickListener;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public class Evlario_HistoryFragment extends Fragment {
    private RecyclerView rvWords;
    private Evlario_DatabaseHelper dbHelper;
    private Evlario_HistoryAdapter adapter;
    private ProgressBar progressBar;
    private TextView noData;
    private Context mContext;
    private SwipeRefreshLayout swipeRefreshLayout;

    public Evlario_HistoryFragment() {}

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.evlario_fragment_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext is the hosting activity. The helper and the list's layout manager are both
        // built from it, so this needs the fragment to be attached.
        mContext = getActivity();
        dbHelper = new Evlario_DatabaseHelper(mContext);
        ui(view);
        // load history
        new LoadHistory().execute();

        // A pull reuses the same load, and the task clears the spinner itself once it finishes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new task is made each time, because an AsyncTask instance cannot be executed
                // twice.
                new LoadHistory().execute();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // progressBar is non-null only after ui has run. A visibility hint that comes before
        // onViewCreated is therefore ignored, and the load started in onViewCreated takes its
        // place.
        if (isVisibleToUser && progressBar != null) {
            new LoadHistory().execute();
        }
    }

    /**
     * The layout is shared with the favourites list, so the empty-state text is set here to the
     * history message.
     */
    private void ui(View view) {
        noData = view.findViewById(R.id.tv_nodata);
        noData.setText(R.string.no_history);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        progressBar = view.findViewById(R.id.progressBar);
        rvWords = view.findViewById(R.id.rv_words);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvWords.setLayoutManager(layoutManager);
        // false lets the list's size follow its contents as rows change.
        rvWords.setHasFixedSize(false);
    }

    /**
     * onPreExecute shows the spinner, doInBackground queries the history table off the main
     * thread, and onPostExecute runs back on the main thread to show the result.
     */
    private class LoadHistory extends AsyncTask<Void, Void, Void> {
        /**
         * Holds an empty list until the query result replaces it. onPostExecute reads it only
         * after doInBackground has returned.
         */
        ArrayList<Evlario_Word> words = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            words = dbHelper.getAllData(dbHelper.TABLE_HISTORY);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Only a swipe-started load leaves the layout refreshing. Other triggers find it
            // already idle.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            progressBar.setVisibility(View.GONE);
            // Here only the empty-state text is toggled; an empty load drops the old adapter so no
            // stale rows stay on screen.
            if (words.size() > 0) {
                noData.setVisibility(View.GONE);
                // The true flag here, false in the favourites list, and the noData view are handed
                // to the adapter, which decides what they mean. Each load builds a fresh adapter
                // from the new list.
                adapter = new Evlario_HistoryAdapter(mContext, words, true, noData, new Evlario_RVClickListener() {
                    @Override
                    public void onItemClick(Evlario_Word word) {
                        Intent intent = new Intent(mContext, Evlario_WordActivity.class);
                        // These extra keys have to match the ones Evlario_WordActivity reads.
                        intent.putExtra("id", word.getId());
                        intent.putExtra("english", word.getEnglish());
                        intent.putExtra("hindi", word.getHindi());
                        startActivity(intent);
                    }
                });
                rvWords.setAdapter(adapter);
            }
            else {
                rvWords.setAdapter(null);
                noData.setVisibility(View.VISIBLE);
            }
        }
    }
}
