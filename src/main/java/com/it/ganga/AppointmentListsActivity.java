/*
 * Hosts two tabs, "Appointment details" and "Visits", over a ViewPager whose pages come from
 * AppointmentAdapter. Page swipes update the selected tab, and tab taps move the pager, keeping
 * the two in step.
 */
package com.it.ganga;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.it.ganga.model.AppointmentAdapter;

public class AppointmentListsActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_lists);
        tabLayout=findViewById(R.id.tabLayout);
        viewPager=findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("Appointment details"));
        tabLayout.addTab(tabLayout.newTab().setText("Visits"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The tab count is read after both tabs are added, so the adapter receives 2.
        final AppointmentAdapter appointmentAdapter=new AppointmentAdapter(this,getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(appointmentAdapter);
        // Swiping pages moves the tab indicator to match.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager to the same position; reselecting a tab or leaving
                // one needs no action.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
