/*
 * Hosts the main screen: one container swaps among four tab fragments picked from a bottom
 * navigation bar, starting on the home tab. A guest number read from preferences at creation
 * decides whether the appointments tab may open, and that tab also needs a network connection.
 * Back is taken over by a logout dialog that wipes three preference files and restarts at
 * MainActivity in a fresh task.
 */
package com.it.ganga;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.it.ganga.Network.Connection;

public class BottomNavigationBar extends AppCompatActivity {
    private HomeFragment homeFragment;
    private AppoinmentFragment appoinmentFragment;
    private NotificationFragment notificationFragment;
    private SettingsFragment settingsFragment;
    /**
     * Set only when PrefsFileGuest holds Pref_guestno, and null otherwise. It is read once in
     * onCreate, so the tab check never sees later changes to that file.
     */
    String guestno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation_bar);

        SharedPreferences login=getSharedPreferences("PrefsFileGuest",MODE_PRIVATE);
        if(login.contains("Pref_guestno")){
            guestno=login.getString("Pref_guestno","not found");
        }


        // Each fragment is built once, and the same instance is reused on every tab switch.
        homeFragment = new HomeFragment();
        appoinmentFragment = new AppoinmentFragment();
        notificationFragment = new NotificationFragment();
        settingsFragment = new SettingsFragment();

        // Loads the home tab directly, since nothing else fills the container before the user taps
        // a tab.
        setFragment(homeFragment);

        FrameLayout frameLayout =findViewById(R.id.fragment_container);
        BottomNavigationView navigationView = findViewById(R.id.navigation_view);

        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the tapped item as selected. Returning false leaves the
                // previous item highlighted, so in the guest and offline cases the highlight still
                // matches the fragment on screen.
                switch (item.getItemId()){
                    case R.id.action_home:
                        setFragment(homeFragment);
                        return true;
                    case R.id.action_appoint:
                        // A non-empty guest number means a guest session, so the tab is refused
                        // with a toast. With no guest number, the tab opens only when
                        // Connection.isOnline reports a connection, and Connection.Alert is shown
                        // otherwise.
                        if(guestno!=null && !guestno.isEmpty()){
                         Toast.makeText(BottomNavigationBar.this,"Please login to see the details !!!",Toast.LENGTH_SHORT).show();
                         return false;
                       }else {
                        if(Connection.isOnline(getApplication())){
                            setFragment(appoinmentFragment);
                            return true;
                        }else {
                            Connection.Alert(BottomNavigationBar.this);
                            return false;
                        }

                    }
                    case R.id.action_notification:
                        setFragment(notificationFragment);
                        return true;
                    case R.id.action_settings:
                        setFragment(settingsFragment);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

        /**
         * Replaces whatever occupies fragment_container. The transaction is not added to the back
         * stack, so Back never steps between tabs and always reaches onBackPressed below.
         */
        public void setFragment (Fragment fragment){
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }

        @Override
        public void onBackPressed() {
            // super.onBackPressed is never called, so Back alone never closes this screen and the
            // activity leaves only through Yes. Being cancelable, the dialog closes with nothing
            // changed when the user taps outside it or presses Back again.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure want to logout ?");
            builder.setCancelable(true);

            builder.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Clear the stored guest, login and feedback data
                            SharedPreferences.Editor editor = getApplication().getSharedPreferences("PrefsFileGuest", MODE_PRIVATE).edit();
                            editor.clear();
                            // apply writes to disk in the background but updates the in-memory
                            // preferences at once, so MainActivity, started below, already sees
                            // the cleared values.
                            editor.apply();

                            SharedPreferences.Editor editors = getApplication().getSharedPreferences("PrefsLogins", MODE_PRIVATE).edit();
                            editors.clear();
                            editors.apply();


                            SharedPreferences.Editor editor3 = getApplication().getSharedPreferences("MyPrefsFeedback", MODE_PRIVATE).edit();
                            editor3.clear();
                            editor3.apply();

                            // MainActivity is started only after all three preference files are
                            // cleared, in a cleared task, and this activity finishes, so no
                            // logged-in screen stays on the back stack.
                            Intent intent = new Intent(BottomNavigationBar.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();


        }

    }
