/*
 * Sets up the theme screen. It creates the directory at Evlario_HindiUtils.SDPATH if it does not
 * exist, records whether the screen was opened with the "fromKbd" extra, and attaches a pager
 * adapter that supplies one Evlario_ThemeFragment. The current instance and the flag are kept in
 * public static fields, so other code can reach them while the screen is open.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import evlario.bkb.chattranslatorkeyboard.Evlario_StartingActivity;
import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.fragment.Evlario_ThemeFragment;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

/**
 * Hosts the theme list in a one-page ViewPager. Back always leads to Evlario_StartingActivity.
 */
public class Evlario_ThemeActivity extends FragmentActivity {

    /**
     * Set during onCreate, before any back press can happen; onBackPressed uses it as the Context
     * for its Intent.
     */
    public static Evlario_ThemeActivity act;
    Context context;
    LinearLayout actionBar;
    ImageView imgBack, imgMore;
    ViewPager pager;
    TextView tv_title;

    /**
     * Overwritten from the launching Intent on every onCreate; it is false when the extra is
     * absent.
     */
    public static boolean fromKbd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.evlario_activity_theme);
        UI();
        setProgressDialog();
        // This is the same view as imgBack, and its click goes through onBackPressed, so it also
        // opens Evlario_StartingActivity.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        act = this;
        Evlario_DisplayHelper.hideStatusBar(act);
        File themeDir = new File(Evlario_HindiUtils.SDPATH);
        // mkdirs also creates any missing parent directories.
        if (!themeDir.exists()) {
            themeDir.mkdirs();
        }
        fromKbd = getIntent().getBooleanExtra("fromKbd", false);
        pager = findViewById(R.id.offlineonlinePager);
        // getSupportFragmentManager is used because this is a FragmentActivity and the pages are
        // androidx fragments.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
    }

    /**
     * Sets context before the size helper calls below, which take it as their first argument.
     * actionBar and imgBack get the same sizes as on the TTS screen.
     */
    private void UI() {
        context = this;
        actionBar = findViewById(R.id.actionBar);
        imgBack = findViewById(R.id.btnBack);
        tv_title = findViewById(R.id.tv_title);
        Evlario_UiHelper.setHeightWidth(context, actionBar, 1080, 160);
        Evlario_UiHelper.setHeightWidth(context, imgBack, 71, 71);
        tv_title.setTypeface(Typeface.createFromAsset(getAssets(), "app_font/Roboto-Regular.ttf"));
    }

    MyPagerAdapter adapter;

    public void setProgressDialog() {
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(act, Evlario_StartingActivity.class);
        // If Evlario_StartingActivity is already in the task, the activities above it are cleared
        // instead of a second copy being stacked. super then finishes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        super.onBackPressed();
    }

    /**
     * getCount is 1, so getItem only sees position 0. Every position gets a new
     * Evlario_ThemeFragment, which the adapter keeps once created.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                default:
                    return new Evlario_ThemeFragment();
            }
        }

        @Override
        public int getCount() {
            // With a single page, the pager has nothing to swipe to.
            return 1;
        }
    }
}
