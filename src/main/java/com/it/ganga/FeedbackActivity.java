/*
 * Collects a feedback form of name, phone, email, patient id, visit date and comments, checks it,
 * and posts it through the Retrofit insert_feedback call when a connection is available. The visit
 * date starts as today and is changed through a date picker dialog. Submit runs initialize, which
 * copies trimmed field text into the string fields, then validate, which reads them, then the
 * network check and the call. A success reply opens BottomNavigationBar. send_mail builds an email
 * intent from the same fields and prefers a Gmail client.
 */
package com.it.ganga;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.it.ganga.Network.Connection;
import com.it.ganga.Network.G_RetrofitBuilder;
import com.it.ganga.Network.GangaApiService;
import com.it.ganga.model.AccessToken;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity {

    EditText visitdate,name,phone,comments,email,pid;
    /**
     * Trimmed copies read by validate and by the request. initialize does not set s_visitdate; the
     * default date and the picker listener set it.
     */
    String s_visitdate,s_name,s_phone,s_comments,s_email,s_pid;
    Button submit;
    GangaApiService service;
    Call<AccessToken> call;

    /**
     * Assigned near the end of onCreate, after the click handler that uses it. That handler reads
     * the field only when tapped, so the listener is in place by then.
     */
    DatePickerDialog.OnDateSetListener datepicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        service= G_RetrofitBuilder.createService(GangaApiService.class);

        name=findViewById(R.id.feed_name);
        phone=findViewById(R.id.feed_phones);
        comments=findViewById(R.id.feed_comments);
        email=findViewById(R.id.feed_address);
        pid=findViewById(R.id.feed_pid);
        visitdate=findViewById(R.id.feed_visit_date);
        submit=findViewById(R.id.feeback_submit);
        // TYPE_NULL keeps the soft keyboard from opening, so taps go to the picker instead.
        visitdate.setInputType(InputType.TYPE_NULL);

        visitdate.setOnClickListener(v->{

            Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            final DatePickerDialog picker = new DatePickerDialog(this,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    datepicker, year, month, day);
            picker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            picker.show();

        });

        final Calendar cldr = Calendar.getInstance();
        final int day = cldr.get(Calendar.DAY_OF_MONTH);
        final int month = cldr.get(Calendar.MONTH);
        final int year = cldr.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1. For example, day 5 with month index 2
        // gives 5/3/ followed by the year. This unpadded day/month/year text is what the request
        // sends.
        visitdate.setText(day + "/" + (month+1)   + "/" + year);
        s_visitdate=day + "/" + (month+1)   + "/" + year;
        datepicker=(view1, year1, monthOfYear, dayOfMonth) -> {
            visitdate.setText(dayOfMonth + "/" + (monthOfYear+1)   + "/" + year1);
            s_visitdate=dayOfMonth + "/" + (monthOfYear+1)   + "/" + year1;
        };

        submit.setOnClickListener(v->{
            // initialize must run first, because validate reads s_name and the other fields, which
            // are null until initialize has run once.
            initialize();
            if(!validate()){
                Toast.makeText(FeedbackActivity.this,"Please enter the all fields",Toast.LENGTH_SHORT).show();
            }else {
                if (Connection.isOnline(getApplicationContext())) {
                    insert_feedback();
                } else {
                    Connection.Alert(FeedbackActivity.this);
                }
            }
        });

    }

    public void initialize(){
        s_name=name.getText().toString().trim();
        s_comments=comments.getText().toString().trim();
        s_phone=phone.getText().toString().trim();
        s_email=email.getText().toString().trim();
        s_pid=pid.getText().toString().trim();

    }
    /**
     * Checks run in order and stop at the first failure, so only one field shows an error at a
     * time. An empty string does not match Patterns.EMAIL_ADDRESS, so an empty email gets the
     * format message. The patient id is not checked and may be sent empty.
     */
    public boolean validate(){
        boolean valid;
        if (s_name.isEmpty()){
            name.setError("Name Cannot be Null");
            valid=false;
        }else if (s_phone.isEmpty()){
            phone.setError("Phone Number Cannot be Null");
            valid=false;
        }else if (!Patterns.EMAIL_ADDRESS.matcher(s_email).matches()) {
            email.setError("Email Format wrong");
            valid = false;
        } else if(s_email.isEmpty()){
                email.setError("Email cannot be Null");
                valid=false;
        }else if (s_comments.isEmpty()){
            comments.setError("Comments Cannot be Null");
            valid=false;
        }else {
            valid=true;
        }
        return valid;
    }

    public void insert_feedback(){
        call=service.insert_feedback(s_name,s_email,s_phone,s_visitdate,s_pid,s_comments);
        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                if(response.isSuccessful()){
                    // A success status shows the server's message and opens the tab screen without
                    // finishing this one. Any other status shows the generic toast, and a failed
                    // status also shows the server's message, so it produces two toasts.
                    if(response.body().getStatus().equals("success")){
                        Toast.makeText(FeedbackActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(FeedbackActivity.this,BottomNavigationBar.class);
                        startActivity(intent);
                    }else {
                        Toast.makeText(FeedbackActivity.this,"Something went wrong please try again !!",Toast.LENGTH_SHORT).show();
                    }
                    if(response.body().getStatus().equals("failed")){
                        Toast.makeText(FeedbackActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Reached on HTTP error codes, where no body is parsed.
                    Toast.makeText(FeedbackActivity.this,"Server Error Please contact admin !!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                // This runs on network or parse failures, not on HTTP error codes. Those get the
                // same message in onResponse.
                Toast.makeText(FeedbackActivity.this,"Server Error Please contact admin !!",Toast.LENGTH_SHORT).show();
            }
        });

    }

    // Sends the feedback by mail
    protected void send_mail() {


        // Recipient Mail
       String to="quality@hospital.example";
        String[] recipients={to};

        Intent intent = new Intent(Intent.ACTION_SEND);
        // setType clears the data set here, so apps are matched by the message/rfc822 type and the
        // recipient comes from EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:" + to));
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        // Uses the untrimmed text now in the fields, not the s_ copies.
        intent.putExtra(Intent.EXTRA_TEXT,"Hi, I'm "+name.getText().toString()+" Patient ID: "+pid.getText().toString() +" "+comments.getText().toString());

        // Prefer a Gmail client if one is installed.
        final PackageManager pm = this.getPackageManager();
        final List<ResolveInfo> mailApps = pm.queryIntentActivities( intent, 0 );
        // The loop keeps the last matching app, so with several Gmail matches the last one listed
        // wins. With no match, the intent starts as built and the system picks a handler.
        ResolveInfo best = null;
        for ( final ResolveInfo info : mailApps )
            if ( info.activityInfo.packageName.endsWith( ".gm" ) || info.activityInfo.name.toLowerCase().contains( "gmail" ) )
                best = info;
        if (best != null)
            intent.setClassName( best.activityInfo.packageName, best.activityInfo.name );

        // Finally start the determined Activity.
        startActivity( intent );
    }


}
