/*
 * Shows the activity_register_failed layout; its button opens PreRegisterActivity without
 * finishing this one, so Back comes here again.
 */
package com.it.ganga;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterFailedActivity extends AppCompatActivity {

    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_failed);





        submit = findViewById(R.id.failed_con_btn);

        submit.setOnClickListener(view -> {

            startActivity(new Intent(this,PreRegisterActivity.class));
        });

    }
}
