/*
 * Builds a two-tab screen, for appointment details and visits, on top of a ViewPager. Both tabs
 * are added before AppointmentAdapter is created, so the adapter receives a tab count of two.
 * Listeners in both directions keep the selected tab and the visible page in step.
 */
package com.it.ganga;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.it.ganga.model.AppointmentAdapter;

import java.util.Objects;

public class AppoinmentFragment extends Fragment {


    TabLayout tabLayout;
    ViewPager viewPager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appoinment, container, false);

        tabLayout = view.findViewById(R.id.tabLayoutF);
        viewPager = view.findViewById(R.id.viewPagerF);

        //add tabs to the tab layout
        tabLayout.addTab(tabLayout.newTab().setText("Appointment details"));
        tabLayout.addTab(tabLayout.newTab().setText("Visits"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        //Creating our pager adapter
        Context context = getContext();
        FragmentManager manager = Objects.requireNonNull(getChildFragmentManager());
        // The tab count is read after both tabs are added, so the adapter gets 2; a tab added
        // after this line would not change that count.
        AppointmentAdapter adapter = new AppointmentAdapter(context, manager, tabLayout.getTabCount());

        //Adding adapter to pager
        viewPager.setAdapter(adapter);

        //Adding onTabSelectedListener to swipe views
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap moves the pager here, while the page-change listener registered above
                // handles the other direction, so swiping and tapping stay in sync.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        return view;
    }
}
