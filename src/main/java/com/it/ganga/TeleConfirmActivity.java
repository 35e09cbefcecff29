package com.it.ganga;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The telemedicine home, opened after login, after each payment and from TeleInformActivity: it
 * leads to the new and old patient consultation requests and to the information screen.
 */
public class TeleConfirmActivity extends AppCompatActivity {
    /**
     * Each button opens its screen on top of this one without finishing it, so Back returns here.
     */
    Button new_patient, old_patient, inform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_confirm);

        new_patient = findViewById(R.id.tele_new_btn);
        old_patient = findViewById(R.id.tele_old_btn);
        inform = findViewById(R.id.tele_inform_btn);

        // A new instance on every tap. Repeated taps can stack copies.
        new_patient.setOnClickListener(v -> startActivity(new Intent(this, NewPatientActivity.class)));
        old_patient.setOnClickListener(v -> startActivity(new Intent(this, OldPatientActivity.class)));
        inform.setOnClickListener(v -> startActivity(new Intent(this, TeleInformActivity.class)));
    }
}
