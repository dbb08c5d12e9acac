/*
 * Builds the main screen's three tabs and links them to a pager of fragments. setupTabs inflates a
 * custom view for each tab from the parallel title and icon arrays and installs a TabPagerAdapter.
 * It then wires both directions: pager page changes update the selected tab through
 * TabLayoutOnPageChangeListener, and a tab selection jumps the pager to that page without
 * animation. The adapter creates the fragment for each position and keeps in fields the clear and
 * manager fragments it last built.
 */
package so.wisdom.mindclear.cleanstate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

import so.wisdom.common.view.TabFragmentPagerAdapter;
import so.wisdom.common.view.ViewPagerX;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.fragment.ManagerFragment;
import so.wisdom.mindclear.fragment.MindClearFragment;
import so.wisdom.mindclear.fragment.MyFragment;

public class MainTabsController {

    /**
     * Kept in step with tabIcons: the loop and getCount take their length from tabIcons, so each
     * added icon needs a title here and a case in buildFragment, or its position gets a null
     * fragment.
     */
    private final int[] tabTitles = new int[]{
            R.string.clear_main,
            R.string.file_manager,
            R.string.my_tittle};
    private final int[] tabIcons = new int[]{
            R.drawable.tab_main_clear_selector,
            R.drawable.tab_main_manager_selector,
            R.drawable.tab_main_my_selector
    };
    private LayoutInflater inflater;
    private FragmentManager fragmentManager;
    private MindClearFragment clearFragment;
    private ManagerFragment managerFragment;

    public MainTabsController(LayoutInflater inflater, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.inflater = inflater;
    }

    public void setupTabs(Context context, final ViewPagerX pager, final TabLayout tabLayout) {
        for (int i = 0; i < tabIcons.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabCustomView = inflater.inflate(R.layout.tab_item, null);
            tab.setCustomView(tabCustomView);
            TextView textView = tabCustomView.findViewById(R.id.txt_tab);
            textView.setText(tabTitles[i]);
            ImageView imageView = tabCustomView.findViewById(R.id.img_tab);
            imageView.setImageResource(tabIcons[i]);
            tabLayout.addTab(tab);
        }

        // Starts with an offscreen limit of 0; the selection listener raises it later.
        pager.setOffscreenPageLimit(0);
        pagerAdapter = new TabPagerAdapter(fragmentManager);
        pager.setAdapter(pagerAdapter);
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        pager.addOnPageChangeListener(pageChangeListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection of any tab other than the first raises the limit to 3, and
                // nothing lowers it again.
                if (tab.getPosition() > 0) {
                    pager.setOffscreenPageLimit(3);
                }
                pager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private PagerAdapter pagerAdapter;

    class TabPagerAdapter extends TabFragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment on each call for positions 0 to 2 and stores the clear and manager
         * ones in fields, replacing earlier references; any other position returns null.
         */
        @Override
        public Fragment buildFragment(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = clearFragment = new MindClearFragment();
                    break;
                case 1:
                    fragment = managerFragment = new ManagerFragment();
                    break;
                case 2:
                    fragment = new MyFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabIcons.length;
        }
    }

}
