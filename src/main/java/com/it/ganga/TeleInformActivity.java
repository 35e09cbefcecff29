/*
 * Shows the tele information screen; its back button opens TeleConfirmActivity as a new screen
 * instead of finishing this one.
 */
package com.it.ganga;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class TeleInformActivity extends AppCompatActivity {
    Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_inform);

        button = findViewById(R.id.back_tele_btn);
        // A new instance is started on each tap, and this activity stays beneath it.
        button.setOnClickListener(v -> {
            Intent back = new Intent(TeleInformActivity.this,TeleConfirmActivity.class);
            startActivity(back);
        });
    }
}
