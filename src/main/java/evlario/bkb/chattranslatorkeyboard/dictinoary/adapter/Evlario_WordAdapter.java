/*
 * Shows dictionary words in a RecyclerView and narrows them to the words that start with a typed
 * prefix. wordsList and isEnglish are static, so the most recent constructor call and setLanguage
 * apply to every instance. performFiltering matches the English or Hindi text, chosen by
 * isEnglish, without regard to case. publishResults swaps in the matches, clears the search
 * activity's recycled view pool and refreshes the rows. Row clicks report the item taken from the
 * filtered list.
 */
package evlario.bkb.chattranslatorkeyboard.dictinoary.adapter;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.dictinoary.activity.Evlario_SearchActivity;
import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_RVClickListener;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * wordsList is the full source list and shownList is the filtered subset that is displayed,
 * counted and clicked.
 */
public class Evlario_WordAdapter extends RecyclerView.Adapter<Evlario_WordAdapter.MyViewHolder>
        implements Filterable {

    /**
     * Static and shared by all instances. It picks the text that rows display and that the filter
     * matches, and defaults to English.
     */
    private static boolean isEnglish = true;
    private static ArrayList<Evlario_Word> wordsList;
    private Context mContext;
    private ArrayList<Evlario_Word> shownList;
    private Evlario_RVClickListener clickListener;

    public Evlario_WordAdapter(Context context, ArrayList<Evlario_Word> wordsList, Evlario_RVClickListener clickListener) {
        this.mContext = context;
        Evlario_WordAdapter.wordsList = wordsList;
        // Both fields start as the same list object, so every word shows until the first filter
        // result replaces shownList.
        this.shownList = wordsList;
        this.clickListener = clickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView word;
        public LinearLayout linear_main;
        public ImageView ivRemove;
        public RelativeLayout frame_remove;

        public MyViewHolder(View view) {
            super(view);
            word = view.findViewById(R.id.word);
            linear_main = view.findViewById(R.id.linear_main);
            ivRemove = view.findViewById(R.id.iv_remove);
            frame_remove = view.findViewById(R.id.frame_remove);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.evlario_list_word, parent, false);
        final MyViewHolder holder = new MyViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time and indexes the shown list, not the full
                // source list.
                clickListener.onItemClick(shownList.get(holder.getPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Any exception while reading the word text is only logged, and the sizing below still
        // runs.
        try {
            String s;
            if (isEnglish)
                s = shownList.get(position).getEnglish();
            else
                s = shownList.get(position).getHindi();
            holder.word.setText(s);
        } catch (Exception e) {
            Log.e("JNP_ERROR", e.toString());
        }
        Evlario_UiHelper.setHeightWidth(mContext, holder.linear_main, 1020, 129);
        Evlario_UiHelper.setHeightWidth(mContext, holder.ivRemove, 48, 48);
        Evlario_UiHelper.setHeightWidth(mContext, holder.frame_remove, 129, 129);
    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    /**
     * Does not refresh the rows. The new language shows on the next bind or filter.
     */
    public void setLanguage(boolean isEn) {
        Evlario_WordAdapter.isEnglish = isEn;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                try {
                    // A null constraint throws here and falls to the catch, so the method returns
                    // null.
                    String charString = constraint.toString();
                    if (!charString.isEmpty()) {
                        ArrayList<Evlario_Word> filteredList = new ArrayList<>();
                        for (Evlario_Word word : wordsList) {
                            if (isEnglish) {
                                // Both sides are lowercased first. For example, the query "Ap"
                                // matches "apple" and "Apply" but not "grape".
                                if (word.getEnglish().toLowerCase().startsWith(charString.toLowerCase())) {
                                    filteredList.add(word);
                                }
                            } else {
                                if (word.getHindi().toLowerCase().startsWith(charString.toLowerCase())) {
                                    filteredList.add(word);
                                }
                            }
                        }
                        // Filter runs this method off the main thread, so the shown list is
                        // replaced only in publishResults, on the main thread.
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = filteredList;
                        return filterResults;
                    } else {
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = new ArrayList<Evlario_Word>();
                        return filterResults;
                    }
                } catch (Exception e) {
                    Log.e("JNP_ERROR", e.toString());
                }
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                try {
                    // If results is null, reading values throws, and the catch leaves shownList
                    // unchanged.
                    shownList = (ArrayList<Evlario_Word>) results.values;
                    Log.d("SIZEEE", "" + shownList.size());
                    // Discards cached holders before the refresh. It goes through the search
                    // activity's static rvWords field, so that list must already exist.
                    Evlario_SearchActivity.rvWords.getRecycledViewPool().clear();
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("JNP_ERROR", e.toString());
                }
            }
        };
    }

}
