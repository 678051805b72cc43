/*
 * Supplies a fixed array of fragments to a ViewPager, one page per array entry. The page count is
 * the array length, and because destroyItem does nothing, pages that leave the window are not
 * detached and stay attached to the FragmentManager.
 */
package com.zenvavex.coffeelife.widget;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

public class FragmentListAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;

    public FragmentListAdapter(FragmentManager fm, Fragment[] f) {
        super(fm);
        this.fragments = f;
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo wraps a position back into the array, so position 4 with 3 fragments gives
        // index 1.
        return fragments[position % fragments.length];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        return fragments.length;
    }

}
