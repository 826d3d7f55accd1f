/*
 * Lets the user empty the dictionary's history table or its favourites table after confirming in a
 * dialog. Both clear handlers go through showConfirmationDialog with a flag. The dialog's yes
 * button deletes every row of the chosen table through Evlario_DatabaseHelper, while no only
 * closes it. onCreate builds the database helper before any handler can run, and uiHelper finds
 * and sizes the row views.
 */
package evlario.bkb.chattranslatorkeyboard.dictinoary.activity;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DatabaseHelper;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Evlario_DictionarySettingsActivity extends Activity {
    private Evlario_DatabaseHelper dbHelper;


    private LinearLayout linearHistory,linearFav;
    private FrameLayout frameHistory,frameFav;
    private ImageView ivHistory,ivFav,iv_toolbar;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Evlario_DisplayHelper.hideStatusBar(this);
        setContentView(R.layout.evlario_activity_dictionary_settings);
        mContext=this;
        // Created once here and used later by the dialog's yes handler, so it must exist before
        // any clear handler can fire.
        dbHelper=new Evlario_DatabaseHelper(mContext);

        uiHelper();
    }

    /*
    * used for initializing ui widgets and applying there respective design.
    * */
    private void uiHelper() {
        linearHistory=findViewById(R.id.linear_history);
        linearFav=findViewById(R.id.linear_fav);
        frameHistory=findViewById(R.id.frame_his);
        frameFav=findViewById(R.id.frame_fav);
        ivHistory=findViewById(R.id.iv_history);
        ivFav=findViewById(R.id.iv_fav);
        iv_toolbar=findViewById(R.id.iv_toolbar);


        // The sizes are fixed numbers handed to Evlario_UiHelper, which turns them into real view
        // sizes for this context.
        Evlario_UiHelper.setHeightWidth(mContext,linearHistory,1020,140);
        Evlario_UiHelper.setHeightWidth(mContext,linearFav,1020,140);
        Evlario_UiHelper.setHeightWidth(mContext,ivHistory,70,66);
        Evlario_UiHelper.setHeightWidth(mContext,ivFav,70,66);
        Evlario_UiHelper.setHeightWidth(mContext,frameHistory,129,129);
        Evlario_UiHelper.setHeightWidth(mContext,frameFav,129,129);

        Evlario_UiHelper.setHeightWidth(mContext,iv_toolbar,60,60);
    }

    /*
     * this function is for going to the previous activity and when user clicks on back icon is and layout.
     * */
    public void goBack(View view){
        onBackPressed();
    }

    /*
     * for clearing history.
     * */
    public void clearhistory(View view) {
        // false selects the history table in showConfirmationDialog, and true selects favourites.
        showConfirmationDialog(false);
    }


    /*
     * for clearing favourite.
     * */
    public void clearfav(View view) {
        // Routes to the same dialog as clearhistory; only the flag differs.
        showConfirmationDialog(true);
    }

    /*
    * if any user want to delete favourite or history then a confirmation dialog will appears. so that they just don't
    * * deleted by mistake
    * */
    public void showConfirmationDialog(boolean fromFav) {
        // The layout is inflated with no parent because the dialog supplies its own container; the
        // cast holds because mContext is this activity.
        final View dialogView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.evlario_layout_delete_dialog, null);

        LinearLayout linearMain=dialogView.findViewById(R.id.linear_main);

        final ImageView ivNo =dialogView.findViewById(R.id.iv_no);
        final ImageView ivYes= dialogView.findViewById(R.id.iv_yes);
        final TextView tv_message=dialogView.findViewById(R.id.tv_message);


        Evlario_UiHelper.setHeightWidth(mContext,linearMain,969,678);
        Evlario_UiHelper.setHeightWidth(mContext,ivYes,316,116);
        Evlario_UiHelper.setHeightWidth(mContext,ivNo,316,116);
        Evlario_UiHelper.setMarginTop(mContext,tv_message,120);

        // The flag picks the message, and the yes handler below tests the same flag, so the text
        // shown always matches the table that is cleared.
        tv_message.setText(fromFav?R.string.delete_fav_confirm:R.string.delete_history_confirm);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        // With cancelling turned off, the back key and taps outside do not close the dialog, so
        // only the yes or no buttons can close it.
        dialogBuilder.setCancelable(false);

        final AlertDialog alertDialog = dialogBuilder.create();
        // Both window calls come before show(); the transparent background lets the inflated
        // layout's own shape be seen.
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // fromFav is captured by this listener, so each dialog deletes from the table it was
        // opened for.
        ivYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (fromFav) {
                    dbHelper.deleteAll(dbHelper.TABLE_FAVOURITE);
                } else {
                    // Every row of the history table goes, not just one entry.
                    dbHelper.deleteAll(dbHelper.TABLE_HISTORY);
                }
            }
        });

        ivNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No just closes the dialog; no data is touched.
                alertDialog.dismiss();
            }
        });
    }

}
