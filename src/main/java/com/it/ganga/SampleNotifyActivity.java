/*
 * Fetches the patient's lab results from a SOAP service once per activity creation and lays them
 * out in a TableLayout: a purple heading row with the test name, then one detail row per result.
 * The call runs on a worker thread and hands the reply to the main thread. There a loop walks its
 * children in order and decides, for each, whether to open a new heading. That decision rests on
 * two fields: heading_shown marks that a first heading exists, and temp_data holds the newest
 * heading's test name, kept in step with PrefsNotify by saveData.
 */
package com.it.ganga;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.it.ganga.Network.Connection;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SampleNotifyActivity extends AppCompatActivity {

    // SOAP Service
    private static final String SOAP_ACTION_LABRESULT = "http://tempuri.org/SelectPatientLabResults";
    private static final String NAMESPACES = "http://tempuri.org/";
    private static final String METHOD_NAME_LABRESULT = "SelectPatientLabResults";
    private static final String URLS =Connection.SOAP_URL;
    /**
     * PrefsNotify keeps one key, temp_data, which holds the newest heading's test name; saveData
     * writes it and getPreferenceData reads it.
     */
    private static final String PREFS_NAME = "PrefsNotify";

    private SharedPreferences preferences;

    Button sub;

   TextView paraname, testname, res_name,ref_name;
   /**
    * 0 until the first row is laid out. Each new instance starts at 0, so its first row gets a
    * heading whatever test name an earlier visit left in the preferences.
    */
   Integer heading_shown = 0;

   LinearLayout tables;

   /**
    * tableheading and the TextViews above are reassigned for each row, and only refer to the views
    * most recently added.
    */
   TableRow tableheading;

   TableLayout table;
   /**
    * datas is the test name of the row being laid out, and temp_data that of the newest heading;
    * they are compared ignoring case to decide whether the row joins that heading.
    */
   String datas,temp_data;

   String p_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_notify);

        createNotificationChannel();

        preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        table = findViewById(R.id.table_result);
        tables = findViewById(R.id.tables);

        // All three columns stretch to share spare width and can shrink when content is too wide,
        // so long text wraps inside its cell instead of widening the table.
        table.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.border));
         // Stretch the columns
         table.setColumnStretchable(0, true);
         table.setColumnStretchable(1, true);
         table.setColumnStretchable(2, true);

         // Shrink the columns
         table.setColumnShrinkable(0, true);
         table.setColumnShrinkable(1, true);
         table.setColumnShrinkable(2, true);


        //PUSH NOTIFICATION
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.it.ganga").setSmallIcon(R.drawable.g_logo)
                .setContentTitle("Riverbend Clinic")
                .setContentText("Hi Welcome to Riverbend Clinic")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Posted with id 101 on every onCreate, so a repeat replaces the earlier one. The id
        // differs from the 100 used for queue updates, so the two do not overwrite each other.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.notify(101, builder.build());
        //PUSH NOTIFICATION

        SharedPreferences sharedPreferences2 = getSharedPreferences("PrefsLogins", Context.MODE_PRIVATE);
        // Without a pid entry, patientId is sent as an empty string.
        if (sharedPreferences2.contains("pid")){
            p_id = sharedPreferences2.getString("pid","not found");
        }
        else {
            p_id="";
        }





        // Only devices above API 8 run the request; on older ones the table stays empty.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO){
            new Thread(() -> {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                SoapObject request = new SoapObject(NAMESPACES, METHOD_NAME_LABRESULT);

                request.addProperty("patientId", p_id);
                request.addProperty("key","YOUR_API_KEY");
                request.addProperty("authenticationcode","YOUR_AUTH_CODE");


                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.setOutputSoapObject(request);
                // dotNet makes ksoap2 write the parameters in the namespace-qualified form .NET
                // web services expect.
                soapEnvelope.dotNet= true;
                soapEnvelope.bodyOut= request;

                // SocketTimeoutException extends IOException, so its catch must come before the
                // IOException one to compile; each failure shows the same No Response toast.
                try {
                    // Create the HTTP connection
                    HttpTransportSE httpTransport = new HttpTransportSE(URLS);
                    httpTransport.call(SOAP_ACTION_LABRESULT, soapEnvelope);
                    httpTransport.debug = true;

                    // The reply is expected to be a complex object whose children are the result
                    // rows, one per property.
                    SoapObject response = (SoapObject) soapEnvelope.getResponse();

                    runOnUiThread(() -> {
                    Log.e("lab_results",String.valueOf(response));

               if (response != null) {

                          try {

                              // A reply that prints as anyType{} has no child properties, so it
                              // opens NoRecordActivity and closes this screen; the loop below then
                              // has nothing to visit.
                              if(String.valueOf(response).equals("anyType{}")){
                                  startActivity(new Intent(this,NoRecordActivity.class));
                                  finish();
                              }


                    // Rows share a heading only when they arrive one after another. Example with
                    // test names A, A, B: the first A gets a heading and a detail row, the second
                    // A only a detail row, and B a new heading. With A, B, A, the last A gets a
                    // second A heading.
                    for(int i=0;i<response.getPropertyCount();i++){

                        // Each child is one result. Property 0 is the test name and 2 fills the
                        // first cell. Properties 3 and 4, joined by a space, fill the second cell
                        // and 5 the third. Property 6 set to "Y" colours the second cell red.
                        SoapObject c = (SoapObject) response.getProperty(i);

                        datas= String.valueOf(c.getProperty(0));

                        // The first row of this instance opens a heading before temp_data is
                        // consulted.
                        if (heading_shown == 0) {
                            String para, reff;


                            tableheading = new TableRow(this);
                            // A new test adds two rows: tableheading1 holds only the test-name
                            // cell, and tableheading the three detail cells.
                            TableRow tableheading1 = new TableRow(this);

                            tableheading.setBackgroundColor(Color.parseColor("white"));
                            // setBackground replaces the white colour set on the line above, so
                            // the row shows the border drawable.
                            tableheading.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border));


                            paraname = new TextView(this);
                            paraname.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border2));

                            res_name = new TextView(this);
                            res_name.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border2));

                            ref_name = new TextView(this);
                            ref_name.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border2));

                            testname = new TextView(this);
                            testname.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border2));
                            // setBackgroundColor replaces the border2 drawable from the line above
                            // with a plain purple fill.
                            testname.setBackgroundColor(ContextCompat.getColor(this, R.color.custom_purple));

                            testname.setTextColor(Color.parseColor("white"));
                            testname.setText(String.valueOf(c.getProperty(0)));
                            testname.setTextSize(10);
                            testname.setGravity(Gravity.CENTER);
                            testname.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                            // 5 dp converted to pixels and truncated to int: at density 2.0 this
                            // gives 10 px, at 1.5 it gives 7 px.
                            int dp5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                            testname.setPaddingRelative(dp5, dp5, dp5, dp5);

                            // Width wraps the text and height fills the row; span 1 keeps the cell
                            // in a single column.
                            final TableRow.LayoutParams param = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.MATCH_PARENT);
                            param.weight = 1;
                            param.span = 1;
                            testname.setLayoutParams(param);


                            // An empty element prints as anyType{}; such cells show NIL instead.
                            if(String.valueOf(c.getProperty(2)).equals("anyType{}")){
                                para="NIL";
                            }
                            else{para=String.valueOf(c.getProperty(2));}


                            if(String.valueOf(c.getProperty(5)).equals("anyType{}")){
                                reff="NIL";
                            }
                            else{reff=String.valueOf(c.getProperty(5));}


                            paraname.setText(para);
                            // This padding is 10 raw pixels, not dp; setTextSize(10) is in sp.
                            paraname.setPadding(10, 0, 0, 0);
                            paraname.setTextSize(10);
                            paraname.setTextColor(Color.parseColor("black"));
                            paraname.setGravity(Gravity.LEFT);


                            res_name.setText(c.getProperty(3) + " " + c.getProperty(4));
                            res_name.setTextSize(10);
                            res_name.setTextColor(Color.parseColor("black"));
                            // Only the exact string "Y" turns the result red; any other value
                            // keeps the black set just above.
                            if (String.valueOf(c.getProperty(6)).equals("Y")) {
                                res_name.setTextColor(Color.parseColor("red"));
                            }
                            res_name.setGravity(Gravity.CENTER);

                            ref_name.setTextColor(Color.parseColor("black"));
                            ref_name.setText(reff);
                            ref_name.setTextSize(10);
                            ref_name.setGravity(Gravity.CENTER);


                            // The heading row is added before the detail row, so the test name
                            // sits above its first result.
                            tableheading1.addView(testname);
                            tableheading.addView(paraname);
                            tableheading.addView(res_name);
                            tableheading.addView(ref_name);
                            table.addView(tableheading1);
                            table.addView(tableheading);
                            // saveData sets temp_data to this test name, so the non-null check
                            // below holds for every later row. Each of those rows then takes one
                            // of the two inner branches.
                            saveData(datas);


                            heading_shown = 1;
                        }

                        else if(temp_data!=null){
                        // Same test as the newest heading, ignoring case: only a detail row is
                        // added. There is no heading and no saveData call, so temp_data keeps its
                        // value.
                        if(temp_data.equalsIgnoreCase(datas)){

                            String para, reff;

                            // This detail row keeps the default background, unlike the detail rows
                            // built in the other branches, which get the border drawable.
                            tableheading = new TableRow(this);


                            paraname = new TextView(this);
                            paraname.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border2));

                            res_name = new TextView(this);
                            res_name.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border2));

                            ref_name = new TextView(this);
                            ref_name.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border2));



                            if(String.valueOf(c.getProperty(2)).equals("anyType{}")){
                                para="NIL";
                            }
                            else{para=String.valueOf(c.getProperty(2));}


                            if(String.valueOf(c.getProperty(5)).equals("anyType{}")){
                                reff="NIL";
                            }
                            else{reff=String.valueOf(c.getProperty(5));}

                            paraname.setText(para);
                            paraname.setPadding(10, 0, 0, 0);
                            paraname.setTextSize(10);
                            paraname.setTextColor(Color.parseColor("black"));
                            paraname.setGravity(Gravity.LEFT);


                            res_name.setText(c.getProperty(3) + " " + c.getProperty(4));
                            res_name.setTextSize(10);
                            res_name.setTextColor(Color.parseColor("black"));
                            if (String.valueOf(c.getProperty(6)).equals("Y")) {
                                res_name.setTextColor(Color.parseColor("red"));
                            }
                            res_name.setGravity(Gravity.CENTER);

                            ref_name.setTextColor(Color.parseColor("black"));
                            ref_name.setText(reff);
                            ref_name.setTextSize(10);
                            ref_name.setGravity(Gravity.CENTER);

                            tableheading.addView(paraname);
                            tableheading.addView(res_name);
                            tableheading.addView(ref_name);

                            table.addView(tableheading);

                        }else {

                            // Different test name: builds a heading and a detail row exactly as
                            // the first branch does.
                            String para, reff;

                            tableheading = new TableRow(this);
                            TableRow tableheading1 = new TableRow(this);

                            tableheading.setBackgroundColor(Color.parseColor("white"));
                            tableheading.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border));


                            paraname = new TextView(this);
                            paraname.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border2));

                            res_name = new TextView(this);
                            res_name.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border2));

                            ref_name = new TextView(this);
                            ref_name.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border2));

                            testname = new TextView(this);
                            testname.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.border2));
                            testname.setBackgroundColor(ContextCompat.getColor(this, R.color.custom_purple));

                            testname.setTextColor(Color.parseColor("white"));
                            testname.setText(String.valueOf(c.getProperty(0)));
                            testname.setTextSize(10);
                            testname.setGravity(Gravity.CENTER);
                            testname.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                            int dp5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                            testname.setPaddingRelative(dp5, dp5, dp5, dp5);

                            final TableRow.LayoutParams param = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.MATCH_PARENT);
                            param.weight = 1;
                            param.span = 1;
                            testname.setLayoutParams(param);


                            if (String.valueOf(c.getProperty(2)).equals("anyType{}")) {
                                para = "NIL";
                            } else {
                                para = String.valueOf(c.getProperty(2));
                            }


                            if (String.valueOf(c.getProperty(5)).equals("anyType{}")) {
                                reff = "NIL";
                            } else {
                                reff = String.valueOf(c.getProperty(5));
                            }


                            paraname.setText(para);
                            paraname.setPadding(10, 0, 0, 0);
                            paraname.setTextSize(10);
                            paraname.setTextColor(Color.parseColor("black"));
                            paraname.setGravity(Gravity.LEFT);


                            res_name.setText(c.getProperty(3) + " " + c.getProperty(4));
                            res_name.setTextSize(10);
                            res_name.setTextColor(Color.parseColor("black"));
                            if (String.valueOf(c.getProperty(6)).equals("Y")) {
                                res_name.setTextColor(Color.parseColor("red"));
                            }
                            res_name.setGravity(Gravity.CENTER);

                            ref_name.setTextColor(Color.parseColor("black"));
                            ref_name.setText(reff);
                            ref_name.setTextSize(10);
                            ref_name.setGravity(Gravity.CENTER);


                            tableheading1.addView(testname);
                            tableheading.addView(paraname);
                            tableheading.addView(res_name);
                            tableheading.addView(ref_name);
                            table.addView(tableheading1);
                            table.addView(tableheading);
                            // Moves temp_data to this test, so following rows of the same test
                            // join the heading just added.
                            saveData(datas);


                        }
                    }

                    }
                          }catch(Exception e){
                              // Any failure while reading a row, such as a child that is not an
                              // object or too few properties, shows Invalid details; rows added
                              // before it stay in the table.
                              System.out.println("Err : "+e.getMessage());
                              Toast.makeText(this, "Invalid details", Toast.LENGTH_SHORT).show();
                          }
                   } else{ Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show(); }
                    });
                } catch (XmlPullParserException e) {e.printStackTrace(); runOnUiThread(() -> Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show());
                } catch (SocketTimeoutException e) { e.printStackTrace(); runOnUiThread(() -> Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show());
                } catch (IOException e) { e.printStackTrace(); runOnUiThread(() -> Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show());}
            }).start();
        }






    }

    /**
     * Uses the same channel id and settings as QueueActivity; re-creating an existing channel with
     * unchanged values has no effect.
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

    /**
     * Loads the saved test name into temp_data and logs it; with no temp_data key in PrefsNotify,
     * the field keeps its current value.
     */
    public void getPreferenceData(){
        SharedPreferences r = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (r.contains("temp_data")) {
            temp_data=r.getString("temp_data", "not found");
            Log.e("Tdata",temp_data);
        }

    }

    /**
     * apply updates the in-memory preferences at once, so the read below already returns data and
     * temp_data ends equal to it.
     */
    public void saveData(String data) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("temp_data", data);
        editor.apply();
        SharedPreferences r = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (r.contains("temp_data")) {
            temp_data=r.getString("temp_data", "not found");

        }

    }


}
