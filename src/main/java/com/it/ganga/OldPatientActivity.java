/*
 * Collects a returning patient's telemedicine request and submits it to the server before handing
 * off to payment. onCreate binds the views, fills the discharge date with today's date, and wires
 * the spinners, whose listeners copy the current choice into the spin_ fields and sub_dep.
 * Submitting runs getstart, which copies the text fields into the s_ fields through initialize,
 * checks them in validate and, when online, calls insert. insert asks for confirmation, sends
 * everything with the stored uid and api token through ApiService.tele_old, and on a success
 * status opens TelemedicineOldPayActivity with the values the server returned.
 */
package com.it.ganga;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.it.ganga.Network.ApiService;
import com.it.ganga.Network.Connection;
import com.it.ganga.Network.RetrofitBuilder;
import com.it.ganga.model.RequestModel;
import com.it.ganga.model.TokenManager;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OldPatientActivity extends AppCompatActivity {
    /**
     * Text inputs; initialize copies their trimmed contents into the matching s_ fields just
     * before validation.
     */
    EditText p_id,ip_no,dis_date,name,address,age,city,zip,state,email,mobile,complaint;
    Spinner type,gender,country,department,sub;
    CheckBox terms;
    TextView termspara,subspec;
    Button submit;
    /**
     * Latest selection of each spinner, written by its item-selected listener; sub_dep is reset to
     * an empty string when the chosen department has no subspeciality list.
     */
    String spin_type,spin_gen,spin_country,spin_dep,sub_dep;
    TokenManager tokenManager;
    /**
     * Retrofit call for the last submission, replaced on every confirmed submit.
     */
    Call<RequestModel> call;

    /**
     * Snapshots of the text inputs taken by initialize; s_dis_date is written instead by onCreate
     * and the date listener, because initialize never reads the date field.
     */
    String s_pid,s_ipno,s_dis_date,s_name,s_address,s_age,s_city,s_zip,s_state,s_email,s_mobile,s_complaint;

    ApiService service;

    /**
     * Listener the discharge-date dialog reports to; it is assigned further down in onCreate.
     */
    DatePickerDialog.OnDateSetListener datepicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_patient);

        p_id=findViewById(R.id.o_pat_id);
        ip_no= findViewById(R.id.o_pat_ipno);
        dis_date=findViewById(R.id.o_pat_disdate);
        name=findViewById(R.id.o_pat_name);
        address=findViewById(R.id.o_pat_address);
        age=findViewById(R.id.o_pat_age);
        city=findViewById(R.id.o_pat_city);
        zip=findViewById(R.id.o_pat_zipcode);
        state=findViewById(R.id.o_pat_state);
        email=findViewById(R.id.o_pat_email);
        mobile=findViewById(R.id.o_pat_phone);
        complaint=findViewById(R.id.o_pat_complaint);
        type=findViewById(R.id.o_pat_type);
        gender=findViewById(R.id.o_pat_gender);
        country=findViewById(R.id.o_pat_country);
        department=findViewById(R.id.o_pat_department);
        sub=findViewById(R.id.o_pat_subspeciality);
        terms=findViewById(R.id.o_pat_terms);
        termspara=findViewById(R.id.o_pat_termsclick);
        submit=findViewById(R.id.o_pat_submit);
        subspec= findViewById(R.id.sub_texts);
        // TYPE_NULL keeps the soft keyboard from opening, so the date is set only through the
        // picker dialog launched by the click listener below.
        dis_date.setInputType(InputType.TYPE_NULL);

        // One ApiService instance is built here and reused for every submission.
        service= RetrofitBuilder.createService(ApiService.class);

        SharedPreferences pref= getSharedPreferences("prefs",MODE_PRIVATE);
        // TokenManager is backed by the "prefs" shared preferences; insert reads the uid and api
        // token from it for every request.
        tokenManager=TokenManager.getInstance(pref);


        //Creating Date Picker Dialog For Discharge Date
        dis_date.setOnClickListener(v -> {
            // The dialog opens on today's date and reports to the datepicker field, which is read
            // only when the field is clicked, so it is already assigned even though its assignment
            // comes later in onCreate.
            final Calendar cd = Calendar.getInstance();
            int day=cd.get(Calendar.DAY_OF_MONTH);
            int month=cd.get(Calendar.MONTH);
            int year=cd.get(Calendar.YEAR);

            DatePickerDialog dialog=new DatePickerDialog(OldPatientActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth,datepicker,year,month,day);
            // A transparent window background leaves only the Holo dialog content visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
        });

        datepicker=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are 0-based, hence month+1, and day and month are not
                // zero-padded, so day 7 at month index 8 yields "7/9/" followed by the year; the
                // same text goes into both the field and s_dis_date.
                dis_date.setText(day+"/"+(month+1)+"/"+year);
                s_dis_date=day+"/"+(month+1)+"/"+year;

            }
        };
        //To show Current Date by default
        final Calendar cd = Calendar.getInstance();
        // Uses the same format as the listener, so a form submitted without touching the picker
        // sends today's date.
        int day=cd.get(Calendar.DAY_OF_MONTH);
        int month=cd.get(Calendar.MONTH);
        int year=cd.get(Calendar.YEAR);
        dis_date.setText(day+"/"+(month+1)+"/"+year);
        s_dis_date=day +"/"+(month+1)+"/"+year;

        //Using HTML tag for TextView
        termspara.setText(Html.fromHtml("I have read all the <a href='https://hospital.example/telemedicine/home/terms'>Terms and Conditions</a> and accept the same."));
        // LinkMovementMethod makes the anchor in the HTML text respond to taps.
        termspara.setClickable(true);
        termspara.setMovementMethod(LinkMovementMethod.getInstance());

        // Gives the sub spinner the plastic surgery list before any department is chosen; the
        // department listener swaps lists as needed.
        subspeciality();


        //Spinner for Department List
        ArrayAdapter<String> department_adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.department));
        department_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        department.setAdapter(department_adapter);
        department.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Branches compare display text case-insensitively, so they depend on the exact
                // wording in the department array.
                spin_dep= (String) adapterView.getItemAtPosition(i);

                //To Display Sub speciality spinner different cases
                if (spin_dep.equalsIgnoreCase("Orthopaedics Surgery")){
                    // Orthopaedics gets its own list and listener, which also write the chosen
                    // entry into sub_dep.
                    sub.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> sub_adapter=new ArrayAdapter<String>(OldPatientActivity.this, android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.subspeciality_ortho));
                    sub_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sub.setAdapter(sub_adapter);
                    sub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            sub_dep= (String) adapterView.getItemAtPosition(i);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
                else if (spin_dep.equalsIgnoreCase("Plastic and Reconstructive Surgery")){
                    sub.setVisibility(View.VISIBLE);
                    subspec.setVisibility(View.VISIBLE);
                    // Reattaches the plastic list, since an earlier orthopaedics choice may have
                    // replaced the adapter.
                    subspeciality();
                }
                else {
                    sub.setVisibility(View.GONE);
                    subspec.setVisibility(View.GONE);
                    // Cleared so that a subspeciality chosen under an earlier department is not
                    // sent with this one.
                    sub_dep="";
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Spinner for Gender List
        ArrayAdapter<String> gen_adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.gender));
        gen_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender.setAdapter(gen_adapter);
        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spin_gen= (String) adapterView.getItemAtPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Spinner for Type of Patient
        ArrayAdapter<String> type_adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.patient_type));
        type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(type_adapter);
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spin_type= (String) adapterView.getItemAtPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Spinner for Country List
        ArrayAdapter<String> country_adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.countries));
        country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        country.setAdapter(country_adapter);
        // Preselects index 93 of the countries array; the listener below stores whichever entry
        // ends up selected in spin_country.
        country.setSelection(93);
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spin_country= (String) adapterView.getItemAtPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //submit click
        submit.setOnClickListener(v -> {
            // Every submission goes through the same path of snapshot, validate and send.
            getstart();
        });

    }
    //network connections
    private void getstart() {
        // initialize must run first, because validate and insert read the s_ snapshots, which are
        // null until it has run once.
        initialize();
        if (!validate())
            Toast.makeText(this, "please enter all the fields", Toast.LENGTH_SHORT).show();
        else {
            // Connectivity is checked only after validation passes, so field errors show even when
            // offline; without a connection Connection.Alert is shown and nothing is sent.
            if (Connection.isOnline(getApplicationContext())){
                insert();
            }else Connection.Alert(OldPatientActivity.this);
        }
    }

    private void initialize() {
        // Trimming makes input of spaces alone count as empty in validate.
        s_pid=p_id.getText().toString().trim();
        s_ipno=ip_no.getText().toString().trim();
        s_name=name.getText().toString().trim();
        s_age=age.getText().toString().trim();
        s_address=address.getText().toString().trim();
        s_city=city.getText().toString().trim();
        s_state=state.getText().toString().trim();
        s_zip=zip.getText().toString().trim();
        s_email=email.getText().toString().trim();
        s_mobile=mobile.getText().toString().trim();
        s_complaint=complaint.getText().toString().trim();
    }

    /**
     * Binds the plastic and reconstructive list to the sub spinner and routes its selections into
     * sub_dep; called from onCreate and again whenever that department is picked.
     */
    public void subspeciality(){
        //Spinner for SubSpeciality List
        ArrayAdapter<String> sub_adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.subspeciality_plastic));
        sub_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sub.setAdapter(sub_adapter);
        sub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sub_dep= (String) adapterView.getItemAtPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Each check runs instead of stopping at the first failure, so every bad field gets its error
     * mark in one pass. The result is true only when each text snapshot is non-empty, the email
     * matches Patterns.EMAIL_ADDRESS and the terms box is checked; for example, an empty age plus
     * unchecked terms marks the age field, shows the terms toast and returns false.
     */
    public boolean validate(){
        boolean valid=true;
        if (s_pid.isEmpty()) {
            p_id.setError("Patient Id cannot be Null");
            valid=false;}
        if(s_dis_date.isEmpty()){
            dis_date.setError("Discharge Date cannot be Null");
            valid=false;}
        if(s_name.isEmpty()){
            name.setError("Name Cannot be Null");
            valid=false;}
        if(s_age.isEmpty()){
            age.setError("Age Cannot be Empty");
            valid=false;}
        if(s_address.isEmpty()){
            address.setError("Address cannot be empty");
            valid=false;}
        if(s_city.isEmpty()){
            city.setError("City cannot be empty");
            valid=false;}
        if(s_state.isEmpty()){
            state.setError("State cannot be empty");
            valid=false;}
        if(s_zip.isEmpty()){
            zip.setError("ZipCode cannot be empty");
            valid=false;}
        if(s_email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(s_email).matches()){
            email.setError("Email cannot be empty or invalid format");
            valid=false;}
        if(s_mobile.isEmpty()){
            mobile.setError("Phone cannot be empty");
            valid=false;}
        if(s_complaint.isEmpty()){
            complaint.setError("This field cannot be empty");
            valid=false;}
        if (!terms.isChecked()){
            Toast.makeText(this, "Please agree our terms and conditions", Toast.LENGTH_SHORT).show();
            valid=false;
        }
        return valid;
    }

    /**
     * Shows a cancelable confirmation dialog; nothing is sent until the positive button is
     * pressed, and dismissing it leaves the form untouched.
     */
    public void insert(){
        AlertDialog.Builder builder=new AlertDialog.Builder(OldPatientActivity.this);
        builder.setMessage("Please check your details once again before payment");
        builder.setCancelable(true);
        builder.setNegativeButton("dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.setPositiveButton("checked proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Arguments are positional, so their order must match ApiService.tele_old; the
                // closing "agree" is fixed because validate lets a submission through only with
                // the terms box checked.
                call=service.tele_old(tokenManager.getToken().getUid(),tokenManager.getToken().getApi_token(),
                        s_pid,spin_type,s_ipno,s_dis_date,s_name,s_age,s_city,spin_country,s_email,spin_dep,sub_dep,
                        s_address,spin_gen,s_zip,s_state,s_mobile,s_complaint,"agree");
                // enqueue runs the request off the main thread and Retrofit delivers the callbacks
                // on the main thread on Android, so they can show toasts and start activities
                // directly.
                call.enqueue(new Callback<RequestModel>() {
                    @Override
                    public void onResponse(Call<RequestModel> call, Response<RequestModel> response) {
                        // Within a 2xx response the body's status picks the branch; a status other
                        // than "success" or "failed" produces no reaction.
                        if (response.isSuccessful()){
                            if (response.body().getStatus().equals("success")){
                                // Extras are taken from the response body rather than the form, so
                                // the payment screen gets the server's stored values, including
                                // amount, currency_type and Orderid, which the form never
                                // collects.
                                Intent intent=new Intent(OldPatientActivity.this, TelemedicineOldPayActivity.class);
                                intent.putExtra("p_id",response.body().getP_id());
                                intent.putExtra("type",response.body().getType());
                                intent.putExtra("ip_no",response.body().getIp_no());
                                intent.putExtra("dis_date",response.body().getDischarge_date());
                                intent.putExtra("p_name",response.body().getP_name());
                                intent.putExtra("age",response.body().getAge());
                                intent.putExtra("city",response.body().getCity());
                                intent.putExtra("country",response.body().getCountry());
                                intent.putExtra("department",response.body().getDepartment());
                                intent.putExtra("sub",response.body().getSub());
                                intent.putExtra("email",response.body().getEmail());
                                intent.putExtra("address",response.body().getAddress());
                                intent.putExtra("gender",response.body().getGender());
                                intent.putExtra("postal",response.body().getPostal());
                                intent.putExtra("state",response.body().getState());
                                intent.putExtra("mobile",response.body().getMobile());
                                intent.putExtra("amount",response.body().getAmount());
                                intent.putExtra("currency_type",response.body().getCurrency_type());
                                intent.putExtra("complaint",response.body().getComplaint());
                                intent.putExtra("Orderid",response.body().getOrderid());
                                startActivity(intent);
                            }
                            if (response.body().getStatus().equals("failed")){
                                Toast.makeText(OldPatientActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (response.code()==401){
                            // an error response carries no parsed body
                            String message = response.body() != null ? response.body().getMessage() : response.message();
                            Toast.makeText(OldPatientActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<RequestModel> call, Throwable t) {
                        // Reached for transport errors such as no connectivity or a timeout, or
                        // when the body cannot be converted; HTTP error codes arrive in onResponse
                        // instead.
                        Toast.makeText(OldPatientActivity.this, "Server Error Please contact admin !!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        AlertDialog alertDialog= builder.create();
        alertDialog.show();
    }

}
