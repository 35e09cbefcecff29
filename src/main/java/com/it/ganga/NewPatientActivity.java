/*
 * Collects a new patient's details in a form, checks them, and when the device is online sends
 * them as one tele_new request through the telemedicine Retrofit service, along with the stored
 * uid and api token. The department spinner controls the sub-speciality spinner: only two
 * department names show it, and insert reads it only while it is visible. On a successful reply
 * with status "success", the reply is copied field by field into extras for
 * TelemedicinePayActivity; any other status shows the server's message. onCreate must run first,
 * because it wires every view and the service that validate and insert use.
 */
package com.it.ganga;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.it.ganga.Network.ApiService;
import com.it.ganga.Network.Connection;
import com.it.ganga.Network.RetrofitBuilder;
import com.it.ganga.model.RequestModel;
import com.it.ganga.model.TokenManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The new-patient consultation request: sends tele_new and opens TelemedicinePayActivity with the
 * stored request, its order id and fee.
 */
public class NewPatientActivity extends AppCompatActivity {
    /**
     * Form views are found once in onCreate. validate and insert read them through text(), which
     * trims surrounding whitespace.
     */
    EditText name, age, email, mobile, address, city, state, zip, complaint, medical_ill, prev_treatment, prev_surgery, allergies;
    Spinner gender, country, department, sub;
    TextView subspec;
    CheckBox terms;
    Button submit;
    TokenManager tokenManager;
    /**
     * service and tokenManager are set in onCreate before any click can reach insert. call holds
     * the last request sent.
     */
    ApiService service;
    Call<RequestModel> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_patient);

        name = findViewById(R.id.n_pat_name);
        age = findViewById(R.id.n_pat_age);
        email = findViewById(R.id.n_pat_email);
        mobile = findViewById(R.id.n_pat_phone);
        address = findViewById(R.id.n_pat_address);
        city = findViewById(R.id.n_pat_city);
        state = findViewById(R.id.n_pat_state);
        zip = findViewById(R.id.n_pat_zipcode);
        complaint = findViewById(R.id.n_pat_complaint);
        medical_ill = findViewById(R.id.n_pat_medical_ill);
        prev_treatment = findViewById(R.id.n_pat_prev_treatment);
        prev_surgery = findViewById(R.id.n_pat_prev_surgery);
        allergies = findViewById(R.id.n_pat_allergies);
        gender = findViewById(R.id.n_pat_gender);
        country = findViewById(R.id.n_pat_country);
        department = findViewById(R.id.n_pat_department);
        sub = findViewById(R.id.n_pat_subspeciality);
        subspec = findViewById(R.id.n_pat_sub_text);
        terms = findViewById(R.id.n_pat_terms);
        submit = findViewById(R.id.n_pat_submit);

        service = RetrofitBuilder.createService(ApiService.class);
        tokenManager = TokenManager.getInstance(getSharedPreferences("prefs", MODE_PRIVATE));

        gender.setAdapter(adapter(R.array.gender));
        country.setAdapter(adapter(R.array.countries));
        // Preselects position 93 of the countries array, so the country chosen depends on the
        // order of that resource.
        country.setSelection(93);
        department.setAdapter(adapter(R.array.department));
        department.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picks the sub-speciality array by department name, ignoring case. "Orthopaedics
                // Surgery" gives the ortho list, "Plastic and Reconstructive Surgery" the plastic
                // list, and anything else gives 0, meaning no sub-speciality.
                String dep = (String) adapterView.getItemAtPosition(i);
                int subs = dep.equalsIgnoreCase("Orthopaedics Surgery") ? R.array.subspeciality_ortho
                        : dep.equalsIgnoreCase("Plastic and Reconstructive Surgery") ? R.array.subspeciality_plastic : 0;
                // This visibility is the flag insert reads. A hidden spinner sends an empty
                // sub-department, even if it kept an adapter from an earlier department choice.
                sub.setVisibility(subs == 0 ? View.GONE : View.VISIBLE);
                // The label copies the spinner's visibility, so both show or hide together.
                subspec.setVisibility(sub.getVisibility());
                if (subs != 0) {
                    // A new adapter is set on each matching selection, which resets the
                    // sub-speciality choice to the first item of the list.
                    sub.setAdapter(adapter(subs));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submit.setOnClickListener(v -> {
            // validate runs before the network check, so field errors show even when offline. The
            // online check then decides between sending and Connection.Alert.
            if (!validate()) {
                Toast.makeText(this, "please enter all the fields", Toast.LENGTH_SHORT).show();
            } else if (Connection.isOnline(getApplicationContext())) {
                insert();
            } else {
                Connection.Alert(this);
            }
        });
    }

    /**
     * Wraps a string-array resource for a spinner: simple_list_item_1 for the closed spinner and
     * the dropdown layout for the open list.
     */
    private ArrayAdapter<String> adapter(int array) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(array));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * Checks every rule instead of stopping at the first, so all faulty fields get their error at
     * once. Eight text fields must be non-empty after trimming. The email must match the
     * platform's address pattern, which also rejects an empty value. The terms box must be
     * checked. The four history fields (medical_ill, prev_treatment, prev_surgery, allergies) may
     * stay empty.
     */
    public boolean validate() {
        boolean valid = true;
        for (EditText field : new EditText[]{name, age, address, city, state, zip, mobile, complaint}) {
            if (text(field).isEmpty()) {
                field.setError("This field cannot be empty");
                valid = false;
            }
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(text(email)).matches()) {
            email.setError("Email cannot be empty or invalid format");
            valid = false;
        }
        if (!terms.isChecked()) {
            Toast.makeText(this, "Please agree our terms and conditions", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    public void insert() {
        // An empty string is sent as the sub-department for any department other than the two
        // named in the listener.
        String sub_dep = sub.getVisibility() == View.VISIBLE ? (String) sub.getSelectedItem() : "";
        // The fixed value "agree" is sent only after validate has required the terms box to be
        // checked.
        call = service.tele_new(tokenManager.getToken().getUid(), tokenManager.getToken().getApi_token(),
                text(name), text(age), text(city), (String) country.getSelectedItem(), text(email),
                (String) department.getSelectedItem(), sub_dep, text(address), (String) gender.getSelectedItem(),
                text(zip), text(state), text(mobile), text(complaint), "agree", text(medical_ill),
                text(prev_treatment), text(prev_surgery), text(allergies));
        // enqueue returns at once. The callback runs on the main thread through the executor set
        // in RetrofitBuilder, which is why it can show toasts and start an activity.
        call.enqueue(new Callback<RequestModel>() {
            @Override
            public void onResponse(Call<RequestModel> call, Response<RequestModel> response) {
                if (response.isSuccessful()) {
                    RequestModel request = response.body();
                    // Only status "success" moves on. The pay screen gets the request as the
                    // server returned it, not the form text, including amount, currency_type and
                    // Orderid.
                    if (request.getStatus().equals("success")) {
                        Intent intent = new Intent(NewPatientActivity.this, TelemedicinePayActivity.class);
                        intent.putExtra("p_name", request.getP_name());
                        intent.putExtra("age", request.getAge());
                        intent.putExtra("city", request.getCity());
                        intent.putExtra("country", request.getCountry());
                        intent.putExtra("department", request.getDepartment());
                        intent.putExtra("sub", request.getSub());
                        intent.putExtra("email", request.getEmail());
                        intent.putExtra("address", request.getAddress());
                        intent.putExtra("gender", request.getGender());
                        intent.putExtra("postal", request.getPostal());
                        intent.putExtra("state", request.getState());
                        intent.putExtra("mobile", request.getMobile());
                        intent.putExtra("complaint", request.getComplaint());
                        intent.putExtra("amount", request.getAmount());
                        intent.putExtra("currency_type", request.getCurrency_type());
                        intent.putExtra("Orderid", request.getOrderid());
                        startActivity(intent);
                    } else {
                        Toast.makeText(NewPatientActivity.this, request.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 401) {
                    // Among unsuccessful HTTP replies, only 401 shows a toast, with the HTTP
                    // reason phrase; other codes show nothing.
                    Toast.makeText(NewPatientActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestModel> call, Throwable t) {
                // onFailure covers the cases where no usable reply came back, such as a lost
                // connection or a body that cannot be parsed.
                Toast.makeText(NewPatientActivity.this, "Server Error Please contact admin !!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
