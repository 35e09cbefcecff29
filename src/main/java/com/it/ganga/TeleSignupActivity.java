/*
 * Collects name, email, phone and a password typed twice, checks them locally, and sends them to
 * the registration endpoint through Retrofit. A tap on signup runs signup(). That copies the
 * trimmed field text with initialize(), checks the copies with validate(), and calls
 * opendashboard() only when every check passes and the device is online. A modal wait dialog opens
 * before the request and closes in each callback. A successful reply clears the form and opens the
 * login screen, which the second button also opens directly.
 */
package com.it.ganga;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.it.ganga.model.TokenManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeleSignupActivity extends AppCompatActivity {
    /**
     * Trimmed copies of the form fields, filled by initialize() and read by validate() and
     * opendashboard(). They stay null until the first signup attempt.
     */
    String s_phone, s_pass, s_email, s_name, s_repass;
    Button signup_btn, login_btn;
    EditText repass, phone, pass, email, name;
    Call<AccessToken> call;
    ApiService service;
    private ProgressDialog progressDialog;
    TokenManager tokenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_signup);
        signup_btn = findViewById(R.id.tele_s_submit);
        login_btn = findViewById(R.id.tele_s_submit_login);
        name = findViewById(R.id.tele_s_name);
        email = findViewById(R.id.tele_s_email);
        phone = findViewById(R.id.tele_s_phone);
        pass = findViewById(R.id.tele_s_pass);
        repass = findViewById(R.id.tele_s_repass);
        service = RetrofitBuilder.createService(ApiService.class);
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        tokenManager = TokenManager.getInstance(prefs);
        signup_btn.setOnClickListener((View view) -> {
            signup();
        });
        login_btn.setOnClickListener((View view) -> {
            Intent i = new Intent(this, TeleLoginActivity.class);
            startActivity(i);
        });

    }
    /**
     * initialize() must run first, because validate() and the request read the copied strings, not
     * the views. Invalid input shows a toast and stops. An offline device gets Connection's alert
     * and no request is sent.
     */
    public void signup(){
        initialize();
        if(!validate()){
            Toast.makeText(this, "Enter all the fields", Toast.LENGTH_SHORT).show();
        } else if(Connection.isOnline(getApplicationContext())){
            opendashboard();
        }else {
            Connection.Alert(this);
        }
    }
    public void initialize(){
        s_phone = phone.getText().toString().trim();
        s_pass = pass.getText().toString().trim();
        s_email = email.getText().toString().trim();
        s_name = name.getText().toString().trim();
        s_repass = repass.getText().toString().trim();
    }
    /**
     * Runs every check instead of stopping at the first, so each bad field shows its own error,
     * and returns false if any check failed. A phone number passes only with 10 or more characters
     * after trimming, so "98765" gets the length error. With pass "abc" and an empty repass, the
     * empty-repass error is set first and then replaced by the mismatch error, since the later
     * setError on the same view wins.
     */
    public boolean validate(){
        boolean valid = true;
        if (s_phone.isEmpty()) {
            phone.setError("Phone Number Cannot be Null");
            valid = false;
        } else if (s_phone.length() >= 10){
        }else{
            phone.setError("Phone Number length invalid");
            valid = false;
        }

        if (s_pass.isEmpty()) {
            pass.setError("Password Cannot be Empty");
            valid = false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(s_email).matches()) {
            email.setError("Please Enter Valid Email Address !!!");
            valid = false;
        }
        if (s_name.isEmpty()) {
            name.setError("Name cannot be null !!!");
            valid = false;
        }
        if (s_repass.isEmpty()) {
            repass.setError("Repassword cannot be null !!!");
            valid = false;
        }
        if (!s_pass.equals(s_repass)){
            repass.setError("Confirm password not matches !!!");
            valid = false;
        }
        return valid;
    }


    public void opendashboard(){
        showDialog();
        call = service.register(s_name,s_email, s_phone, s_pass);
        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                // A 2xx reply clears all five fields, shows the server's message and moves to the
                // login screen.
                if (response.isSuccessful()) {
                    dismissDialog();
                    phone.setText("");
                    name.setText("");
                    email.setText("");
                    pass.setText("");
                    repass.setText("");
                    Toast.makeText(TeleSignupActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    Intent it = new Intent(TeleSignupActivity.this, TeleLoginActivity.class);
                        startActivity(it);

                }
                if (!response.isSuccessful()) {
                    dismissDialog();
                    // error responses carry no parsed body
                    String error = response.body() != null ? response.body().getError() : response.message();
                    Toast.makeText(TeleSignupActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                dismissDialog();
                Toast.makeText(TeleSignupActivity.this, "Server Error Please contact admin !!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Does nothing when no dialog is open, so either callback can call it. Clearing the field lets
     * the next showDialog() start fresh.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    public void showDialog() {
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        progressDialog.setProgress(0);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot close it while the request is in flight; only a
        // callback closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait a moment");
        progressDialog.setProgress(0);
        progressDialog.show();
    }
}
