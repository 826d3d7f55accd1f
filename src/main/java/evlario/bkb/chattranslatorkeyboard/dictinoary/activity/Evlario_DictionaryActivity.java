/*
 * Hosts three dictionary pages (a word list, history and favourites) in a ViewPager and keeps the
 * three bottom icons in step with the page on show. A tap on an icon only moves the pager; the
 * pager's page-change callback then calls setSelected, so both swiping and tapping end with
 * exactly one icon marked. The search icon opens Evlario_SearchActivity, and back and settings
 * take a View so that they can serve as click handlers. Page indexes 0, 1 and 2 come from the
 * order of addFragment calls in setupViewPager, and the icon listeners and setSelected depend on
 * that order.
 */
package evlario.bkb.chattranslatorkeyboard.dictinoary.activity;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.dictinoary.fragment.Evlario_FaviouriteFragment;
import evlario.bkb.chattranslatorkeyboard.dictinoary.fragment.Evlario_HistoryFragment;
import evlario.bkb.chattranslatorkeyboard.dictinoary.fragment.Evlario_WordFragment;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class Evlario_DictionaryActivity extends FragmentActivity {
    private ViewPager viewPager;
    private Context mContext;
    private ImageView ivBack,ivSettings,mSearch;
    private ImageView ivHome,ivHistory,ivFavourite;
    private LinearLayout linear_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Evlario_DisplayHelper.hideStatusBar(this);
        setContentView(R.layout.evlario_activity_dictionary);

        mContext=this;
        // ui() must run first: uiDesign, setupViewPager, setSelected and the listeners below all
        // use the views it finds, and they would be null without it.
        ui();
        uiDesign();
        viewPager.setOffscreenPageLimit(0);
        setupViewPager(viewPager);
        // The page listener is registered further down, so the icons for the starting page 0 are
        // marked by hand here.
        setSelected(0);

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setSelected is not called here; the resulting onPageSelected does it, so icon
                // state has a single source.
                viewPager.setCurrentItem(0,true);
            }
        });

        ivHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1,true);
            }
        });

        ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2,true);
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search opens as a separate screen over this one rather than as a pager page.
                startActivity(new Intent(mContext,Evlario_SearchActivity.class));
            }
        });


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // For a swipe from Home to History, i is 1, so only ivHistory is marked.
                setSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * set current selected bottom bar item according to current page is selected
     * @param position position of current selected page.
     *
     */
    private void setSelected(int position){
        // Any position other than 0, 1 or 2 leaves all three icons as they were.
        if(position == 0){
            ivHome.setSelected(true);
            ivHistory.setSelected(false);
            ivFavourite.setSelected(false);
        } else if (position == 1){
            ivHome.setSelected(false);
            ivHistory.setSelected(true);
            ivFavourite.setSelected(false);
        } else if (position == 2){
            ivHome.setSelected(false);
            ivHistory.setSelected(false);
            ivFavourite.setSelected(true);
        }
    }


    /*
     * To layout all the respective ui widgets.
     */
    private void uiDesign() {
        // The sizes here are fixed numbers handed to Evlario_UiHelper, which works out the real
        // view sizes from the context.
        Evlario_UiHelper.setHeightWidth(mContext,mSearch,210,210);
        Evlario_UiHelper.setHeight(mContext,linear_bottom,130);
        Evlario_UiHelper.setHeightWidth(mContext,ivHome,120,120);
        Evlario_UiHelper.setHeightWidth(mContext,ivHistory,120,120);
        Evlario_UiHelper.setHeightWidth(mContext,ivFavourite,120,120);
        Evlario_UiHelper.setHeightWidth(mContext,ivBack,60,60);
        Evlario_UiHelper.setHeightWidth(mContext,ivSettings,60,60);
    }

    /*
     * To initialize all the respective ui widgets.
     */
    private void ui() {
        viewPager=findViewById(R.id.viewpager);
        linear_bottom=findViewById(R.id.linear_bottom);

        mSearch = findViewById(R.id.image_search);
        ivBack=findViewById(R.id.iv_back);
        ivHome=findViewById(R.id.iv_home);
        ivHistory=findViewById(R.id.iv_history);
        ivFavourite=findViewById(R.id.iv_favourite);
        ivSettings=findViewById(R.id.iv_settings);
    }






    /*
     * adding fragments in viewpager so that we can get different options for e.g. Home, History, and, Favourite.
     */
    private void setupViewPager(ViewPager viewpager){
        // The order of the three addFragment calls sets each page's index, and the icon listeners
        // and setSelected assume Home, History, Favourite.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Evlario_WordFragment(),"Home");
        adapter.addFragment(new Evlario_HistoryFragment(),"History");
        adapter.addFragment(new Evlario_FaviouriteFragment(),"Favourite");
        viewpager.setAdapter(adapter);
    }

    /*
     * To handle viewpager functionality.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two lists run in parallel: the fragment and the title for a page share one index,
         * and addFragment appends to both, so their sizes stay equal.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();



        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored by addFragment; a position at or past getCount() throws
            // IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title list with the same index as getItem, so each title matches its
            // fragment.
            return mFragmentTitleList.get(position);
        }
    }

    /*
    * on clicking back we will get back to our previous activity.
    * */
    public void back(View view){
        // Does the same as the system back key.
        onBackPressed();
    }

    /*
    * settings activity for clearing history and favourites.
    * */
    public void settings(View view){
        // Opens the settings screen, where history and favourites can be cleared.
        startActivity(new Intent(mContext,Evlario_DictionarySettingsActivity.class));
    }
}
