/*
 * Checks a one-time code typed by a patient against a SOAP service and, on success, stores the
 * patient's details locally and opens the main navigation screen. The patient id and phone arrive
 * as intent extras in onCreate and sit in fields that every request reads. verify reads and checks
 * the input, then opendashboard runs verifyOTP on a new thread. On a Success reply that same
 * thread calls getdetails and then updateotp, clears the guest preferences and starts
 * BottomNavigationBar. sendotp asks the service to send the code again and reports the outcome in
 * a toast.
 */
package com.it.ganga;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class VerifyOtpActivity extends AppCompatActivity {

    EditText otp;
    Button submit;
    /**
     * Set by initialize just before validate reads it; the worker thread started by opendashboard
     * reads it after verify has returned.
     */
    String s_otp;
    /**
     * Taken from the P_id extra in onCreate and sent as the patient id in every request; it is
     * null if the extra was not supplied.
     */
    String id;
    TextView resend;
    /**
     * Taken from the P_phone extra and used only by sendotp.
     */
    String s_phone;

    private static final String NAMESPACES="http://tempuri.org/";
    private static final String METHOD_NAME_VOTP="verifyOTP";
    private static final String SOAP_ACTION_VOTP="http://tempuri.org/verifyOTP";
    private static final String METHOD_NAME_UOTP="updateOTP";
    private static final String SOAP_ACTION_UOTP="http://tempuri.org/updateOTP";
    private static final String METHOD_NAME_SOTP="sendOTP";
    private static final String SOAP_ACTION_SOTP="http://tempuri.org/sendOTP";
    private static final String METHOD_NAME_SELPAT="SelectPatient";
    private static final String SOAP_ACTION_SELPAT="http://tempuri.org/SelectPatient";
    private static final String URLS=Connection.SOAP_URL;


    private static final String PREFS_NAME="PrefsFile";

    /**
     * Same file name VisitsFragment reads, so the pid that getdetails stores here is what lets
     * that fragment load visits.
     */
    public static final String MyPREFERENCES = "PrefsLogins" ;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        otp = findViewById(R.id.s_otp);
        submit = findViewById(R.id.verify_btn);
        resend = findViewById(R.id.resend_otp);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        Intent i = getIntent();

        id = i.getStringExtra("P_id");
        s_phone = i.getStringExtra("P_phone");


        submit.setOnClickListener(view -> verify());

        // Uses the id and phone captured in onCreate, so a resend needs no input from the code
        // field.
        resend.setOnClickListener(view -> sendotp(id,s_phone));
    }


    /**
     * initialize must run before validate, because validate reads s_otp and on the first click it
     * is still null. The request starts only when the field is non-empty and Connection.isOnline
     * reports a connection. Otherwise the user gets a toast or Connection.Alert instead.
     */
    public void verify(){

        initialize();

        if (!validate()){

            Toast.makeText(this,"Please Enter the all fields",Toast.LENGTH_SHORT).show();

        }else {

            if (Connection.isOnline(getApplicationContext())) {

                opendashboard();

            }
            else {
                Connection.Alert(this);
            }
        }
    }

    public void initialize(){

        // Trimming means input of only spaces becomes empty and fails validate, and " 1234 " is
        // sent as "1234".
        s_otp = otp.getText().toString().trim();

    }

    /**
     * Marks the field with an error and returns false only for an empty code; no length or digit
     * check is made.
     */
    public boolean validate(){

        boolean valid = true;

        if (s_otp.isEmpty()){
            otp.setError("OTP cannot be null !!!");
            valid = false;
        }

        return valid;
    }

    public void opendashboard(){

        // At or below that API level nothing happens at all: no request and no message.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            // The blocking SOAP call runs here, off the UI thread, so every toast and the activity
            // start below go through runOnUiThread.
            new Thread(() -> {
                StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject req=new SoapObject(NAMESPACES,METHOD_NAME_VOTP);
                req.addProperty("PatientID",id);
                req.addProperty("Otp",s_otp);

                SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.setOutputSoapObject(req);

                // dotNet switches ksoap2 to the encoding that .NET web services expect.
                soapEnvelope.dotNet=true;

                soapEnvelope.bodyOut=req;
                try {
                    HttpTransportSE httpTransportSE=new HttpTransportSE(URLS);
                    httpTransportSE.call(SOAP_ACTION_VOTP,soapEnvelope);
                    httpTransportSE.debug=true;
                    // The reply is read as a single text value, which is compared with Success and
                    // Invalid OTP below.
                    SoapPrimitive response=(SoapPrimitive)soapEnvelope.getResponse();
                    if(response !=null){
                        try {

                            // Matching ignores case. A reply other than the two handled strings
                            // shows nothing at all.
                            if(response.toString().equalsIgnoreCase("Success")){
                                runOnUiThread(() -> Toast.makeText(this,"OTP Verified Successfully",Toast.LENGTH_SHORT).show());

                                // Both run synchronously on this worker thread, so the patient
                                // details are saved before navigation. If getdetails throws its
                                // IllegalStateException, the catch below shows the generic error
                                // and updateotp, the guest clear and the start of
                                // BottomNavigationBar are all skipped.
                                getdetails(id);
                                updateotp(id);


                                // Empties the separate PrefsFileGuest file. The PrefsLogins values
                                // that getdetails just wrote are in another file and stay.
                                SharedPreferences guest_prefs = getSharedPreferences("PrefsFileGuest", Context.MODE_PRIVATE);
                                SharedPreferences.Editor guest_editor_clear=guest_prefs.edit();
                                guest_editor_clear.clear().apply();



                                // This activity is not finished, so pressing back on the next
                                // screen returns here.
                                Intent intent = new Intent(this, BottomNavigationBar.class);
                                runOnUiThread(() -> startActivity(intent));

                            }

                            if(response.toString().equalsIgnoreCase("Invalid OTP")){
                                runOnUiThread(() -> Toast.makeText(this,"Invalid OTP",Toast.LENGTH_SHORT).show());
                            }
                        }catch (Exception e){
                            runOnUiThread(() -> Toast.makeText(this,"Something went wrong !!!",Toast.LENGTH_SHORT).show());
                        }

                    }
                    else {

                        runOnUiThread(() -> Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show());
                    }

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show());

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show());
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show());
                }
            }).start();
        }
    }


    /**
     * In this file it is called only from opendashboard's worker thread, so it blocks there and
     * starts no thread of its own. The reply text is never checked; only a null reply produces a
     * toast, and exceptions are only printed.
     */
    public void updateotp(String id){


        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SoapObject req=new SoapObject(NAMESPACES,METHOD_NAME_UOTP);
            req.addProperty("PatientID",id);

            SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.setOutputSoapObject(req);

            soapEnvelope.dotNet=true;

            soapEnvelope.bodyOut=req;
            try {
                HttpTransportSE httpTransportSE=new HttpTransportSE(URLS);
                httpTransportSE.call(SOAP_ACTION_UOTP,soapEnvelope);
                httpTransportSE.debug=true;
                SoapPrimitive response=(SoapPrimitive)soapEnvelope.getResponse();
                if(response ==null){

                    runOnUiThread(() -> Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show());
                }

            } catch (XmlPullParserException e) {
                e.printStackTrace();

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike updateotp and getdetails, this one is called from a click on the UI thread, so it
     * starts its own thread. Any reply other than Success counts as failure.
     */
    public void sendotp(String id,String phone){

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            new Thread(() -> {
                StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject req=new SoapObject(NAMESPACES,METHOD_NAME_SOTP);
                req.addProperty("PatientID",id);
                req.addProperty("MobleNumber",phone);

                SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.setOutputSoapObject(req);

                soapEnvelope.dotNet=true;

                soapEnvelope.bodyOut=req;
                try {
                    HttpTransportSE httpTransportSE=new HttpTransportSE(URLS);
                    httpTransportSE.call(SOAP_ACTION_SOTP,soapEnvelope);
                    httpTransportSE.debug=true;
                    SoapPrimitive response=(SoapPrimitive)soapEnvelope.getResponse();
                    // The whole result is judged on the UI thread, using the response captured
                    // from the worker.
                    runOnUiThread(() -> {
                        if(response !=null){
                            try {

                                if(response.toString().equalsIgnoreCase("Success")){
                                    Toast.makeText(this,"OTP Re-sended Successfully",Toast.LENGTH_SHORT).show();
                                }

                                else {
                                    Toast.makeText(this,"Something went wrong !!!",Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                Toast.makeText(this,"Something went wrong !!!",Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {

                            Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show());

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show());
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show());
                }
            }).start();
        }
    }

    /**
     * It blocks on the caller's thread like updateotp, and the reply is read as a complex object
     * whose rows hold the values saved below.
     */
    public void getdetails(String id){


        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SoapObject req=new SoapObject(NAMESPACES,METHOD_NAME_SELPAT);
            req.addProperty("patientId",id);
            req.addProperty("key","YOUR_API_KEY");
            req.addProperty("authenticationcode","YOUR_AUTH_CODE");

            SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.setOutputSoapObject(req);

            soapEnvelope.dotNet=true;

            soapEnvelope.bodyOut=req;
            try {
                HttpTransportSE httpTransportSE=new HttpTransportSE(URLS);
                httpTransportSE.call(SOAP_ACTION_SELPAT,soapEnvelope);
                httpTransportSE.debug=true;
                SoapObject response=(SoapObject) soapEnvelope.getResponse();
                if(response !=null){

                    // first row holds name, id and mobile number of the patient
                    SoapObject details = (SoapObject) response.getProperty(0);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // String.valueOf writes a missing (null) property as the text "null" rather
                    // than failing.
                    editor.putString("patientname", String.valueOf(details.getProperty(0)));
                    editor.putString("pid", String.valueOf(details.getProperty(1)));
                    editor.putString("patientmobile", String.valueOf(details.getProperty(2)));
                    // Saved next to the details as a marker that this patient has passed the code
                    // check.
                    editor.putString("OTP_Verified", "1");
                    // apply writes to disk in the background, but the new values are visible at
                    // once to later reads of this preferences object in the same process.
                    editor.apply();

                }
                else {

                    runOnUiThread(() -> Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show());
                }

            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // Checked exceptions are rethrown unchecked so the caller sees the failure. In
                // opendashboard this lands in the catch that shows the generic error toast.
                throw new IllegalStateException(e);

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }
    }
}
