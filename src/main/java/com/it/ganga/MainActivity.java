/*
 * Acts as the start screen, sending the user on to the main app through a saved verified session,
 * the patient login, or a guest entry. On creation it reads the PrefsLogins file: a non-empty
 * OTP_Verified value counts as a session and opens BottomNavigationBar at once, while the other
 * listeners are set up in either case. Guest entry asks for a phone number in a dialog, keeps it
 * in PrefsFileGuest and wipes PrefsLogins, so guest use ends any stored login. Other buttons share
 * a text, place a call or start LoginActivity, and the back key asks before hiding the app.
 */
package com.it.ganga;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class MainActivity extends AppCompatActivity {
    Button login,guest;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    Toolbar toolBar;
    TextView share, contact;
    private SharedPreferences preferences;
    /**
     * Guest preferences file, written through preferences on guest submit and read and cleared by
     * name inside the guest dialog.
     */
    private static final String PREFS_NAME = "PrefsFileGuest";
    String phone;
    /**
     * o_id holds the stored OTP_Verified value or an empty string; p_name holds the stored patient
     * name and stays null when that key is absent.
     */
    String o_id,p_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        share = findViewById(R.id.shareus);
        contact = findViewById(R.id.contact_us);
        guest = findViewById(R.id.login_guest);
        login = findViewById(R.id.login_btn);


        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE granted, a tap only requests the permission with request code
                // 1 and places no call; the user has to tap again once it is granted.
                if (ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    // ACTION_CALL dials straight away without showing the dialer, which is why the
                    // runtime permission is checked first.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:+915550100000"));
                    startActivity(callIntent);
                }

            }
        });

        //checking for session
        SharedPreferences sp = getSharedPreferences("PrefsLogins",MODE_PRIVATE);
        // A missing key is mapped to an empty string so the session test below needs only one
        // empty check.
        if(sp.contains("OTP_Verified")){
            o_id = sp.getString("OTP_Verified","not found");
        }
        else {
            o_id = "";
        }
        if(sp.contains("patientname")){
            p_name = sp.getString("patientname","not found");
        }

        // An empty value means no verified session. With a session, the welcome text uses p_name,
        // which prints as "null" if no patient name was stored. This activity is not finished
        // after the intent starts, and the listeners below are still registered.
        if (o_id.isEmpty())
        {
            Toast.makeText(getApplicationContext(), "Session Timeout Please Login !!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Welcome "+ p_name +" !!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(MainActivity.this, BottomNavigationBar.class);
            startActivity(intent);
        }

        //Share Intent functionality
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain-text send wrapped in a chooser, so the user picks the target app each
                // time.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                String sharebody = "Riverside Health Clinic";
                intent.putExtra(Intent.EXTRA_TEXT,sharebody);
                startActivity(Intent.createChooser(intent,"Share Via"));
            }
        });

        //Opening activity: LoginActivity
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
            }
        });

        //Opening activity: BottomNavigationBar
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The themed context gives the dialog the AppCompat alert style; with
                // setCancelable(false) below, only Submit or Close can dismiss it.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog_Alert));
                final EditText edittext = new EditText(getApplicationContext());
                edittext.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.custom_purple));
                // The filter caps input at 10 characters but does not require 10, so a shorter
                // number still passes the empty check on submit.
                edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                edittext.setHint("Enter your Number (10 digits only)");
                builder.setMessage("Please enter your phone number");
                builder.setTitle("Greetings from RIVERSIDE");
                builder.setCancelable(false);
                builder.setView(edittext);


                // A previously saved guest number is prefilled, so a returning guest can just
                // press Submit.
                SharedPreferences sp = getSharedPreferences("PrefsFileGuest",MODE_PRIVATE);
                if(sp.contains("Pref_guestno")){
                    edittext.setText(sp.getString("Pref_guestno","not found"));
                }


                builder.setPositiveButton("Submit",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Editable text = edittext.getText();
                        phone = edittext.getText().toString();
                        // An empty entry only shows a toast; the dialog has already closed on the
                        // button press, so the user must tap guest again.
                        if(TextUtils.isEmpty(edittext.getText().toString())){
                            Toast.makeText(MainActivity.this, "Phone Number Cannot be Null", Toast.LENGTH_SHORT).show();
                        }
                        else{

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("Pref_guestno", text.toString());
                            editor.apply();

                            // Clearing PrefsLogins removes OTP_Verified, so the next creation of
                            // this activity reports a session timeout instead of skipping ahead.
                            SharedPreferences sp = getSharedPreferences("PrefsLogins",MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = sp.edit();
                            editor2.clear();
                            editor2.apply();


                            Intent intent = new Intent(MainActivity.this, BottomNavigationBar.class);
                            startActivity(intent);
                        }
                    }
                });

                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Close forgets the saved guest number, so the next guest dialog opens
                        // empty.
                        SharedPreferences pref = getSharedPreferences("PrefsFileGuest", MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.clear();
                        edit.apply();
                    }
                });
                builder.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back is replaced by a confirmation dialog; super is not called, so the back key never
        // finishes this activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure ?");
        builder.setCancelable(true);

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // moveTaskToBack sends the whole task to the background without finishing
                        // this activity.
                        moveTaskToBack(true);
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
    }
}
