/*
 * Handles the tele password-reset screen: it reads an email and a new password, validates them,
 * checks connectivity and sends both through the Retrofit ApiService tele_forgot call. A
 * non-cancelable progress dialog covers the request and is dismissed on every response path. A
 * success status shows the server message and opens TeleLoginActivity; a failed status only shows
 * the message.
 */
package com.it.ganga;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.it.ganga.Network.ApiService;
import com.it.ganga.Network.Connection;
import com.it.ganga.Network.RetrofitBuilder;
import com.it.ganga.model.AccessToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeleForgotActivity extends AppCompatActivity {

    EditText email, pass;
    Button update;
    private ProgressDialog progressDialog;
    private static final String TAG = "Forgot";
    ApiService service;
    Call<AccessToken> call;

    String s_email, s_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_forgot);

        email = findViewById(R.id.tele_f_email);
        pass = findViewById(R.id.tele_f_pass);

        update = findViewById(R.id.tele_f_submit);

        update.setOnClickListener((View v) -> {
            forgot();
        });
        service = RetrofitBuilder.createService(ApiService.class);
    }


    public void forgot(){

        // The fields must be read into s_email and s_pass before validate() and getstart() use
        // them.
        initialize();

        if(!validate()){
            Toast.makeText(this,"Please enter all the fields",Toast.LENGTH_SHORT).show();
        }
        else{
            if(Connection.isOnline(getApplicationContext())){
                getstart();
            }
            else{
                Connection.Alert(TeleForgotActivity.this);
            }

        }

    }

    public void initialize(){

        s_email = email.getText().toString().trim();
        s_pass = pass.getText().toString().trim();
    }

    /**
     * Both checks always run, so both fields can show an error at once; the result is false if
     * either one fails.
     */
    public boolean validate(){
        boolean valid = true;

        // An empty email also fails this match, so it gets the format error.
        if (!Patterns.EMAIL_ADDRESS.matcher(s_email).matches()) {// if email format is invalid then set setError
            email.setError("please enter valid format");
            valid = false;

        } else if(!s_email.isEmpty()) {
            valid = true;

        } else {// if email is null in which condition email value wil be null or empty
            email.setError("Email cannot be null");
            valid = false;
        }

        if(s_pass.isEmpty()){
            pass.setError("Password Cannot be Empty");
            valid = false;
        }

        return valid;
    }
    public void getstart(){

        showDialog();
        // Sends the trimmed email and password; Retrofit delivers the callback on the Android main
        // thread, so it can show toasts and start activities directly.
        call = service.tele_forgot(s_email,s_pass);
        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                if(response.isSuccessful()){
                    dismissDialog();
                    // A status other than success or failed leaves the screen unchanged, with no
                    // message.
                    if(response.body().getStatus().equals("success")){

                        Toast.makeText(TeleForgotActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        Intent move = new Intent(TeleForgotActivity.this, TeleLoginActivity.class);
                        startActivity(move);

                    }
                    if (response.body().getStatus().equals("failed")){

                        Toast.makeText(TeleForgotActivity.this, response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx reply shows only the HTTP reason phrase.
                    dismissDialog();
                    Toast.makeText(TeleForgotActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                dismissDialog();
                Log.w(TAG, "onFailure: " + t.getMessage());
            }
        });

    }
    public void dismissDialog(){
        // Nulling the field after dismissal means a repeated dismiss does nothing, and the next
        // showDialog builds a new dialog.
        if (progressDialog !=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showDialog(){
        // Indeterminate and not cancelable, so the user cannot close it while the request runs.
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        progressDialog.setProgress(0);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait a moment");
        progressDialog.setProgress(0);
        progressDialog.show();
    }
}
