/*
 * Feeds a ViewPager with fragments held in a list, built from two or three fragments, from a list,
 * or through later addFragment calls. The page count and getItem come from that list. When the
 * state adapter instantiates a page, the fragment it returns may be a restored instance rather
 * than the one first given. That fragment replaces the list entry at that position, so later
 * lookups see the live fragment.
 */
package com.solvoto.devel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to populate a ViewPager view with fragments.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public static String LOG_TAG = "ViewPagerAdapter";
    private ArrayList<Fragment> fragmentsList;

    /**
     * Constructor to create an adapter
     * @param fm - FragmentManager
     */
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentsList = new ArrayList<>();
    }

    /**
     * Alternate constructor for 2 fragments.
     * @param fm - FragmentManager
     * @param fragment1 - First Fragment
     * @param fragment2 - Second Fragment
     */
    public ViewPagerAdapter(FragmentManager fm, Fragment fragment1, Fragment fragment2) {
        super(fm);
        fragmentsList = new ArrayList<>();
        fragmentsList.add(fragment1);
        fragmentsList.add(fragment2);
    }

    public ViewPagerAdapter(FragmentManager fm, Fragment fragment1, Fragment fragment2, Fragment fragment3) {
        super(fm);
        fragmentsList = new ArrayList<>();
        fragmentsList.add(fragment1);
        fragmentsList.add(fragment2);
        fragmentsList.add(fragment3);
    }

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        fragmentsList = new ArrayList<>();

        // Copies the entries so later changes to the caller's list do not affect the pages.
        for (Fragment fragment : fragments) {
            fragmentsList.add(fragment);
        }
    }

    public void addFragment(Fragment fragment) {
        fragmentsList.add(fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Any exception from committing pending fragment transactions is logged at debug level and
        // swallowed, so the pager carries on.
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
            LogUtils.d(LOG_TAG, e.getMessage());
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment createdFragment  = (Fragment) super.instantiateItem(container, position);
        // Removing and then inserting at the same index keeps the list size and order, and
        // position must lie within the list.
        fragmentsList.remove(position);
        fragmentsList.add(position, createdFragment);
        return createdFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
