/*
 * Builds the home screen's grid of cards and sends each card tap to an activity. A guest number
 * read from the PrefsFileGuest preferences marks guest mode. In guest mode the appointment card is
 * relabelled, and the status, feedback and queue cards show a login toast instead of navigating.
 * For logged-in users, the appointment, status, feedback and queue cards check Connection.isOnline
 * first and call Connection.Alert when offline. The pre-register card does the same connectivity
 * check for everyone. The result, complaint, tele and doctor cards open their activities with no
 * checks.
 */
package com.it.ganga;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.it.ganga.Network.Connection;

import java.util.Objects;

public class HomeFragment extends Fragment {

    CardView appoint,know, comp, pre, tele, status,feed,queue,result;

    /**
     * A null or empty value means a logged-in user, and any other value means a guest. The value
     * is read only in onCreateView, so a preference change takes effect only when the view is
     * rebuilt.
     */
    String guestno;

    TextView d_name_1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view1 =  inflater.inflate(R.layout.fragment_home, container, false);



        SharedPreferences prefs = getActivity().getSharedPreferences("PrefsFileGuest", Context.MODE_PRIVATE);
        if (prefs.contains("Pref_guestno")){
            guestno = prefs.getString("Pref_guestno", "not found");
        }

        // Card ids do not follow on-screen meaning in numeric order: card_view is the doctor card,
        // card_view1 is appointments, and so on. Check the mapping before reusing an id.
        know = view1.findViewById(R.id.card_view);
        comp = view1.findViewById(R.id.card_view3);
        pre = view1.findViewById(R.id.card_view4);
        feed = view1.findViewById(R.id.card_view7);
        status = view1.findViewById(R.id.card_view5);
        result = view1.findViewById(R.id.card_view6);
        appoint = view1.findViewById(R.id.card_view1);
        tele = view1.findViewById(R.id.card_view2);
        queue = view1.findViewById(R.id.card_view8);



        d_name_1 = view1.findViewById(R.id.dynamic_name_1);

        // The label and the tap behaviour below use the same guest test, so they stay consistent.
        if (guestno != null && !guestno.isEmpty()) {
            d_name_1.setText("Book Appointment");
        }else {
            d_name_1.setText("Appointment / Visits");
        }


        appoint.setOnClickListener(view -> {
            // A guest is taken to the doctor directory and shown a toast saying that visits need a
            // login.
            if (guestno != null && !guestno.isEmpty()) {
                startActivity(new Intent(getContext(), KnowyourdocActivity.class));
                Toast.makeText(getContext(), "Appointment Visits cannot be shown please login !!!", Toast.LENGTH_SHORT).show();
            }else {
                // requireNonNull throws if the fragment is detached when the tap arrives.
                if (Connection.isOnline(Objects.requireNonNull(getContext()))) {
                    startActivity(new Intent(getContext(), AppointmentListsActivity.class));
                } else {
                    Connection.Alert(getActivity());
                }
            }
        });
        result.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), SampleNotifyActivity.class));
        });
        status.setOnClickListener(view -> {
            if (guestno != null && !guestno.isEmpty()) {
                Toast.makeText(getContext(), "Guest cannot be allowed please login !!!", Toast.LENGTH_SHORT).show();
            }else {
                if (Connection.isOnline(Objects.requireNonNull(getContext()))) {
                    startActivity(new Intent(getContext(), PatientStatusActivity.class));
                } else {
                    Connection.Alert(getActivity());
                }
            }
        });
        feed.setOnClickListener(view -> {
            if (guestno != null && !guestno.isEmpty()) {
                Toast.makeText(getContext(), "Guest cannot be allowed please login !!!", Toast.LENGTH_SHORT).show();
            }else {
                if (Connection.isOnline(Objects.requireNonNull(getContext()))) {
                    startActivity(new Intent(getContext(), SecondFeedbackActivity.class));
                } else {
                    Connection.Alert(getActivity());
                }
            }
        });
        // Pre-registration is open to guests and depends only on connectivity.
        pre.setOnClickListener(view -> {
            if (Connection.isOnline(getContext())) {
                startActivity(new Intent(getContext(), PreRegisterActivity.class));
            } else {
                Connection.Alert(getActivity());
            }
        });

        // This card opens FeedbackActivity with no guest or connectivity check, unlike the feed
        // card, which opens SecondFeedbackActivity.
        comp.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), FeedbackActivity.class));
        });


        tele.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), TeleLoginActivity.class));
        });

        know.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), KnowyourdocActivity.class));
        });
        queue.setOnClickListener(view -> {
            // The queue card's guest toast asks specifically for a patient ID login.
            if (guestno != null && !guestno.isEmpty()) {
                Toast.makeText(getContext(), "Guest cannot be allowed please login with patient ID !!!", Toast.LENGTH_SHORT).show();
            }else {
                if (Connection.isOnline(Objects.requireNonNull(getContext()))) {
                    startActivity(new Intent(getContext(), QueueActivity.class));
                } else {
                    Connection.Alert(getActivity());
                }
            }
        });

        return view1;
    }

}
