/*
 * Supplies the pages for a two-tab appointment screen. getItem builds a new AppointDetailsFragment
 * for position 0 and a VisitsFragment for position 1. getCount reports whatever tab count the
 * caller passed in, so only counts of 1 or 2 map onto pages that exist.
 */
package com.it.ganga.model;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.it.ganga.AppointDetailsFragment;
import com.it.ganga.VisitsFragment;

public class AppointmentAdapter extends FragmentPagerAdapter {
    Context context;
    int totalTabs;
    FragmentManager fm;

    /**
     * The superclass behaviour flag means only the page on screen reaches the resumed state, while
     * pages beside it stop at started.
     */
    public AppointmentAdapter(Context context, FragmentManager fm, int totalTabs) {
        // Only the current page is resumed; totalTabs is the page count.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fm =fm;
        this.context = context;
        this.totalTabs = totalTabs;
    }

    /**
     * Called by the pager only when it has no fragment for a position yet; any position other than
     * 0 or 1 yields null.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AppointDetailsFragment();
            case 1:
                return new VisitsFragment();

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
