/*
 * A screen whose two buttons each call a back end. The get button sends the typed patient id to
 * the SelectPatient SOAP operation on a worker thread, logs a non-null reply and shows a toast
 * when there is no reply or the call fails. The api_submit button makes a Retrofit call through
 * the ApiService that RetrofitBuilder creates. Unsuccessful HTTP replies from it give a toast, and
 * network failures are only logged.
 */
package com.it.ganga;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.it.ganga.Network.ApiService;
import com.it.ganga.Network.Connection;
import com.it.ganga.Network.RetrofitBuilder;
import com.it.ganga.model.AccessToken;
import com.it.ganga.model.TokenManager;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebServiceActivity extends AppCompatActivity {

    EditText id;
    Button get,api_submit;
    TextView set;
    ApiService service;
    private static final String NAMESPACE="http://tempuri.org/";
    private static final String METHOD_NAME="SelectPatient";
    private static final String SOAP_ACTION="http://tempuri.org/SelectPatient";
    private static final String URL=Connection.SOAP_URL;
    private static final String TAG ="Error" ;
    /**
     * Replaced by a new call on each api_submit click; an earlier call still in flight is not
     * cancelled.
     */
    Call<AccessToken> call;
    TokenManager tokenManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_service);

        id = findViewById(R.id.patient_id);
        get = findViewById(R.id.get_details);
        set = findViewById(R.id.set_id);
        api_submit = findViewById(R.id.get_api);

        service = RetrofitBuilder.createService(ApiService.class);
        tokenManager = TokenManager.getInstance(getSharedPreferences("prefs", MODE_PRIVATE));

        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At or below that API level the click does nothing.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    new Thread(() -> {
                        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                        SoapObject req=new SoapObject(NAMESPACE,METHOD_NAME);
                        // The text is read on the worker thread when it runs, not at the moment of
                        // the click.
                        req.addProperty("patientId",id.getText().toString());
                        req.addProperty("key","YOUR_API_KEY");
                        req.addProperty("authenticationcode","YOUR_AUTH_CODE");

                        SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        soapEnvelope.setOutputSoapObject(req);

                        soapEnvelope.dotNet=true;

                        soapEnvelope.bodyOut=req;
                        try {
                            HttpTransportSE httpTransportSE=new HttpTransportSE(URL);
                            httpTransportSE.call(SOAP_ACTION,soapEnvelope);
                            httpTransportSE.debug=true;
                            // Read as a complex object, the same shape
                            // VerifyOtpActivity.getdetails expects from this operation.
                            SoapObject response=(SoapObject) soapEnvelope.getResponse();
                            runOnUiThread(() -> {
                                if(response !=null){
                                    // A non-null reply is only logged; the set TextView is never
                                    // filled.
                                    Log.d(METHOD_NAME,response.toString());

                                }
                                else {

                                    Toast.makeText(WebServiceActivity.this,"No response",Toast.LENGTH_SHORT).show();
                                }
                            });

                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> Toast.makeText(WebServiceActivity.this,"No response",Toast.LENGTH_SHORT).show());

                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> Toast.makeText(WebServiceActivity.this,"No response",Toast.LENGTH_SHORT).show());
                        } catch (IOException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> Toast.makeText(WebServiceActivity.this,"No response",Toast.LENGTH_SHORT).show());
                        }
                    }).start();
                }



            }
        });

        api_submit.setOnClickListener(view -> {

            // Always requests with the fixed argument "1", whatever is in the id field.
            call = service.demo("1");
            // enqueue runs the request in the background, and Retrofit on Android delivers these
            // callbacks on the main thread, so the toasts can be shown directly.
            call.enqueue(new Callback<AccessToken>() {
                @Override
                public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                    // A successful reply is ignored and its body is never read. A 403 and any
                    // other failure show the same toast; only the other failures also log the HTTP
                    // message.
                    if (!response.isSuccessful()){
                        if (response.code() == 403){
                            Toast.makeText(WebServiceActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Log.d(TAG,response.message());
                            Toast.makeText(WebServiceActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AccessToken> call, Throwable t) {
                    // A network failure is only logged, so the user sees nothing.
                    Log.w(TAG, "onFailure: "+t.getMessage() );
                }
            });
        });


    }
}
