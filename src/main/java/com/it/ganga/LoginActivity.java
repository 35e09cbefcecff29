/*
 * Collects a patient ID and phone number, checks them, and asks a SOAP web service to send a
 * one-time password before moving on to OTP verification. A tap on submit runs login, which copies
 * the trimmed field text into s_id and s_phone, validates it, and, when the device is online,
 * calls opendashboard. That method sends both values from a new thread and posts each outcome back
 * to the UI thread, either as a toast or, on a "Success" reply, as an intent to VerifyOtpActivity.
 * The remember-me box decides whether the field text is kept in a private preferences file and
 * restored on the next creation.
 */
package com.it.ganga;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.it.ganga.Network.Connection;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends AppCompatActivity {

    EditText id, phone;
    Button submit;
    /**
     * Trimmed copies of the two fields, set by initialize and read later by validate and by the
     * request thread, so initialize must run first.
     */
    String s_id, s_phone;
    CheckBox rem;
    private SharedPreferences preferences;
    /**
     * Name of the private preferences file that validate writes or clears and that
     * getPreferenceData reads back under the same literal name.
     */
    private static final String PREFS_NAME = "PrefsFile";

    //Webservice Url
    private static final String URLS = Connection.SOAP_URL;

    //Namespace
    private static final String NAMESPACES = "http://tempuri.org/";

    //Method Name
    private static final String METHOD_NAME_OTP = "sendOTP";

    //SOAPAction
    private static final String SOAP_ACTION_OTP = "http://tempuri.org/sendOTP";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        id = findViewById(R.id.signin_id);
        phone = findViewById(R.id.log_phone);
        rem = findViewById(R.id.remember_me);
        submit = findViewById(R.id.login_button);

        // Restores any remembered values before the listener is attached, so the fields are
        // already filled when the user first taps submit.
        getPreferenceData();
        submit.setOnClickListener(view -> login());
    }



    //Validation and intent to Dashboard
    public void login(){
        // Refreshes s_id and s_phone from the fields; validate and opendashboard read only these
        // copies.
        initialize();
        if(!validate()){
            Toast.makeText(LoginActivity.this, "Login has Failed", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The request starts only when a connection is reported; otherwise an alert is shown
            // and nothing is sent.
            if(Connection.isOnline(getApplicationContext())) {
                opendashboard();
            }
            else{
                Connection.Alert(LoginActivity.this);
            }
        }
    }

    //Getting details from edittext fields
    public void initialize(){
        s_id = id.getText().toString().trim();
        s_phone = phone.getText().toString().trim();
    }

    //Method for validating given details
    public boolean validate(){
        // Each failed check sets its own error on the field and clears valid, so several errors
        // can show at once.
        boolean valid = true;

        // The length check sits in the else branch, so with an empty ID the phone length is not
        // tested. For example, ID "A1" with phone "12345" fails on length, while an empty ID with
        // phone "12345" only marks the ID.
        if(s_id.isEmpty()){
            id.setError("Patient ID cannot be null !!!");
            valid = false;
        }
        else if(s_phone.length()>=10){
            // phone length is acceptable
        }
        else {
            phone.setError("Phone Number length invalid");
            valid = false;
        }

        // This check runs whatever the ID was, so an empty phone gets this message, replacing the
        // length error set just above.
        if(s_phone.isEmpty()){
            phone.setError("Phone Number Cannot be Empty");
            valid = false;
        }
        //when check box is on,data will copied to preference
        if(rem.isChecked()){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Pref_id", id.getText().toString());
            editor.putString("Pref_phone",phone.getText().toString());
            editor.putBoolean("Pref_check", rem.isChecked());
            editor.apply();
        }
        //when check box is off,data will get cleared from preference
        else{
            // Clearing removes all three keys, so getPreferenceData finds nothing and leaves the
            // fields and checkbox at their layout defaults.
            preferences.edit().clear().apply();
        }

        return valid;
    }

    //getting data from preference when the activity is recreated
    public void getPreferenceData(){
        // Each key is read only when present, so these contains checks keep the fallback values
        // from being used.
        SharedPreferences sp = getSharedPreferences("PrefsFile",MODE_PRIVATE);
        if(sp.contains("Pref_id")){
            id.setText(sp.getString("Pref_id","not found"));
        }
        if(sp.contains("Pref_phone")){
            phone.setText(sp.getString("Pref_phone","not found"));
        }
        if(sp.contains("Pref_check")){
            rem.setChecked(sp.getBoolean("Pref_check",false));
        }
    }

    //Requests an OTP and opens the Two-Step Verification page
    public void opendashboard(){
        // Below this API level the method does nothing: no request and no toast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            // The SOAP call blocks, so it runs on a new thread; the toasts and the activity start
            // below are posted back with runOnUiThread because views may only be touched on the UI
            // thread.
            new Thread(() -> {
                StrictMode.ThreadPolicy policy = new
                        StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);


                // Create request for sendOTP Method
                SoapObject request = new SoapObject(NAMESPACES, METHOD_NAME_OTP);
                //Property which holds input parameters
                request.addProperty("PatientID", s_id);
                //Add the property to request object
                request.addProperty("MobleNumber", s_phone);
                //Create envelope
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                // dotNet switches ksoap2 to the parameter encoding used by .NET services.
                envelope.dotNet = true;
                envelope.bodyOut = request;

                try
                {
                    HttpTransportSE transport = new HttpTransportSE(URLS);
                    transport.call(SOAP_ACTION_OTP, envelope);
                    transport.debug = true;

                    final SoapPrimitive result =
                            (SoapPrimitive) envelope.getResponse();

                    runOnUiThread(() -> {
                        if (result != null) {
                            try {
                                // Case is ignored, so "SUCCESS" also counts; any other reply text
                                // is treated as invalid details.
                                if (result.toString().equalsIgnoreCase("Success")) {
                                    Toast.makeText(LoginActivity.this, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                                    // Pass it to VerifyOtp ACtivity
                                    Intent intent = new Intent(LoginActivity.this, VerifyOtpActivity.class);
                                    // The verification screen receives the same trimmed ID and
                                    // phone that were sent to the service.
                                    intent.putExtra("P_id", s_id);
                                    intent.putExtra("P_phone", s_phone);
                                    startActivity(intent);
                                }
                                else {
                                    Toast.makeText(LoginActivity.this, "Invalid details !!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e){
                                Toast.makeText(LoginActivity.this, "Invalid details !!!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "No response",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                catch (XmlPullParserException e) {
                    // Parse, timeout and other I/O failures all end the same way: the stack trace
                    // is printed and the user sees "No response", the same text shown for a null
                    // reply.
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(LoginActivity.this, "No response", Toast.LENGTH_SHORT).show());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(LoginActivity.this, "No response", Toast.LENGTH_SHORT).show());
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(LoginActivity.this, "No response", Toast.LENGTH_SHORT).show());
                }
            }).start();
        }
    }
}
