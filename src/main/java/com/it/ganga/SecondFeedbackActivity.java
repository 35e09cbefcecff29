/*
 * Loads feedback questions from a SOAP service on a background thread. On the UI thread it then
 * builds a text line and a five-star rating bar for each question in the dynamic layout. Each
 * rating change is written to the MyPrefsFeedback preferences under the question's first property,
 * along with the question total under f_count. The submit button reads those same preferences back
 * and opens FeedbackDetailsActivity only when every question has a stored rating, so the
 * preferences file is the only link between the question list and submission.
 */
package com.it.ganga;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public class SecondFeedbackActivity extends AppCompatActivity {
    /**
     * The outer and inner scroll views; their touch listeners decide which one scrolls when a drag
     * starts inside the inner one.
     */
    ScrollView parent,child;
    Button submit;
    LinearLayout layout;
    private static final String NAMESPACES = "http://tempuri.org/";
    private static final String URLS = Connection.SOAP_URL;
    private static final String METHOD_NAME_FEEDBACK = "getFeedbackQuestions";
    private static final String SOAP_ACTION_FEEDBACK = "http://tempuri.org/getFeedbackQuestions";
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefsFeedback" ;
    /**
     * count holds f_count as last read and keeps that value across clicks if the key later
     * disappears; rating receives each stored rating, but only how many are found matters.
     */
    String count,rating;
    int rated_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_feedback);
        // The same file the rating listeners write to and that SettingsFragment clears on logout.
        sharedpreferences = getSharedPreferences(MyPREFERENCES,MODE_PRIVATE);

        parent = findViewById(R.id.parent_scroll);
        child = findViewById(R.id.scroll_c);
        submit = findViewById(R.id.submit_feedback_btn);

        // Touching the outer view lets it intercept moves again; returning false leaves the event
        // to normal scrolling.
        parent.setOnTouchListener((v, event) -> {
            findViewById(R.id.scroll_c).getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        });
        // Touching the inner view stops its parent from taking the drag, so the nested list can
        // scroll on its own.
        child.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        submit.setOnClickListener(v -> {
            if(Connection.isOnline(SecondFeedbackActivity.this)) {
                SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                // Without f_count no rating has been stored yet, and count stays null unless an
                // earlier click read it.
                if (sharedPreferences.contains("f_count")) {
                    count = sharedPreferences.getString("f_count", "not found");
                }
                if (count != null && !count.isEmpty()) {

                    int c = 0;
                    // Counts how many keys from "0" up to and including the count exist. For
                    // f_count "3", keys "0" to "3" are checked, and three hits give rated_count 3,
                    // which matches val. Only questions whose first property is a number in that
                    // range can add to the total.
                    for (int c_f = 0; c_f <= Integer.parseInt(count); c_f++) {
                        if (sharedPreferences.contains(String.valueOf(c_f))) {
                            rating = sharedPreferences.getString(String.valueOf(c_f), "not found");
                            c++;
                        }
                    }
                    rated_count = c;
                    int val = Integer.parseInt(count);

                    // Equality is the only pass; rating values are never checked, only whether
                    // they are present.
                    if (val == rated_count) {
                        Intent feed_detial = new Intent(this, FeedbackDetailsActivity.class);
                        startActivity(feed_detial);
                    } else {
                        Toast.makeText(SecondFeedbackActivity.this, "Please rate all the questions", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when count is empty; a null count on a first click with no stored
                    // ratings also lands here.
                    Toast.makeText(SecondFeedbackActivity.this, "Please rate the questions", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Connection.Alert(SecondFeedbackActivity.this);
            }

        });

        layout = findViewById(R.id.dynamic_view);
        getfeedbackquestions();
    }
    /**
     * Each call appends a new set of question rows to the layout without clearing the rows already
     * there.
     */
    public void getfeedbackquestions(){
        // On API levels up to FROYO nothing is requested and the layout stays empty.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO)
        {
            new Thread(() -> {
                // Lets the SOAP call run on this worker thread
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // The request carries the key and authenticationcode properties under the method
                // name in the tempuri.org namespace.
                SoapObject request = new SoapObject(NAMESPACES,METHOD_NAME_FEEDBACK);
                request.addProperty("key","YOUR_API_KEY");
                request.addProperty("authenticationcode","YOUR_AUTH_CODE");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                // dotNet makes ksoap2 encode the request in the form .NET web services expect.
                envelope.dotNet = true;
                envelope.bodyOut = request;
                try
                {
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(URLS);
                    androidHttpTransport.call(SOAP_ACTION_FEEDBACK, envelope);
                    androidHttpTransport.debug = true;

                    // Each property of this object is one question, itself a SoapObject with at
                    // least four properties.
                    final SoapObject result = (SoapObject) envelope.getResponse();
                    // Views may only be created on the UI thread, so the parsed result is handed
                    // over here.
                    runOnUiThread(() -> {
                        if (result != null) {
                            try {
                                // One editor is shared by all the listeners created in the loop;
                                // each apply writes whatever it holds at that moment.
                                final SharedPreferences.Editor editor = sharedpreferences.edit();
                                for (int i = 0; i < result.getPropertyCount(); i++) {
                                    final SoapObject so = (SoapObject) result.getProperty(i);
                                    final RatingBar rb = new RatingBar(SecondFeedbackActivity.this);
                                    final TextView tv = new TextView(SecondFeedbackActivity.this);
                                    Button rb_btn = new Button(SecondFeedbackActivity.this);
                                    rb.setNumStars(5);
                                    // The bar's id is its question index i, which the change
                                    // listener compares against.
                                    rb.setId(i);
                                    rb_btn.setBackgroundColor(R.color.orange);
                                    rb_btn.setText("Add");
                                    rb.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                                    RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    lay.setMargins(0, 10, 0, 20);
                                    tv.setLayoutParams(lay);
                                    tv.setCompoundDrawablePadding(12);
                                    rb_btn.setLayoutParams(lay);
                                    int padding = getResources().getDimensionPixelOffset(R.dimen.tab_padding_top);
                                    tv.setPadding(padding, padding, padding, padding);
                                    // Property 1 is the number shown before the text, property 2
                                    // the question and property 3 a description; property 0 serves
                                    // only as the preferences key.
                                    String n = String.valueOf(so.getProperty(1));
                                    String des = so.getProperty(3).toString();
                                    // An empty description prints as anyType{}, so it is blanked
                                    // and the line ends after the slash, e.g. "2. Question / ".
                                    if (des.equals("anyType{}")) {
                                        des = des.replace("anyType{}", "");
                                    }
                                    tv.setText(n + ". " + so.getProperty(2) + " / " + des);
                                    tv.setTextSize(14);
                                    rb.setStepSize(1);

                                    // The loop runs from 0 to the count inclusive, but the bar's
                                    // id matches exactly one value, so each change writes once. It
                                    // stores the rating as a string such as "4.0" under the
                                    // question key, plus f_count as the question total.
                                    rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                            int c = result.getPropertyCount();
                                            for (int c_f = 0; c_f <= c; c_f++) {
                                                if (rb.getId() == c_f) {
                                                    editor.putString(String.valueOf(so.getProperty(0)), String.valueOf(rating));
                                                    editor.putString("f_count", String.valueOf(result.getPropertyCount())); // Storing string
                                                    editor.apply();
                                                }
                                            }
                                        }
                                    });

                                    layout.addView(tv);
                                    layout.addView(rb);
                                }
                            } catch (Exception e) {
                                Log.e("MYAPP", "exception", e);
                            }
                        }
                        else{
                            Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                catch(XmlPullParserException Xpe){
                    Xpe.printStackTrace();
                }
                catch(SocketTimeoutException socket){
                    socket.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show());
                }
                catch(IOException ioe){
                    ioe.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this,"No response",Toast.LENGTH_SHORT).show());
                }
            }).start();
        }
    }

}
