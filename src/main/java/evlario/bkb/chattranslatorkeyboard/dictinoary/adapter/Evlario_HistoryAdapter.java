/*
 * Binds a list of saved words to rows that show each word's English text, for either the history
 * or the favourites table depending on isHistory. Tapping a row passes the word at the holder's
 * current position to the click listener. Tapping the remove area deletes that word's id from the
 * matching table, removes it from the list passed in, redraws every row and shows noData once the
 * list is empty. Row and icon sizes are applied through the UI helper on every bind.
 */
package evlario.bkb.chattranslatorkeyboard.dictinoary.adapter;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.dictinoary.model.Evlario_Word;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DatabaseHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_RVClickListener;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class Evlario_HistoryAdapter extends RecyclerView.Adapter<Evlario_HistoryAdapter.MyViewHolder> {

    public Evlario_RVClickListener clickListener;
    /**
     * Chooses which table a removal deletes from: history when true, favourites otherwise.
     */
    private boolean isHistory;
    private TextView noData;
    private Context mContext;
    /**
     * The caller's list object itself, which shrinks as rows are removed.
     */
    private ArrayList<Evlario_Word> wordsList;
    private Evlario_DatabaseHelper dbHelper;

    public Evlario_HistoryAdapter(Context context, ArrayList<Evlario_Word> wordsList, boolean isHistory, TextView noData,
                                 Evlario_RVClickListener clickListener) {
        this.mContext = context;
        this.wordsList = wordsList;
        this.isHistory = isHistory;
        this.noData = noData;
        this.clickListener = clickListener;
        dbHelper = new Evlario_DatabaseHelper(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView word;
        public ImageView ivRemove;
        public LinearLayout linear_main;
        public RelativeLayout frame_remove;

        public MyViewHolder(View view) {
            super(view);
            word = view.findViewById(R.id.word);
            ivRemove = view.findViewById(R.id.iv_remove);
            linear_main = view.findViewById(R.id.linear_main);
            frame_remove = view.findViewById(R.id.frame_remove);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.evlario_list_history, parent, false);
        final MyViewHolder holder = new MyViewHolder(itemView);

        // Set once per holder, and the position is read at click time, so a recycled holder
        // reports the word it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(wordsList.get(holder.getPosition()));
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Evlario_Word word = wordsList.get(position);
        holder.word.setText(word.getEnglish());

        // Replaced on every bind, capturing that bind's word and position.
        holder.frame_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHistory)
                    dbHelper.deleteRecord(word.getId(), dbHelper.TABLE_HISTORY);
                else
                    dbHelper.deleteRecord(word.getId(), dbHelper.TABLE_FAVOURITE);
                wordsList.remove(position);
                // A full refresh rebinds all rows, so rows after the removed one capture their new
                // positions.
                notifyDataSetChanged();
                // For example, removing the only remaining word leaves size 0, and the noData view
                // becomes visible.
                noData.setVisibility(wordsList.size() < 1 ? View.VISIBLE : View.GONE);
            }
        });

        Evlario_UiHelper.setHeightWidth(mContext, holder.linear_main,1020,129);
        Evlario_UiHelper.setHeightWidth(mContext, holder.ivRemove,60,60);
        Evlario_UiHelper.setHeightWidth(mContext, holder.frame_remove,129,129);

    }


    @Override
    public int getItemCount() {
        return wordsList.size();
    }
}
