/*
 * Shows a patient's hospital visit as a seven-stage progress timeline filled in from a SOAP web
 * service. onCreate binds the stage widgets, dims the icons of stages two to seven, reads the
 * patient id and name saved under "PrefsLogins", shows them and passes the id to getvisitstatus.
 * getvisitstatus makes the call on a new thread and hands the parsed reply to the UI thread, where
 * each returned row whose status text matches a known stage brightens that stage and the connector
 * leading into it. A row whose first value is "0" opens NoRecordActivity and finishes this screen,
 * and call or parse failures end in a "No response" toast.
 */
package com.it.ganga;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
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

/**
 * The widget fields are grouped by stage position, so index n in each group (image, label, status
 * text, box) belongs to the same stage, and connector n joins stage n to stage n+1.
 */
public class PatientStatusActivity extends AppCompatActivity {
    private static final String NAMESPACES = "http://tempuri.org/";
    private static final String URLS = Connection.SOAP_URL;
    private static final String METHOD_NAME_VSTATUS = "getVisitStatus";
    /**
     * The SOAP action is the namespace followed by the method name, matching the request object
     * built in getvisitstatus.
     */
    private static final String SOAP_ACTION_VSTATUS = "http://tempuri.org/" + METHOD_NAME_VSTATUS;
    /**
     * Stage boxes in timeline order, from admission to checkout; from the second stage on they get
     * the completed background when their status arrives.
     */
    View placed,confirmed,processed,discharge,ready,readyex,checkout;
    ImageView img1,img2,img3,img4,img5,img6,img7;
    /**
     * The f_text to sev_text labels name the stages, while status1 to status7 receive the
     * service's time value for each stage once reached.
     */
    TextView f_text,sec_text,th_text,fou_text,fif_text,six_text,sev_text,status1,status2,status3,status4,status5,status6,status7;
    /**
     * Six connectors for seven stages; first joins stage one to two and sixth joins stage six to
     * seven.
     */
    View first,second,third,fourth,fifth,sixth;
    TextView pat_id,pat_name;
    /**
     * Filled from shared preferences in onCreate; either stays null if its key was never saved,
     * and p_id is then sent to the service as null.
     */
    String p_id,p_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_patient_status);

        placed=findViewById(R.id.viewOrderplaced);
        confirmed=findViewById(R.id.vieworderconfirmed);
        processed=findViewById(R.id.vieworderprocessed);
        discharge=findViewById(R.id.vieworderdischarged);
        ready=findViewById(R.id.vieworderready);
        readyex=findViewById(R.id.vieworderreadyex);
        checkout=findViewById(R.id.viewordercheckout);

        img1=findViewById(R.id.imageorderplaced);
        img2=findViewById(R.id.imageorderconfirmed);
        img3=findViewById(R.id.imageorderprocessed);
        img4=findViewById(R.id.imageorderdischarge);
        img5=findViewById(R.id.imageorderready);
        img6=findViewById(R.id.imageorderreadyex);
        img7=findViewById(R.id.imageordercheckout);

        f_text=findViewById(R.id.textorderplaced);
        sec_text=findViewById(R.id.textorderconfirmed);
        th_text=findViewById(R.id.textorderprocessed);
        fou_text=findViewById(R.id.textorderdischarge);
        fif_text=findViewById(R.id.textorderready);
        six_text=findViewById(R.id.textorderreadyex);
        sev_text=findViewById(R.id.textordercheckout);

        status1=findViewById(R.id.text_status_1);
        status2=findViewById(R.id.text_status_2);
        status3=findViewById(R.id.text_status_3);
        status4=findViewById(R.id.text_status_4);
        status5=findViewById(R.id.text_status_5);
        status6=findViewById(R.id.text_status_6);
        status7=findViewById(R.id.textcheckoutmsg);

        first=findViewById(R.id.first_line);
        second=findViewById(R.id.second_line);
        third=findViewById(R.id.third_line);
        fourth=findViewById(R.id.fourth_line);
        fifth=findViewById(R.id.fifth_line);
        sixth=findViewById(R.id.sixth_line);

        pat_id=findViewById(R.id.status_p_txt_id);
        pat_name=findViewById(R.id.status_p_txt_name);


        // Image alpha runs from 0 to 255, so 100 leaves stages two to seven at about 40 percent
        // opacity until the reply sets them back to 255; stage one's icon is left untouched.
        img2.setImageAlpha(100);
        img3.setImageAlpha(100);
        img4.setImageAlpha(100);
        img5.setImageAlpha(100);
        img6.setImageAlpha(100);
        img7.setImageAlpha(100);


        // The file name and the "pid" and "patientname" keys must match wherever they are written;
        // the contains checks keep the fields null rather than the "not found" default when a key
        // is absent.
        SharedPreferences prefs = getSharedPreferences("PrefsLogins", Context.MODE_PRIVATE);
        if (prefs.contains("pid")) {
            p_id =prefs.getString("pid","not found");
        }
        if (prefs.contains("patientname")) {
            p_name =prefs.getString("patientname","not found");
        }

        pat_id.setText(p_id);
        pat_name.setText(p_name);

        // The call starts only after the views are bound, because the reply handler writes
        // straight into these fields.
        getvisitstatus(p_id);


    }

    /**
     * Returns at once; results arrive later on the UI thread and nothing is returned to the
     * caller.
     */
    public void getvisitstatus(String p_id) {
        // On API level 8 or lower the request is never sent and the timeline stays in its dimmed
        // state.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            new Thread(() -> {
                // Lifts StrictMode limits for this worker thread only, so the blocking HTTP call
                // made here is not flagged.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject request = new SoapObject(NAMESPACES, METHOD_NAME_VSTATUS);
                // The service reads the patient id and two credential values by these exact
                // property names.
                request.addProperty("pid", p_id);
                request.addProperty("key", "YOUR_API_KEY");
                request.addProperty("authenticationcode", "YOUR_AUTH_CODE");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                // dotNet switches ksoap2 to the encoding expected by .NET-style SOAP services,
                // which the tempuri.org namespace points to.
                envelope.dotNet = true;
                envelope.bodyOut = request;
                try {
                    HttpTransportSE transport = new HttpTransportSE(URLS);
                    // Blocks until the server answers, times out or fails; those failures land in
                    // the catch blocks below.
                    transport.call(SOAP_ACTION_VSTATUS, envelope);
                    transport.debug = true;
                    SoapObject response = (SoapObject) envelope.getResponse();
                    // Widgets may only be changed on the UI thread, so all reading of the reply
                    // happens inside this posted block.
                    runOnUiThread(() -> {
                        if (response != null) {
                            try {
                                // Each property of the reply is one status row: property 0 holds
                                // the time text and property 1 the status name, compared as exact,
                                // case-sensitive strings.
                                for (int i = 0; i<response.getPropertyCount(); i++) {
                                    SoapObject so = (SoapObject) response.getProperty(i);
                                    // A first value of "0" is the service's no-record signal and
                                    // sends the user to NoRecordActivity instead of filling the
                                    // timeline.
                                    if(String.valueOf(so.getProperty(0)).equals("0")){
                                        Intent next = new Intent(PatientStatusActivity.this, NoRecordActivity.class);
                                        startActivity(next);
                                        finish();
                                    }else {
                                        // Rows are independent, so order does not matter; for
                                        // example rows ("T1","Admitted") and ("T2","Room Alloted")
                                        // light stages one and two, show "Room Alloted at T2" and
                                        // colour the first connector.
                                        if (String.valueOf(so.getProperty(1)).equals("Admitted")) {

                                            img1.setImageAlpha(255);
                                            placed.setAlpha(1);
                                            f_text.setAlpha(1);
                                            status1.setAlpha(1);
                                            status1.setText("Admitted at "+so.getProperty(0));
                                        }
                                        // From stage two on, lighting a stage also colours the
                                        // connector that leads into it, so a reached stage is
                                        // always joined to the one before.
                                        if (String.valueOf(so.getProperty(1)).equals("Room Alloted")) {

                                            img2.setImageAlpha(255);
                                            confirmed.setAlpha(1);
                                            confirmed.setBackgroundResource(R.drawable.shape_status_completed);
                                            sec_text.setAlpha(1);
                                            status2.setAlpha(1);
                                            status2.setText("Room Alloted at "+so.getProperty(0));
                                            first.setAlpha(1);
                                            first.setBackgroundColor(Color.parseColor("#FF4CAF50"));

                                        }
                                        if (String.valueOf(so.getProperty(1)).equals("Bed Shifted")) {

                                        }
                                        // A discharge request lights stage three and the second
                                        // connector.
                                        if (String.valueOf(so.getProperty(1)).equals("Discharge Requested")) {

                                            img3.setImageAlpha(255);
                                            processed.setAlpha(1);
                                            processed.setBackgroundResource(R.drawable.shape_status_completed);
                                            th_text.setAlpha(1);
                                            status3.setAlpha(1);
                                            status3.setText("Requested at "+so.getProperty(0));
                                            second.setAlpha(1);
                                            second.setBackgroundColor(Color.parseColor("#FF4CAF50"));

                                        }
                                        // Discharge lights stage four and the third connector.
                                        if (String.valueOf(so.getProperty(1)).equals("Discharged")) {
                                            img4.setImageAlpha(255);
                                            discharge.setAlpha(1);
                                            discharge.setBackgroundResource(R.drawable.shape_status_completed);
                                            fou_text.setAlpha(1);
                                            status4.setAlpha(1);
                                            status4.setText("Discharged at "+so.getProperty(0));
                                            third.setAlpha(1);
                                            third.setBackgroundColor(Color.parseColor("#FF4CAF50"));

                                        }
                                        // Stage five shows the time when billing started.
                                        if (String.valueOf(so.getProperty(1)).equals("Bill on process")) {
                                            img5.setImageAlpha(255);
                                            ready.setAlpha(1);
                                            ready.setBackgroundResource(R.drawable.shape_status_completed);
                                            fif_text.setAlpha(1);
                                            status5.setAlpha(1);
                                            status5.setText("Bill process at "+so.getProperty(0));
                                            fourth.setAlpha(1);
                                            fourth.setBackgroundColor(Color.parseColor("#FF4CAF50"));

                                        }
                                        // A completed bill lights stage five as well, so the
                                        // timeline stays continuous even if no "Bill on process"
                                        // row came back; stage five then shows a fixed message
                                        // instead of a time.
                                        if (String.valueOf(so.getProperty(1)).equals("Bill Completed")) {
                                            img5.setImageAlpha(255);
                                            ready.setAlpha(1);
                                            ready.setBackgroundResource(R.drawable.shape_status_completed);
                                            fif_text.setAlpha(1);
                                            status5.setAlpha(1);
                                            status5.setText("Bill on process completed");
                                            fourth.setAlpha(1);
                                            fourth.setBackgroundColor(Color.parseColor("#FF4CAF50"));

                                            // Stage six and the fifth connector carry the
                                            // completion time from this same row.
                                            img6.setImageAlpha(255);
                                            readyex.setAlpha(1);
                                            readyex.setBackgroundResource(R.drawable.shape_status_completed);
                                            six_text.setAlpha(1);
                                            status6.setAlpha(1);
                                            status6.setText("Bill Completed at "+so.getProperty(0));
                                            fifth.setAlpha(1);
                                            fifth.setBackgroundColor(Color.parseColor("#FF4CAF50"));
                                        }
                                        // Checkout is the last stage and the only one whose
                                        // message goes to the textcheckoutmsg view.
                                        if (String.valueOf(so.getProperty(1)).equals("Checked Out")) {

                                            img7.setImageAlpha(255);
                                            checkout.setAlpha(1);
                                            checkout.setBackgroundResource(R.drawable.shape_status_completed);
                                            sev_text.setAlpha(1);
                                            status7.setAlpha(1);
                                            status7.setText("Checked out at "+so.getProperty(0));
                                            sixth.setAlpha(1);
                                            sixth.setBackgroundColor(Color.parseColor("#FF4CAF50"));

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                //displays error message
                                System.out.println(e.getMessage());
                                // Any failure while reading rows, such as a property that is not a
                                // SoapObject or a row with too few values, stops the loop; stages
                                // already lit stay lit and this toast is shown.
                                Toast.makeText(PatientStatusActivity.this, "No response", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //displays if the service returned no data
                            Toast.makeText(PatientStatusActivity.this, "No response", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (XmlPullParserException e) {
                    // Malformed XML from the server; the toast is posted back to the UI thread
                    // because this runs on the worker thread.
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(PatientStatusActivity.this, "No response", Toast.LENGTH_SHORT).show());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    // The server did not answer in time; the user sees the same toast as for other
                    // failures.
                    runOnUiThread(() -> Toast.makeText(PatientStatusActivity.this, "No response", Toast.LENGTH_SHORT).show());
                } catch (IOException e) {
                    e.printStackTrace();
                    // Other network or stream errors end here, so every caught failure gives the
                    // same message.
                    runOnUiThread(() -> Toast.makeText(PatientStatusActivity.this, "No response", Toast.LENGTH_SHORT).show());
                }
            }).start();
        }
    }
}
