/*
 * Lists the stored favourite words and opens the word screen for a tapped one. A fresh
 * LoadFavourites task reads the favourite table off the main thread. One task starts when the view
 * is created, another on each swipe-to-refresh, and another whenever the fragment is reported
 * visible after its views exist. ui must run before the first task, because the task's callbacks
 * use the progress bar, list, empty text and refresh layout that ui looks up.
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

public class Evlario_FaviouriteFragment extends Fragment {
    private RecyclerView rvWords;
    private Evlario_DatabaseHelper dbHelper;
    private Evlario_HistoryAdapter adapter;
    private ProgressBar progressBar;
    private TextView noData;
    private Context mContext;
    private SwipeRefreshLayout swipeRefreshLayout;

    public Evlario_FaviouriteFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.evlario_fragment_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext is the hosting activity, and both the database helper and the layout manager
        // built in ui use it, so this needs the fragment to be attached.
        mContext = getActivity();
        dbHelper = new Evlario_DatabaseHelper(mContext);
        ui(view);
        // load favourites
        new LoadFavourites().execute();


        // A pull runs the same load. The task itself turns off the refresh spinner when it
        // finishes, so nothing else has to.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each load is a new instance, because an AsyncTask can be executed only once.
                new LoadFavourites().execute();
            }
        });
    }

    /**
     * The layout is the same one the history list inflates, so only the empty-state text is set to
     * the favourites message here.
     */
    private void ui(View view) {
        noData = view.findViewById(R.id.tv_nodata);
        noData.setText(R.string.no_fav);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        progressBar = view.findViewById(R.id.progressBar);
        rvWords = view.findViewById(R.id.rv_words);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvWords.setLayoutManager(layoutManager);
        // Passing false lets the list's own size change as its rows change.
        rvWords.setHasFixedSize(false);
    }

    /**
     * Runs in three steps: onPreExecute shows the spinner on the main thread, doInBackground reads
     * the whole favourite table on a worker thread, and onPostExecute shows either a new adapter
     * or the empty message.
     */
    private class LoadFavourites extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as an empty list and is replaced by the query result. It is read only in
         * onPostExecute, which runs after the background step has finished.
         */
        ArrayList<Evlario_Word> words = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            words = dbHelper.getAllData(dbHelper.TABLE_FAVOURITE);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Only a swipe leaves the layout refreshing, so loads started in other ways skip this
            // step.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            progressBar.setVisibility(View.GONE);
            // On an empty result the list view is hidden and the no-favourites text is shown. Any
            // adapter from an earlier load stays set, but it is not visible.
            if (words.size() > 0) {
                rvWords.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                // A new adapter is built on every load instead of updating the old one. The false
                // flag and the noData view are handed over for the adapter's own use.
                adapter = new Evlario_HistoryAdapter(mContext, words, false, noData, new Evlario_RVClickListener() {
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
                rvWords.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // progressBar is assigned only in ui, so a non-null value means the views exist. A hint
        // that arrives before onViewCreated is ignored, and the load started there covers it.
        if (isVisibleToUser && progressBar != null) {
            new LoadFavourites().execute();
        }
    }
}
