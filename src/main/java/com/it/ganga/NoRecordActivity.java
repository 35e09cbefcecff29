package com.it.ganga;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened when the server holds no record for the patient (inpatient status, lab results).
 */
public class NoRecordActivity extends AppCompatActivity {

    /**
     * Shows a fixed layout only and sends no request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_record);
    }
}
