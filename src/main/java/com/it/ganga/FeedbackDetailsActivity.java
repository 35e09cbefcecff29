/*
 * Collects a referral choice and a free-text comment, then sends the star ratings already stored
 * for each question to the InsFeedback SOAP service. onCreate reads the patient id from the login
 * preferences and fixes today's date. Each submit click reads the question count and the
 * per-question ratings from the MyPrefsFeedback preferences. A background thread then sends one
 * request per stored rating, for indexes 0 through the count, and every request carries the same
 * referral, comment and date. Replies are handled on the UI thread. Only the reply for the index
 * equal to the count clears the stored ratings, shows a toast and opens BottomNavigationBar.
 */
package com.it.ganga;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.it.ganga.Network.Connection;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class FeedbackDetailsActivity extends AppCompatActivity {

    String rating;
    /**
     * These fields are shared between onCreate and the worker thread. formattedDate and p_id are
     * set once in onCreate, while count, rating and stars are overwritten on every submit.
     */
    String formattedDate,p_id,stars,count;
    EditText comments;
    Spinner refer;
    String spin_refer;
    Button submit;

    /**
     * ksoap2 builds the request element from this namespace and the method name below. The SOAP
     * action string repeats the same namespace and method.
     */
    private static final String NAMESPACES = "http://tempuri.org/";
    private static final String URLS = Connection.SOAP_URL;

    private static final String SOAP_ACTION_INSFEEDBACK = "http://tempuri.org/InsFeedback";
    private static final String METHOD_NAME_INSFEEDBACK = "InsFeedback";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_details);

        comments = findViewById(R.id.feedback_detail_comments);
        refer = findViewById(R.id.feedback_detail_refer);
        submit = findViewById(R.id.feedback_detail_submit);



        SharedPreferences prefs = getSharedPreferences("PrefsLogins", MODE_PRIVATE);
        // The key is checked first, so the default string is never returned here. With no stored
        // pid, p_id stays null.
        if (prefs.contains("pid")){
            p_id = prefs.getString("pid", "not found");
        }





        // The date is fixed when the screen is created, so a screen left open past midnight still
        // sends the earlier day.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formattedDate = df.format(c);

        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.refer));
        adp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        refer.setAdapter(adp2);
        // A Spinner fires onItemSelected for its initial position after layout, so spin_refer
        // normally holds the first entry even if the user never picks one.
        refer.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        spin_refer = (String) parent.getItemAtPosition(position);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );



        submit.setOnClickListener(view -> {
            SharedPreferences prefs1 = getSharedPreferences("MyPrefsFeedback", MODE_PRIVATE);
            // count is re-read on each click. If the key is missing, count keeps its previous
            // value.
            if (prefs1.contains("f_count")) {
                count = prefs1.getString("f_count", "not found");
            }
            new Thread(() -> {
                // The bound is inclusive. With f_count "3", indexes 0, 1, 2 and 3 are checked, and
                // any index with no stored rating is skipped.
                for (int i = 0; i <= Integer.parseInt(count); i++){
                    if (prefs1.contains(String.valueOf(i))) {
                        rating = prefs1.getString(String.valueOf(i), "not found");
                       // Only the text before the first dot is sent. A stored "4.0" gives "4", and
                       // "5" with no dot gives "5".
                       String[] ratingParts = rating.split("\\.", 2);
                       stars = ratingParts[0];

                       if (stars != null && !stars.isEmpty()) {


                           // The check is true on any API level above 8. permitAll lifts
                           // StrictMode network checks for this worker thread.
                           if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                               StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                               StrictMode.setThreadPolicy(policy);
                               //our SOAP processing code goes here...

                               SoapObject request = new

                                       SoapObject(NAMESPACES, METHOD_NAME_INSFEEDBACK);
                               request.addProperty("PatientID", p_id);
                               request.addProperty("FeebackUID", "0");
                               // QuestionUID is the loop index, so question numbers on the server
                               // follow the preference keys.
                               request.addProperty("QuestionUID", String.valueOf(i));
                               request.addProperty("Stat", stars);
                               request.addProperty("CUser", "1");
                               request.addProperty("CWhen", formattedDate);
                               request.addProperty("OrganizationUID", "1");
                               request.addProperty("Reference", spin_refer);
                               request.addProperty("Comments", comments.getText().toString());
                               // This is a SOAP 1.1 envelope. dotNet makes ksoap2 serialise
                               // parameters in the style used by .NET ASMX services.
                               SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                               envelope.setOutputSoapObject(request);
                               envelope.dotNet = true;
                               // add request

                               envelope.bodyOut = request;
                               try {
                                   HttpTransportSE androidHttpTransport = new HttpTransportSE(URLS);
                                   // The call blocks the worker thread, so questions are sent one
                                   // after another in index order and their replies are posted in
                                   // that same order.
                                   androidHttpTransport.call(SOAP_ACTION_INSFEEDBACK, envelope);
                                   androidHttpTransport.debug = true;
                                   SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                                   // The index is copied into an effectively final local because
                                   // the lambda cannot capture the changing loop variable i.
                                   int question = i;
                                   runOnUiThread(() -> {
                                       if (response != null) {
                                           try {
                                               String outPut = response.toString();

                                               // Both branches end the same way on the last index.
                                               // Only the toast differs: a "Success" reply, in any
                                               // case, versus any other text, which is reported as
                                               // already submitted today.
                                               if (outPut.equalsIgnoreCase("Success")) {
                                                   // Replies for earlier indexes do nothing visible.
                                                   // Only the one matching count finishes the flow.
                                                   if (Integer.parseInt(count) == question) {
                                                       SharedPreferences preferences = getSharedPreferences("MyPrefsFeedback", MODE_PRIVATE);
                                                       // Clearing the preferences removes f_count and every
                                                       // stored rating, so the next feedback starts empty.
                                                       preferences.edit().clear().apply();
                                                       Toast.makeText(this, "Feedback submitted successfully thank you !!!", Toast.LENGTH_SHORT).show();
                                                       startActivity(new Intent(this, BottomNavigationBar.class));
                                                   }
                                               } else {
                                                   if (Integer.parseInt(count) == question) {
                                                       SharedPreferences preferences = getSharedPreferences("MyPrefsFeedback", MODE_PRIVATE);
                                                       preferences.edit().clear().apply();
                                                       Toast.makeText(this, "Today feedback already submitted thank you !!!", Toast.LENGTH_SHORT).show();
                                                       startActivity(new Intent(this, BottomNavigationBar.class));
                                                   }
                                               }
                                           } catch (Exception e) {
                                               Toast.makeText(this, "Something went wrong !!!", Toast.LENGTH_SHORT).show();
                                           }

                                       } else {
                                           Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show();
                                       }
                                   });

                               } catch (XmlPullParserException e) {
                                   e.printStackTrace();
                               } catch (SocketTimeoutException e) {
                                   e.printStackTrace();
                                   runOnUiThread(() -> Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show());
                               }catch (IOException e) {
                                   e.printStackTrace();
                                   runOnUiThread(() -> Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show());
                               }
                           }
                       }

                    }

                    // stars is reset at the end of every index, whether or not a rating was found
                    // there.
                    stars = "";
                }
            }).start();



        });


    }
}
