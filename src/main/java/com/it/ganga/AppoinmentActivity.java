/*
 * Collects a patient's appointment details for a doctor whose data arrives through the launching
 * Intent, then forwards everything to AppointDatesActivity. onCreate shows the doctor's name,
 * qualification, specialty and image, and wires up the gender spinner and the submit button. A
 * click runs getstart, which copies the trimmed form text into the s_ fields through initialize
 * and checks them with validate. It starts the next screen only when the form passes and
 * Connection reports the device online.
 */
package com.it.ganga;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.it.ganga.Network.Connection;

public class AppoinmentActivity extends AppCompatActivity {

    TextView doc_n, doc_q, doc_s;
    /**
     * Doctor details read from the Intent extras in onCreate; they are kept in fields so getstart
     * can pass them on unchanged.
     */
    String doc_name, doc_quali, doc_special, image, doc_id;
    ImageView doc_img;
    Button set;
    Spinner gender;
    EditText name, lname, pat_id, age, phone, address, description, email;
    /**
     * Trimmed snapshots of the form, written by initialize, plus spin_gen, which only the spinner
     * listener sets and which stays null until a selection event arrives.
     */
    String s_name, s_lname, s_patid, s_age, s_phone, s_address, s_description, s_email, spin_gen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoinment);

        name = findViewById(R.id.app_first_name);
        lname = findViewById(R.id.app_last_name);
        pat_id = findViewById(R.id.app_pat_id);
        age = findViewById(R.id.app_age);
        phone = findViewById(R.id.app_phone);
        address = findViewById(R.id.app_address);
        description = findViewById(R.id.app_des);
        doc_img = findViewById(R.id.app_doc_img);
        email = findViewById(R.id.app_email);
        gender = findViewById(R.id.app_gender);
        doc_n = findViewById(R.id.app_doc_name);
        doc_q = findViewById(R.id.app_doc_qualification);
        doc_s = findViewById(R.id.app_doc_special);
        set = findViewById(R.id.app_f_btn);

        Intent intent = getIntent();
        // These keys must match the ones set by the launching screen; getstart sends the same
        // values on under ap_ keys.
        doc_name = intent.getStringExtra("doctor_names");
        doc_quali = intent.getStringExtra("doctor_qualification");
        doc_special = intent.getStringExtra("doctor_special");
        image = intent.getStringExtra("doc_img");
        doc_id = intent.getStringExtra("doc_id");

        doc_n.setText(doc_name);
        doc_q.setText(doc_quali);
        doc_s.setText(doc_special);
        // The image extra is a path relative to Connection.IMAGES_URL and is joined to it by plain
        // concatenation.
        Glide.with(this).load(Connection.IMAGES_URL + image).into(doc_img);


        // This local adapter shadows the gender Spinner field, which is why the next two
        // statements reach the Spinner through AppoinmentActivity.this.gender.
        ArrayAdapter<String> gender = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.gender));
        gender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AppoinmentActivity.this.gender.setAdapter(gender);
        //Spinner interface methods
        AppoinmentActivity.this.gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the displayed label from the gender string array rather than the
                // position, so the next screen receives the text itself.
                spin_gen = (String) parent.getItemAtPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        set.setOnClickListener(view -> getstart());

    }

    public void getstart() {
        // initialize must run first, because validate reads the s_ fields, which are null until
        // the first call.
        initialize();
        if (!validate()) {
            Toast.makeText(AppoinmentActivity.this, "please enter the all fields.", Toast.LENGTH_SHORT).show();
        } else {
            // Connectivity is checked only after validation passes, so an offline user still sees
            // field errors first.
            if (Connection.isOnline(getApplicationContext())) {
                Intent intent = new Intent(AppoinmentActivity.this, AppointDatesActivity.class);
                intent.putExtra("ap_name", s_name);
                intent.putExtra("ap_lname", s_lname);
                intent.putExtra("ap_pat_id", s_patid);
                intent.putExtra("ap_gender", spin_gen);
                intent.putExtra("ap_age", s_age);
                intent.putExtra("ap_phone", s_phone);
                intent.putExtra("ap_email", s_email);
                intent.putExtra("ap_address", s_address);
                intent.putExtra("ap_description", s_description);
                intent.putExtra("ap_docname", doc_name);
                intent.putExtra("ap_docspecial", doc_special);
                intent.putExtra("ap_docquali", doc_quali);
                intent.putExtra("ap_doc_id", doc_id);
                intent.putExtra("ap_doc_img", image);
                startActivity(intent);
            } else {
                Connection.Alert(this);
            }
        }
    }

    /**
     * Every EditText is read, including patient ID, and trimmed, so input made only of spaces
     * counts as empty in validate.
     */
    public void initialize() {
        s_name = name.getText().toString().trim();
        s_lname = lname.getText().toString().trim();
        s_patid = pat_id.getText().toString().trim();
        s_age = age.getText().toString().trim();
        s_phone = phone.getText().toString().trim();
        s_address = address.getText().toString().trim();
        s_email = email.getText().toString().trim();
        s_description = description.getText().toString().trim();
    }

    /**
     * Runs every check instead of stopping at the first failure, so all bad fields show their
     * errors at once; returns true only if none failed.
     */
    public boolean validate() {
        boolean valid = true;
        if (s_name.isEmpty()) {
            name.setError("First Name cannot be null");
            valid = false;
        }
        if (s_lname.isEmpty()) {
            lname.setError("Last Name cannot be null");
            valid = false;
        }
        if (s_age.isEmpty()) {
            age.setError("age cannot be empty");
            valid = false;
        }
        if (s_email.isEmpty()) {
            email.setError("Email cannot be empty");
            valid = false;
        }
        // An empty email also fails this pattern, so this error replaces the earlier "cannot be
        // empty" message and the user sees "Email format invalid".
        if (!Patterns.EMAIL_ADDRESS.matcher(s_email).matches()) {
            email.setError("Email format invalid");
            valid = false;
        }
        if (s_address.isEmpty()) {
            address.setError("Address cannot be empty");
            valid = false;
        }
        if (s_phone.isEmpty()) {
            phone.setError("phone number cannot be empty");
            valid = false;
        }
        if (s_description.isEmpty()) {
            description.setError("description cannot be empty");
            valid = false;
        }
        return valid;
    }
}
