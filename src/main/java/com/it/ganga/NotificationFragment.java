/*
 * Inflates the notifications layout and fills its text from the PrefsQueue preferences each time
 * the view is created. A stored Queue_no is shown as the queue number; otherwise the fragment says
 * there are no notifications.
 */
package com.it.ganga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The notifications tab: shows the queue number that QueueActivity keeps in PrefsQueue, or that
 * there is none.
 */
public class NotificationFragment extends Fragment {
    TextView notification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        notification = view.findViewById(R.id.notification_text);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("PrefsQueue", Context.MODE_PRIVATE);
        // The preferences are read only here, so a queue number saved while this view exists
        // appears the next time onCreateView runs.
        if (sharedPreferences.contains("Queue_no")) {
            notification.setText("Your Queue No is " + sharedPreferences.getString("Queue_no", "not found"));
        } else {
            notification.setText("No notifications");
        }
        return view;
    }
}
