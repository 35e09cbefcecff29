/*
 * Shows the reference passed in by the launching intent and, when its button is tapped, opens
 * BottomNavigationBar without finishing itself.
 */
package com.it.ganga;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterSuccessActivity extends AppCompatActivity {

    TextView reference;

    Button submit;
    String ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);

        reference = findViewById(R.id.reference_show);
        submit = findViewById(R.id.success_con_btn);


        Intent intent = getIntent();

        // The extra key contains a space and must match the sender exactly; when the extra is
        // absent, ref is null and the TextView shows nothing.
        ref = intent.getStringExtra("reference Number");

        reference.setText(ref);


        submit.setOnClickListener(view -> {

            startActivity(new Intent(RegisterSuccessActivity.this,BottomNavigationBar.class));

        });

    }
}
