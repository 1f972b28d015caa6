/*
 * Feeds a ViewPager from a fixed list of fragments and matching page titles, and gives an icon
 * pager indicator the launcher icon for every tab.
 */
package com.solvovel.margergesassiut;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class MyPageAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    /**
     * Fragment i is paired with title i in pageno, so pageno needs at least as many entries as
     * fragments or getPageTitle throws.
     */
    private List<Fragment> fragments;
    private List<String> pageno;
    private int mCount = 0;

    public MyPageAdapter(FragmentManager fm, List<Fragment> fragments,List<String> pageno) {
        super(fm);
        this.fragments = fragments;
        this.pageno = pageno;
        this.mCount=fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.pageno.get(position).toString() ;
    }


    @Override
    public int getIconResId(int index) {

        // Every index gets the single entry of ICONS.
        return ICONS[0];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are rebuilt rather than kept.
        return POSITION_NONE;
    }
    protected static final int[] ICONS = new int[] {
            R.mipmap.ic_launcher
    };
}
