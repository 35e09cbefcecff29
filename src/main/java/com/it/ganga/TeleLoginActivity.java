/*
 * Runs the tele login screen. Credentials are read and validated, the remember-me choice is saved
 * as a side effect of validation, and a Retrofit tele_login call is made when online. A success
 * status stores the returned AccessToken through TokenManager and opens TeleConfirmActivity. The
 * screen also links to sign-up, password reset and a phone call, and its back key opens
 * BottomNavigationBar instead of closing.
 */
package com.it.ganga;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.it.ganga.Network.ApiService;
import com.it.ganga.Network.Connection;
import com.it.ganga.Network.RetrofitBuilder;
import com.it.ganga.model.AccessToken;
import com.it.ganga.model.TokenManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeleLoginActivity extends AppCompatActivity {

    Button login_btn, reg_btn;
    EditText email, pass;
    CheckBox remem;
    TextView forgot;
    /**
     * Holds only the remembered email and check state; the password key is removed on each login
     * attempt with the box checked.
     */
    private static final String PREFS_NAME = "PrefsTele";
    private SharedPreferences preferences;
    TextView contact;
    private ProgressDialog progressDialog;

    TokenManager tokenManager;
    ApiService service;
    Call<AccessToken> call;
    String s_email,s_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_login);

        login_btn = findViewById(R.id.tele_l_submit);
        reg_btn = findViewById(R.id.tele_l_submit_signup);
        email = findViewById(R.id.tele_l_email);
        pass = findViewById(R.id.tele_l_pass);
        remem = findViewById(R.id.tele_remember_me);

        forgot = findViewById(R.id.tele_l_forgot);
        contact = findViewById(R.id.tele_l_contact_us);

        preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Restored before any listener is set, so the fields are filled when the screen first
        // shows.
        getPreferenceData();

        service = RetrofitBuilder.createService(ApiService.class);
        // Tokens go to a separate "prefs" file, apart from PrefsTele, so clearing remember-me
        // never removes them.
        tokenManager = TokenManager.getInstance(getSharedPreferences("prefs",MODE_PRIVATE));

        reg_btn.setOnClickListener((View v) -> {
            Intent moveregister = new Intent(TeleLoginActivity.this, TeleSignupActivity.class);
            startActivity(moveregister);
        });

        login_btn.setOnClickListener((View v) -> {
            TeleLoginActivity.this.login();

        });

        forgot.setOnClickListener((View v) -> {
            Intent forgot = new Intent(TeleLoginActivity.this,TeleForgotActivity.class);
            startActivity(forgot);
        });

        contact.setOnClickListener(v -> {
            // Without CALL_PHONE permission this tap only requests it with code 1; the call is
            // placed on a later tap once the permission is granted.
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},1);
            }
            else{
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                String number = "+910000000000";
                callIntent.setData(Uri.parse("tel:"+number));
                startActivity(callIntent);
            }
        });
    }
    public void login(){

        initialize();

        if(!validate()){
            Toast.makeText(TeleLoginActivity.this,"Please enter the all fields",Toast.LENGTH_SHORT).show();
        }
        else{
            if(Connection.isOnline(getApplicationContext())){
                opendashboard();
            }
            else{
                Connection.Alert(TeleLoginActivity.this);
            }

        }
    }
    private void opendashboard(){
        showDialog();
        // Sends the trimmed credentials asynchronously; the callback runs on the main thread, so
        // it can show toasts and start activities directly.
        call = service.tele_login(s_email,s_pass);
        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                if(response.isSuccessful()){
                    dismissDialog();
                    // The token is stored before moving on, and a status other than success or
                    // failed shows nothing.
                    if(response.body().getStatus().equals("success")){
                        tokenManager.saveToken(response.body());
                        Toast.makeText(TeleLoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Intent login_d = new Intent(TeleLoginActivity.this,TeleConfirmActivity.class);
                        startActivity(login_d);
                    }
                    if (response.body().getStatus().equals("failed")){

                        Toast.makeText(TeleLoginActivity.this, response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
                if(!response.isSuccessful()){
                    dismissDialog();
                    // Error responses carry no parsed body
                    String message = response.body() != null ? response.body().getMessage() : response.message();
                    Toast.makeText(TeleLoginActivity.this,message,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                dismissDialog();
                // Any transport or conversion failure gets the same generic message.
                Toast.makeText(TeleLoginActivity.this, "Server Error Please contact admin !!", Toast.LENGTH_SHORT).show();
            }
        });

    }
    private void initialize(){

        s_email = email.getText().toString().trim();
        s_pass = pass.getText().toString().trim();
    }

    /**
     * Both field checks always run, so each field shows its own error; the remember-me write below
     * happens even when validation fails.
     */
    public boolean validate(){
        boolean valid = true;

        if(s_email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(s_email).matches()){
            email.setError("Email Cannot be Null or invalid email format");
            valid = false;
        }

        if(s_pass.isEmpty()){
            pass.setError("Password Cannot be Empty");
            valid = false;
        }

        // Checked: the untrimmed email and the check state are stored and any saved password is
        // deleted. Unchecked: the whole PrefsTele file is cleared, forgetting the email as well.
        if(remem.isChecked()){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Tele_email",email.getText().toString());
            editor.remove("Tele_pass");
            editor.putBoolean("Tele_check",remem.isChecked());
            editor.apply();
        }
        else{
            preferences.edit().clear().apply();
        }
        return valid;
    }

    /**
     * Each field is set only when its key exists, so an empty file leaves the form as the layout
     * defines it; Tele_pass is deleted by each remembered login, so it is normally absent.
     */
    public void getPreferenceData(){
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
        if(sharedPreferences.contains("Tele_email")){
            email.setText(sharedPreferences.getString("Tele_email","not found"));
        }
        if(sharedPreferences.contains("Tele_pass")){
            pass.setText(sharedPreferences.getString("Tele_pass","not found"));
        }
        if(sharedPreferences.contains("Tele_check")){
            remem.setChecked(sharedPreferences.getBoolean("Tele_check",false));
        }
    }

    /**
     * Nulling the field makes a repeated dismiss do nothing and forces showDialog to build a new
     * dialog.
     */
    public void dismissDialog(){
        if (progressDialog !=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showDialog(){
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        progressDialog.setProgress(0);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait a moment");
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        Intent back = new Intent(this, BottomNavigationBar.class);
        startActivity(back);
    }
}
