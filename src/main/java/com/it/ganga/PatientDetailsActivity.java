/*
 * Shows a patient's account details passed in the launching intent and fills in title, city and
 * state text looked up from a SOAP service. onCreate copies the extras into the views, showing the
 * plain name first, then starts three lookups, each on its own thread. gettitles prefixes the name
 * with the title whose id matches p_title, getcity fills the city view with the entry matching
 * p_city among the cities of p_state, and getstate fills the state view with the entry matching
 * p_state. Each lookup hands its response to runOnUiThread before touching views, and because they
 * run independently they may finish in any order.
 */
package com.it.ganga;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.it.ganga.Network.Connection;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class PatientDetailsActivity extends AppCompatActivity {
    Button main,tele;
    TextView id,name,age,dob,phone,add1,add2,city,state,gender;

    String p_id,p_name,p_age,p_dob,p_phone,p_add1,p_add2,p_city,p_state,p_gender,p_title,get_title;

    /**
     * All three calls share this namespace and Connection.SOAP_URL; each SOAP action is the
     * namespace followed by the method name.
     */
    private static final String NAMESPACES ="http://tempuri.org/";
    private static final String METHOD_NAME_TITLE="getTitles";
    private static final String SOAP_ACTION_TITLE="http://tempuri.org/getTitles";

    private static final String METHOD_NAME_CITY="getCities";
    private static final String SOAP_ACTION_CITY="http://tempuri.org/getCities";

    private static final String METHOD_NAME_STATES="getStates";
    private static final String SOAP_ACTION_STATES="http://tempuri.org/getStates";

    private static final String URLS=Connection.SOAP_URL;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_details);

        //inflating ids
        main=findViewById(R.id.p_main);
        name=findViewById(R.id.acc_p_name);
        age=findViewById(R.id.acc_p_age);
        dob=findViewById(R.id.acc_p_dob);
        phone=findViewById(R.id.acc_p_phone);
        add1=findViewById(R.id.acc_p_add1);
        add2=findViewById(R.id.acc_p_add2);
        city=findViewById(R.id.acc_p_city);
        state=findViewById(R.id.acc_p_state);
        gender=findViewById(R.id.acc_p_gender);

        //fetching intent passed
        Intent intent=getIntent();
        p_id=intent.getStringExtra("p_id");
        p_name=intent.getStringExtra("p_name");
        p_age=intent.getStringExtra("p_age");
        p_dob=intent.getStringExtra("p_dob");
        p_phone=intent.getStringExtra("p_phone");
        p_add1=intent.getStringExtra("p_add1");
        p_add2=intent.getStringExtra("p_add2");
        p_city=intent.getStringExtra("p_city");
        p_state=intent.getStringExtra("p_state");
        p_gender=intent.getStringExtra("p_gender");
        p_title=intent.getStringExtra("p_title");

        // Set before the title lookup so the name shows even if that lookup fails; gettitles later
        // overwrites it with the title prefixed.
        name.setText(p_name);
        gettitles(p_title);
        // The city lookup needs the state id as well, because the service returns cities per
        // state.
        getcity(p_city,p_state);
        getstate(p_state);

        //displaying intent items in respective fields
        age.setText(p_age);
        dob.setText(p_dob);
        phone.setText(p_phone);
        add1.setText(p_add1);
        add2.setText(p_add2);
        gender.setText(p_gender);

        // Opens BottomNavigationBar using the application context.
        main.setOnClickListener(v -> startActivity(new Intent(getApplication(), BottomNavigationBar.class)));
    }

    //Getting the Title of the Name Displaying in Views
    public void gettitles(String uid){

        // Runs only above the FROYO API level; the SOAP call blocks on network I/O, which Android
        // does not allow on the main thread, so it gets a worker thread.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            new Thread(() -> {
                // The permissive thread policy is set on this worker thread only.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject request=new SoapObject(NAMESPACES,METHOD_NAME_TITLE);
                request.addProperty("key","YOUR_API_KEY");
                request.addProperty("authenticationcode","YOUR_AUTH_CODE");
                final SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                // dotNet makes ksoap2 encode the request in the form .NET web services expect.
                envelope.dotNet=true;
                envelope.bodyOut=request;

                try{
                    HttpTransportSE transportSE=new HttpTransportSE(URLS);
                    transportSE.call(SOAP_ACTION_TITLE,envelope);
                    transportSE.debug=true;
                    SoapObject response= (SoapObject) envelope.getResponse();

                    // Views may be changed only on the UI thread, so the parsed result is handled
                    // there.
                    runOnUiThread(() -> {
                        if(response!=null){
                            try{
                                // Each child is read by position: property 1 is the id compared
                                // with the wanted one and property 0 is the display text. A child
                                // whose property 1 equals p_title and whose property 0 is "X"
                                // turns the name into "X" plus a space plus p_name.
                                for(int i=0;i<response.getPropertyCount();i++){
                                    SoapObject soapObject=(SoapObject) response.getProperty(i);
                                    String str_id=String.valueOf(soapObject.getProperty(1));
                                    String str_des=String.valueOf(soapObject.getProperty(0));

                                    if(str_id.equals(uid)){
                                        name.setText(str_des+" "+p_name );
                                    }
                                }
                            }catch (Exception e){Toast.makeText(this,"Title Not found",Toast.LENGTH_SHORT).show();}
                        }else {Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show(); }
                    });
                }catch (XmlPullParserException e1){e1.printStackTrace();}
                catch (SocketTimeoutException e2){e2.printStackTrace(); runOnUiThread(() -> Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show());}
                catch (IOException e1){e1.printStackTrace(); runOnUiThread(() -> Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show());}
            }).start();
        }
    }
    //getting City
    public void getcity(String city_id,String state){
        // Same request pattern as gettitles, with the state id sent as _stateuid so the service
        // lists that state's cities.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            new Thread(() -> {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject request=new SoapObject(NAMESPACES,METHOD_NAME_CITY);

                request.addProperty("_stateuid",state);
                request.addProperty("key","YOUR_API_KEY");
                request.addProperty("authenticationcode","YOUR_AUTH_CODE");

                final SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet=true;
                envelope.bodyOut=request;

                try{
                    HttpTransportSE transportSE=new HttpTransportSE(URLS);
                    transportSE.call(SOAP_ACTION_CITY,envelope);
                    transportSE.debug=true;
                    SoapObject response= (SoapObject) envelope.getResponse();

                    runOnUiThread(() -> {
                        if(response!=null){
                            try{
                                for(int i=0;i<response.getPropertyCount();i++){
                                    SoapObject soapObject=(SoapObject) response.getProperty(i);
                                    String str_id=String.valueOf(soapObject.getProperty(1));

                                    // Only a matching entry writes the view, so if no city id
                                    // matches, the city view keeps whatever text it already had.
                                    if(str_id.equals(city_id)){
                                        city.setText(String.valueOf(soapObject.getProperty(0)));
                                    }
                                }
                            }catch (Exception e){Toast.makeText(this,"City list not found",Toast.LENGTH_SHORT).show();}
                        }else {Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show(); }
                    });
                }catch (XmlPullParserException e1){e1.printStackTrace();}
                catch (SocketTimeoutException e2){e2.printStackTrace();}
                catch (IOException e1){e1.printStackTrace();}
            }).start();
        }
    }

    //Getting State
    public void getstate(String uids){
        // Requests the full state list with only the key and authentication code, then picks the
        // entry by id on the UI thread.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            new Thread(() -> {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject request=new SoapObject(NAMESPACES,METHOD_NAME_STATES);

                request.addProperty("key","YOUR_API_KEY");
                request.addProperty("authenticationcode","YOUR_AUTH_CODE");

                final SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                envelope.dotNet=true;
                envelope.bodyOut=request;

                try{
                    HttpTransportSE transportSE=new HttpTransportSE(URLS);
                    transportSE.call(SOAP_ACTION_STATES,envelope);
                    transportSE.debug=true;
                    SoapObject response= (SoapObject) envelope.getResponse();

                    runOnUiThread(() -> {
                        if(response!=null){
                            try{
                                for(int i=0;i<response.getPropertyCount();i++){
                                    SoapObject soapObject=(SoapObject) response.getProperty(i);
                                    String str_id=String.valueOf(soapObject.getProperty(1));

                                    // Property 1 holds the state id and property 0 its name; with
                                    // no match the state view stays as it was.
                                    if(str_id.equals(uids)){
                                        state.setText(String.valueOf(soapObject.getProperty(0)));
                                    }
                                }
                            }catch (Exception e){Toast.makeText(this,"States list not found",Toast.LENGTH_SHORT).show();}
                        }else {Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show(); }
                    });
                }catch (XmlPullParserException e1){e1.printStackTrace();}
                catch (SocketTimeoutException e2){e2.printStackTrace();}
                catch (IOException e1){e1.printStackTrace();}
            }).start();
        }
    }

}
