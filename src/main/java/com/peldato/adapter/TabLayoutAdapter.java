/*
 * Serves ViewPager pages from two parallel lists, fragments and titles, which must be the same
 * length. getCount follows the fragment list, so a shorter title list throws in getPageTitle.
 * getItem and getItemId both index the fragment list.
 */
package com.peldato.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a TabLayout + ViewPager: the fragments in order, each tab titled by the title at the
 * same index.
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> titleList;

    public TabLayoutAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    /**
     * Swaps in a new set of pages (the channel tabs after the channels changed); the caller
     * notifies the adapter.
     */
    public void setData(List<Fragment> fragmentList, List<String> titleList) {
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // page's id, so each list fragment is handed over once per id.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    /**
     * Pages are told apart by fragment, not by position, so after setData a position that now
     * holds another channel's fragment shows that fragment instead of the one kept for it.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragmentList.get(position));
    }
}
