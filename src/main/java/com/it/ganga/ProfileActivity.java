/*
 * Shows a doctor's profile taken from the extras of the starting intent. The name, qualification,
 * biography and specialty go into text views, and the image named by doctor_img is loaded by Glide
 * from Connection.IMAGES_URL. Whether the appointment button shows depends on c_id and
 * speciality_id, and a tap forwards the doctor's details to AppoinmentActivity.
 */
package com.it.ganga;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.it.ganga.Network.Connection;

import com.bumptech.glide.Glide;

public class ProfileActivity extends AppCompatActivity {

     ImageView profile_img;
     TextView p_name, p_des, about, qualification, specialization;
     Bitmap bmp = null;

     String doctor_name, doc_qual, doc_special, doc_bio, doc_img, s_id, c_id, doc_id;
     Button appoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        profile_img = findViewById(R.id.prof_pic);
        p_name = findViewById(R.id.profile_name);
        p_des = findViewById(R.id.doc_designation);
        about = findViewById(R.id.doctors_about);
        specialization = findViewById(R.id.doctors_special);
        appoint = findViewById(R.id.meet);

        //Getting Data
        Intent intent = getIntent();
        doctor_name = intent.getStringExtra("doctor_name");
        doc_qual = intent.getStringExtra("doctor_qual");
        doc_special = intent.getStringExtra("doctor_spe");
        doc_bio = intent.getStringExtra("doctor_bio");
        doc_img = intent.getStringExtra("doctor_img");
        s_id = intent.getStringExtra("speciality_id");
        c_id = intent.getStringExtra("c_id");
        doc_id = intent.getStringExtra("doc_id_2");

        //IMAGE Set
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Glide loads the image asynchronously from the base URL joined with the image name.
            Glide.with(this).load(Connection.IMAGES_URL+doc_img).into(profile_img);
        }
        try {
            if (c_id != null && !c_id.isEmpty()){
                // With c_id set, the button hides only for speciality "3" paired with any c_id
                // other than "1". For example, "3" with "2" hides it and "3" with "1" shows it. A
                // null s_id throws here, and the catch leaves the visibility the layout set.
                if (s_id.equals("3") && !c_id.equals("1")){
                    appoint.setVisibility(View.GONE);
                }else {
                    appoint.setVisibility(View.VISIBLE);
                }
            }else {
                // A missing or empty c_id always hides the button.
                appoint.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        p_name.setText(doctor_name);
        p_des.setText(doc_qual);
        about.setText(doc_bio);
        specialization.setText(doc_special);

        appoint.setOnClickListener(v -> {
            Intent intent1 = new Intent(ProfileActivity.this,AppoinmentActivity.class);
            intent1.putExtra("doctor_names",doctor_name);
            intent1.putExtra("doctor_qualification",doc_qual);
            intent1.putExtra("doctor_special",doc_special);
            intent1.putExtra("doc_img",doc_img);
            // doc_id holds the value received under "doc_id_2".
            intent1.putExtra("doc_id", doc_id);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
            getApplicationContext().startActivity(intent1);
        });
    }
}
