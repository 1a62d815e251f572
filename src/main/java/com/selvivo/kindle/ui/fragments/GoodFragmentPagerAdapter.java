/*
 * Supplies a pager with one fragment per PagerItem, creating each by reflection from the item's
 * class and titling each page from the item's title. Created fragments are tracked by position
 * through weak references, which are added in instantiateItem and dropped in destroyItem, so
 * getFragment can return them later. When no reference is held, getFragment scans the manager's
 * fragments by class instead. Once enableSwipeToRefreshUpdates has set both values, each
 * finishUpdate hands the selected tab's list to the swipe-refresh listener.
 */
package com.selvivo.kindle.ui.fragments;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.ui.listeners.SwipeRefreshEnabledListener;
import com.selvivo.kindle.ui.listeners.SwipeRefreshListProvider;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

public class GoodFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final Log LOG = new Log("GR.GoodFragmentPagerAdapter");
    /**
     * Weak references keep fragments reachable by position without holding them in memory, so
     * get() may return null after collection.
     */
    private SparseArray<WeakReference<Fragment>> fragments;
    protected SwipeRefreshEnabledListener swipeToRefreshListener;
    protected TabLayout tabLayout;
    protected final PagerItem[] items;
    private final FragmentManager fragmentManager;

    public GoodFragmentPagerAdapter(FragmentManager fm, PagerItem[] items) {
        super(fm);
        fragments = new SparseArray<>();
        this.fragmentManager = fm;
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // A reflection failure is logged and then falls through to the same
        // IllegalArgumentException as a position past the end, such as position 3 with 3 items.
        if (position < items.length) {
            try {
                return getItemAt(position);
            } catch (IllegalAccessException | InstantiationException e) {
                LOG.e(DataClassification.NONE, false, "Error instantiating fragment", e);
            }
        }
        throw new IllegalArgumentException(position + " position given is out of bounds, size: "
                + items.length);
    }

    protected Fragment getItemAt(int position) throws IllegalAccessException, InstantiationException {
        // newInstance needs an accessible no-argument constructor on the item's fragment class.
        return items[position].getFragmentKlass().newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items[position].getTitle();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (tabLayout != null && swipeToRefreshListener != null) {
            // Running after every pager update keeps the listener pointed at the page now
            // selected; the cast requires that fragment to implement SwipeRefreshListProvider.
            Fragment fragment = getFragment(tabLayout.getSelectedTabPosition());
            SwipeRefreshListProvider swipeFragment = (SwipeRefreshListProvider) fragment;
            swipeToRefreshListener.setListToScroll(swipeFragment.getListToScroll(), fragment);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // Dropping the entry makes later getFragment calls for this position use the fragment
        // manager scan.
        fragments.remove(position);
        super.destroyItem(container, position, obj);
    }

    public Fragment getFragment(int position) {
        if (fragments.get(position) != null) {
            return fragments.get(position).get();
        } else if (fragmentManager.getFragments() != null) {
            // fall back to the fragments the manager still holds
            for (Fragment fragment : fragmentManager.getFragments()) {
                // The first fragment whose class matches is returned, so pages sharing a fragment
                // class resolve to whichever fragment the manager lists first.
                if (items[position].getFragmentKlass().isInstance(fragment)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public static final class PagerItem {
        private final String title;
        private final Class<? extends Fragment> fragmentKlass;

        public PagerItem(String title, Class<? extends Fragment> fragmentKlass) {
            this.title = title;
            this.fragmentKlass = fragmentKlass;
        }

        public Class<? extends Fragment> getFragmentKlass() {
            return fragmentKlass;
        }

        public String getTitle() {
            return title;
        }
    }

    public void enableSwipeToRefreshUpdates(TabLayout tabLayout,
                                            SwipeRefreshEnabledListener swipeToRefreshListener) {
        // finishUpdate does nothing until both of these are non-null.
        this.tabLayout = tabLayout;
        this.swipeToRefreshListener = swipeToRefreshListener;
    }
}
