/*
 * Shows the signed-in patient's id, name and phone from the PrefsLogins preferences, falling back
 * to guest values from PrefsFileGuest, and offers a logout. Confirming logout clears both of those
 * files and MyPrefsFeedback. It then restarts at MainActivity in a new task, so nothing behind it
 * remains on the back stack.
 */
package com.it.ganga;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class SettingsFragment extends Fragment {
    TextView pat_id,pat_name,pat_phone,logout_act;
    String p_phone,guest_phone,p_name,p_id;

    public SettingsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        pat_id = view.findViewById(R.id.setting_p_id);
        pat_name = view.findViewById(R.id.setting_p_name);
        pat_phone = view.findViewById(R.id.setting_p_phone);
        logout_act = view.findViewById(R.id.logout);

        // getContext() is used directly, so this view must be built while the fragment is
        // attached.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("PrefsFileGuest", Context.MODE_PRIVATE);
        // Each value is read only when its key exists, so a missing key leaves the field null and
        // the defaults below apply.
        if (sharedPreferences.contains("Pref_guestno")) {
            guest_phone = sharedPreferences.getString("Pref_guestno", "not found");
        }
        SharedPreferences sharedPreferences1 = getContext().getSharedPreferences("PrefsLogins", Context.MODE_PRIVATE);
        if (sharedPreferences1.contains("pid")) {
            p_id = sharedPreferences1.getString("pid", "not found");
        }
        if (sharedPreferences1.contains("patientname")) {
            p_name = sharedPreferences1.getString("patientname", "not found");
        }
        if (sharedPreferences1.contains("patientmobile")) {
            p_phone = sharedPreferences1.getString("patientmobile", "not found");
        }
        // Empty and missing values are treated alike: no patient id shows NIL, and no name shows
        // Guest.
        if(p_id != null &&! p_id.isEmpty()){
            pat_id.setText(p_id);
        }
        else{
            pat_id.setText("NIL");
        }
        if (p_name != null &&! p_name.isEmpty()) {
            pat_name.setText(p_name);
        }
        else{
            pat_name.setText("Guest");
        }
        if(p_phone != null &&! p_phone.isEmpty()){
            pat_phone.setText(p_phone);
        }
        else{
            // With no patient mobile the guest number is shown, which is itself unset when no
            // guest number was stored.
            pat_phone.setText(guest_phone);
        }

        logout_act.setOnClickListener(v -> {
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setMessage("Are you sure ?");
            alert.setCancelable(true);
            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Three separate files are wiped: guest data, login data and the stored
                    // feedback ratings, so the next user starts with no answers left from this
                    // one.
                    SharedPreferences.Editor editor = Objects.requireNonNull(getContext()).getSharedPreferences("PrefsFileGuest", Context.MODE_PRIVATE).edit();
                    editor.clear();
                    editor.apply();
                    SharedPreferences.Editor editor1 = getContext().getSharedPreferences("PrefsLogins", Context.MODE_PRIVATE).edit();
                    editor1.clear();
                    editor1.apply();
                    SharedPreferences.Editor editor3 = getContext().getSharedPreferences("MyPrefsFeedback", Context.MODE_PRIVATE).edit();
                    editor3.clear();
                    editor3.apply();

                    Intent login = new Intent(getContext(), MainActivity.class);
                    // NEW_TASK with CLEAR_TASK drops every activity in the current task before
                    // MainActivity opens, and finishing the host activity closes it as well.
                    login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(login);
                    Objects.requireNonNull(getActivity()).finish();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        });
        return view;
    }


}
