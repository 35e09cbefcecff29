/*
 * Shows a patient's queue number and a second value from a SOAP service, refreshed every minute
 * and on each refresh tap, and posts a notification when the number changes. A java.util.Timer
 * thread fires each poll and hops to the main thread. getQueue then runs the SOAP call on a worker
 * thread and posts the reply back to fill the two TextViews. Fields carry state between these
 * steps: queno is the last number received, Saved_queue the last one stored, and two Integer flags
 * steer toasts and decide when polling stops.
 */
package com.it.ganga;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.it.ganga.Network.Connection;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class QueueActivity extends AppCompatActivity {

    // SOAP Service
    private static final String SOAP_ACTION_QUEUE = "http://tempuri.org/SelectPatientQueue";
    private static final String NAMESPACES = "http://tempuri.org/";
    private static final String METHOD_NAME_QUEUE = "SelectPatientQueue";
    private static final String URLS =Connection.SOAP_URL;
    private static final String PREFS_NAME = "PrefsQueue";

    private SharedPreferences preferences;

    Button refresh;
    TextView qno,tno;
    /**
     * queno stays null until a reply is read, which keeps the timer's unchanged check from running
     * before then; p_id goes out as patientId on every call.
     */
    String p_id,queno;
    /**
     * refresh_clicked holds 1 from a tap until the next reply that is not all zeros, so the
     * refreshed toast follows taps but not timer polls. queue_unchanged becomes 1 the first time a
     * tick finds the queue equal to the saved one, and nothing resets it.
     */
    Integer refresh_clicked = 0,queue_unchanged = 0;
    /**
     * Starts at "0", so a first reply of 0 counts as unchanged: nothing is saved and no
     * notification is posted.
     */
    String Saved_queue = "0";


    Timer myTimer;
    String temp = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);

       createNotificationChannel();

        qno = findViewById(R.id.q_no);
        tno = findViewById(R.id.t_no);
        refresh = findViewById(R.id.queue_refresh);


        preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);



        // The first tick fires at once, then every 60000 ms. Its work is posted to the main thread
        // and so runs after onCreate returns, when p_id has already been read below.
        myTimer = new Timer();

        // Poll the queue every minute
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // run it on the UI thread.
                QueueActivity.this.runOnUiThread(()->{
                      // Example: Saved_queue "12" and queno "12" mean the number has not moved
                      // since it was last saved; the flag and toast record that, and the poll
                      // below still runs.
                      if(Saved_queue != null && queno != null) {
                          if (Saved_queue.equals(queno)) {
                              queue_unchanged = 1;
                              Toast.makeText(getApplicationContext(), "Queue not changed", Toast.LENGTH_SHORT).show();
                          } }
                    if(Saved_queue != null)
                    getQueue();
                });



            }
        }, 0, 60000);



        SharedPreferences sharedPreferences2 = getSharedPreferences("PrefsLogins", Context.MODE_PRIVATE);
        if (sharedPreferences2.contains("pid")){
            p_id = sharedPreferences2.getString("pid","not found");
        }
        else {
            p_id="";
        }

    refresh.setOnClickListener(view -> {
           refresh_clicked = 1;
        getQueue();
    });


}




    /**
     * Each call, whether from a tap or a timer tick, starts its own worker thread. Views are
     * touched only inside runOnUiThread, because Android allows UI updates from the main thread
     * alone.
     */
    public void getQueue() {
        // Only devices above API 8 make the request; on older ones this method does nothing.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO){
            new Thread(() -> {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                SoapObject request = new SoapObject(NAMESPACES, METHOD_NAME_QUEUE);

                request.addProperty("patientId", p_id);
                request.addProperty("key","YOUR_API_KEY");
                request.addProperty("authenticationcode","YOUR_AUTH_CODE");



                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.setOutputSoapObject(request);
                // dotNet makes ksoap2 write the parameters in the namespace-qualified form that
                // .NET web services expect.
                soapEnvelope.dotNet= true;
                soapEnvelope.bodyOut= request;

                // SocketTimeoutException is a subclass of IOException, so its catch has to come
                // before the IOException one to compile; all three failures show the same No
                // Response toast.
                try {
                    // Create the HTTP connection
                    HttpTransportSE httpTransport = new HttpTransportSE(URLS);
                    httpTransport.call(SOAP_ACTION_QUEUE, soapEnvelope);
                    httpTransport.debug = true;

                    SoapObject response = (SoapObject) soapEnvelope.getResponse();

                    runOnUiThread(() -> {
                        Log.e("queue_id1",String.valueOf(response));

                        if (response != null) {

                            try {

                                // Property 0 of the record is the queue number shown in qno, and
                                // property 2 the value shown in tno. A missing child or a
                                // non-object value throws into the catch below.
                                SoapObject c = (SoapObject) response.getProperty(0);
                                Log.e("queue_id2",String.valueOf(c.getProperty(0)));
                                qno.setText(String.valueOf(c.getProperty(0)));
                                tno.setText(String.valueOf(c.getProperty(2)));
                                queno = String.valueOf(c.getProperty(0));

                                 if(Saved_queue != null) {

                                    // Example: saved "0", received "7": saveData stores "7" and
                                    // notifies. A later poll that again receives "7" skips both,
                                    // so one notification is posted per change of number.
                                    if (!Saved_queue.equals(queno)) {
                                              saveData(queno);
                                    }

                                }


                                if (String.valueOf(c.getProperty(0)).equals("0") && String.valueOf(c.getProperty(2)).equals("0")) {
                                    Toast.makeText(this, "No Visit / Visit Closed.", Toast.LENGTH_SHORT).show();
                                }
                                 else {
                                     if(refresh_clicked != 0) {
                                         Toast.makeText(this, "Queue Status Refreshed", Toast.LENGTH_SHORT).show();
                                         refresh_clicked=0;
                                     }
                                         }

                            }catch(Exception e){
                                // Any failure while reading the record shows the same message as
                                // an all-zero record.
                                System.out.println("Err : "+e.getMessage());
                                Toast.makeText(this, "No Visit / Visit Closed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{ Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show(); }
                    });
                } catch (XmlPullParserException e) {e.printStackTrace(); runOnUiThread(() -> Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show());
                } catch (SocketTimeoutException e) { e.printStackTrace(); runOnUiThread(() -> Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show());
                } catch (IOException e) { e.printStackTrace(); runOnUiThread(() -> Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show());}
            }).start();
        }
    }

    @Override
    public void onBackPressed() {
        myTimer.cancel();
        super.onBackPressed();
    }

    /**
     * Skips "0", so an empty queue posts nothing. The fixed id 100 makes each new number replace
     * the earlier notification. The channel id is the one createNotificationChannel registers,
     * which API 26 and later require.
     */
    public void pushNotify(String q){

            if(!q.equals("0")) {

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.it.ganga").setSmallIcon(R.drawable.g_logo)
                        .setContentTitle("Riverbend Clinic")
                        .setContentText("Your Queue No is " + q)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
                notificationManagerCompat.notify(100, builder.build());


            }



    }



    /**
     * Channels exist only from API 26. Re-creating an existing channel with the same values has no
     * effect, so each onCreate can call this.
     */
    public void createNotificationChannel(){
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            CharSequence name = "HospitalChannel";
            String desc = "Hi Welcome to Riverbend Clinic";
            int imp = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("com.it.ganga",name,imp);
            notificationChannel.setDescription(desc);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);


        }
    }


    public void saveData(String myValue) {
        // apply updates the in-memory preferences at once, so the read below already returns
        // myValue and Saved_queue ends equal to it.
        SharedPreferences.Editor editor =   getSharedPreferences( "PrefsQueue", MODE_PRIVATE).edit();
        editor.putString("Queue_no", myValue);
        editor.apply();
        SharedPreferences r = getSharedPreferences("PrefsQueue",Context.MODE_PRIVATE);
        if (r.contains("Queue_no")){
            Saved_queue = r.getString("Queue_no","not found");
        }
        // Uses queno rather than myValue; getQueue passes queno, so there both are the same
        // string.
        pushNotify(queno);

    }

    public void getPreferenceData(){


    }






    @Override
    protected void onDestroy() {
        // Timer.cancel may already have run from onBackPressed or onStop; extra calls have no
        // effect. The saved number is then removed from PrefsQueue.
        myTimer.cancel();
        SharedPreferences.Editor editor =   getSharedPreferences( "PrefsQueue", MODE_PRIVATE).edit();
        editor.remove("Queue_no").apply();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Polling continues in the background unless a tick has seen an unchanged queue. A
        // cancelled Timer takes no new tasks, and onCreate is not repeated when this instance
        // returns, so from then on only the refresh button updates the screen.
        if (queue_unchanged==1) {
            myTimer.cancel();
        }

        super.onStop();

    }
}
