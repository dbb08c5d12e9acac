/*
 * Subclasses supply pages through buildFragment, and getItem forwards the position to it
 * unchanged; the page count still comes from the subclass, since getCount is left abstract.
 */
package so.wisdom.common.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A pager adapter of tab pages: each page's fragment is built once, by {@link #buildFragment},
 * when the pager first needs it, and kept by the FragmentManager afterwards.
 */
public abstract class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    public TabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Each call should build a new fragment for that position.
     */
    public abstract Fragment buildFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return buildFragment(position);
    }
}
