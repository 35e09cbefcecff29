/*
 * Runs a pre-registration form backed by a SOAP service. On creation it fetches titles and states
 * on worker threads, and each state the spinner reports starts a city fetch for that state.
 * Spinner listeners and the date picker store chosen ids and dates in shared fields. signup
 * gathers those with the typed text, checks them and sends them through openreg. A separate path
 * looks up an earlier pre-registration by reference number and phone and opens
 * PatientDetailsActivity with its fields; every reply goes back to the main thread through
 * runOnUiThread before any view or toast is touched.
 */
package com.it.ganga;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.it.ganga.Network.Connection;
import com.it.ganga.model.SpinnerCities;
import com.it.ganga.model.SpinnerStates;
import com.it.ganga.model.SpinnerTitles;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class PreRegisterActivity extends AppCompatActivity {

    CheckBox self;
    EditText ref_phone, age, dob, name, address1, address2, phone, reference_no;
    TextView self_text;
    Spinner state, city, gender, title;
    Button submit, ref_submit;

    /**
     * Every request object is built in this namespace, and each SOAP action below is this
     * namespace followed by its method name.
     */
    private static final String NAMESPACES = "http://tempuri.org/";
    private static final String URLS = Connection.SOAP_URL;

    private static final String METHOD_NAME_PATREG = "InsPreRegistration";
    private static final String SOAP_ACTION_PATREG = "http://tempuri.org/InsPreRegistration";

    private static final String METHOD_NAME_PREREG = "SelectPreRegistration";
    private static final String SOAP_ACTION_PREREG = "http://tempuri.org/SelectPreRegistration";

    private static final String METHOD_NAME_CITY = "getCities";
    private static final String SOAP_ACTION_CITY = "http://tempuri.org/getCities";

    private static final String METHOD_NAME_STATES = "getStates";
    private static final String SOAP_ACTION_STATES= "http://tempuri.org/getStates";

    private static final String METHOD_NAME_TITLE = "getTitles"; //INput key and auth code
    private static final String SOAP_ACTION_TITLE= "http://tempuri.org/getTitles";

    DatePickerDialog.OnDateSetListener datepicker;
    /**
     * Form state shared between listeners and later calls. getcityid, getstateid, gettitleid and
     * spin_gen hold spinner choices and stay null until their spinner reports a selection. The r_
     * fields are filled by initialize, sep_dob holds the year-first date that openreg sends, and
     * default_state holds the list index of the preselected state.
     */
    String getdate, getcityid, getstateid, spin_gen, gettitleid, r_name, r_phone, r_dob, r_age, r_add1, r_add2, default_state, sep_dob, field_ref, phoneforref;
    int getyr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_register);

        self=findViewById(R.id.self_declare);
        ref_phone=findViewById(R.id.ref_ph);

        self_text = findViewById(R.id.self_click);
        title=findViewById(R.id.pre_title);
        name=findViewById(R.id.post_name);
        dob=findViewById(R.id.pre_dob);
        age=findViewById(R.id.pre_age);
        address1=findViewById(R.id.pre_address1);
        address2=findViewById(R.id.pre_address2);
        state=findViewById(R.id.pre_state);
        city=findViewById(R.id.pre_city);
        phone=findViewById(R.id.pre_phone);
        gender=findViewById(R.id.pre_gender);
        submit=findViewById(R.id.pre_submits);
        ref_submit=findViewById(R.id.post_submit);
        reference_no=findViewById(R.id.ref_no);

        // TYPE_NULL keeps the keyboard from editing the date text, so the date changes only
        // through the picker opened by the click listener below.
        dob.setInputType(InputType.TYPE_NULL);

        ref_submit.setOnClickListener(v -> {
            field_ref=reference_no.getText().toString();
            phoneforref=ref_phone.getText().toString();

            // Both the reference number and the phone are required, and the lookup only starts
            // when Connection reports the device online.
            if (!field_ref.equals("") && !phoneforref.equals("")){
                if (Connection.isOnline(getApplicationContext())){
                    getpatientdetails(field_ref, phoneforref);
                }else {
                    Connection.Alert(this);
                }

            }else {
                Toast.makeText(this, "Please Enter All Fields", Toast.LENGTH_SHORT).show();
            }

        });

        //Terms and Conditions Link
        self_text.setText(Html.fromHtml("I have agree all the " +
                "<a href='https://hospital.example/termscancel'>"+"Terms and Conditions</a>"+" and accept the same."));
        self_text.setClickable(true);
        // LinkMovementMethod makes the anchor in the HTML text respond to taps; without it the
        // link would show but not open.
        self_text.setMovementMethod(LinkMovementMethod.getInstance());

        //Dob Set

        dob.setOnClickListener(v -> {
            // The picker always opens on today's date, not on the date already in the field.
            Calendar calendar1=Calendar.getInstance();
            int date=calendar1.get(Calendar.DAY_OF_MONTH);
            int month= calendar1.get(Calendar.MONTH);
            int year1=calendar1.get(Calendar.YEAR);
            // The datepicker field is read when the field is clicked, not when this listener is
            // created, so its assignment further down in onCreate has already run by the time any
            // click arrives.
            DatePickerDialog datePickerDialog=new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth,datepicker,year1,month,date);
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            datePickerDialog .show();
        });

        Calendar calendar=Calendar.getInstance();
        int date=calendar.get(Calendar.DAY_OF_MONTH);
        int month= calendar.get(Calendar.MONTH);
        int year=calendar.get(Calendar.YEAR);

        // Until a date is picked, the field shows today as day/month/year, with Calendar's
        // zero-based month raised by one, and sep_dob holds the same date year first. This default
        // does not fill the age field.
        dob.setText((date)+"/"+(month+1)+"/"+(year));
        sep_dob=year+" /"+(month+1)+" /"+date;
        datepicker=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar today = Calendar.getInstance();
                int yearc = today.get(Calendar.YEAR);
                // The year difference is lowered by one when this year's birthday is still ahead.
                // For example, with today at month 2, day 10 and a picked date of month 5, day 3
                // twenty years back, 20 becomes 19. Both Calendar and the picker count months from
                // zero, so the comparison needs no shift.
                int chil_age=yearc-year;
                if (today.get(Calendar.MONTH)<month || (today.get(Calendar.MONTH)==month && today.get(Calendar.DAY_OF_MONTH)<dayOfMonth)){
                    chil_age--;
                }
                if (chil_age<0){
                    dob.setText(""); // a future date: left empty, so the form refuses it
                    return;
                }
                age.setText(String.valueOf(chil_age));
                // getdate and getyr keep day/month and year apart. sep_dob keeps the year-first
                // form with a space before each slash, and openreg sends that form as dob.
                getdate=dayOfMonth+"/"+(month+1);
                getyr=year;
                dob.setText(dayOfMonth+"/"+(month+1)+"/"+year);
                sep_dob=year+" /"+(month+1)+" /"+dayOfMonth;
            }
        };

        //Titles

        if (Connection.isOnline(getApplicationContext())){
            gettitles();
        }else {
            Connection.Alert(this);
        }

        //Gender

        ArrayAdapter<String> gen_adap=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.gender));
        gen_adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender.setAdapter(gen_adap);
        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the displayed gender text itself rather than its position, and openreg
                // sends this string.
                spin_gen=(String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //States
        ArrayList<SpinnerStates> spinnerarray = new ArrayList<>();
        // At or below FROYO no request is made and the state spinner stays empty; the other
        // fetches in this class use the same check.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO){
            new Thread(() -> {
                // The thread policy applies only to this worker thread, which makes the blocking
                // network call off the main thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject soapObject = new SoapObject(NAMESPACES, METHOD_NAME_STATES);
                soapObject.addProperty("key", "YOUR_API_KEY");
                soapObject.addProperty("authenticationcode", "YOUR_AUTH_CODE");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(soapObject);
                envelope.dotNet=true;
                envelope.bodyOut = soapObject;

                try {
                    HttpTransportSE httpTransport = new HttpTransportSE(URLS);
                    // Blocks the worker thread until the service replies or the transport fails.
                    httpTransport.call(SOAP_ACTION_STATES, envelope);
                    httpTransport.debug = true;

                    SoapObject response = (SoapObject) envelope.getResponse();
                    runOnUiThread(() -> {
                        if (response != null){
                            int count=0;
                            try {
                                for (int i = 0; i < response.getPropertyCount(); i++) {
                                    // Each child's properties 1 and 0 go to the SpinnerStates
                                    // constructor in that order, and property 0 is the one
                                    // compared with the default state name.
                                    SoapObject object = (SoapObject) response.getProperty(i);
                                    if (String.valueOf(object.getProperty(0)).equalsIgnoreCase("TAMIL NADU")){
                                        // count always equals i here, so default_state becomes the
                                        // list index of the matching entry; if several entries
                                        // match, the last one wins.
                                        default_state=String.valueOf(count);
                                    }
                                    spinnerarray.add(new SpinnerStates(String.valueOf(object.getProperty(1)), String.valueOf(object.getProperty(0))));
                                    count++;
                                }
                            }catch (Exception e){
                                // Any exception, such as a child that is not a SoapObject, ends
                                // the loop, and the states collected so far remain.
                                Toast.makeText(this, "States list not found", Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show();
                        }
                        // The adapter is built even after a null or failed response, so the
                        // spinner shows whatever was collected, possibly nothing.
                        ArrayAdapter<SpinnerStates> sorce_adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerarray);
                        state.setAdapter(sorce_adp);
                        // Preselect the default state only when the list contained it
                        if (default_state != null) {
                            state.setSelection(Integer.parseInt(default_state));
                        }
                        // Each selection the spinner reports stores that state's id and starts a
                        // fresh city request, so the city list follows the chosen state.
                        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                SpinnerStates spinnerStates = (SpinnerStates) parent.getItemAtPosition(position);
                                getstateid=spinnerStates.id;
                                if (Connection.isOnline(getApplicationContext())){
                                    getcity(getstateid);
                                }else {
                                    Connection.Alert(PreRegisterActivity.this);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    });

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }

        submit.setOnClickListener(v -> signup());

    }

    /**
     * Fetches the cities of the given state on a worker thread and replaces the city spinner's
     * adapter with them. Each call fills its own list, so results from different calls never mix.
     * getcityid changes only through the new adapter's listener, so an id from the previous
     * state's list remains until the new spinner reports a selection.
     */
    public void getcity(String getid) {
        ArrayList<SpinnerCities> spinnerarray = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO){
            new Thread(() -> {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject soapObject = new SoapObject(NAMESPACES, METHOD_NAME_CITY);
                // Carries the id taken from the selected SpinnerStates entry.
                soapObject.addProperty("_stateuid", getid);
                soapObject.addProperty("key","YOUR_API_KEY");
                soapObject.addProperty("authenticationcode", "YOUR_AUTH_CODE");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(soapObject);
                envelope.dotNet=true;
                envelope.bodyOut = soapObject;

                try {
                    HttpTransportSE httpTransport = new HttpTransportSE(URLS);
                    httpTransport.call(SOAP_ACTION_CITY, envelope);
                    httpTransport.debug = true;

                    SoapObject response = (SoapObject) envelope.getResponse();
                    // The check runs on the main thread, where the state listener writes
                    // getstateid. If the user switches from state A to state B quickly, A's late
                    // reply sees getstateid equal to B and is dropped, so only the latest state's
                    // cities reach the spinner.
                    runOnUiThread(() -> {
                        if (!getid.equals(getstateid)) return; // a reply for a state no longer chosen
                        if (response != null){
                            try {
                                for (int i = 0; i < response.getPropertyCount(); i++) {
                                    SoapObject object = (SoapObject) response.getProperty(i);
                                    // As with states, properties 1 and 0 of each child go to the
                                    // SpinnerCities constructor in that order.
                                    spinnerarray.add(new SpinnerCities(String.valueOf(object.getProperty(1)), String.valueOf(object.getProperty(0))));
                                }
                            }catch (Exception e){
                                Toast.makeText(this, "City list not found", Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show();
                        }
                        ArrayAdapter<SpinnerCities> sorce_adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerarray);
                        city.setAdapter(sorce_adp);
                        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                SpinnerCities spinnerCities = (SpinnerCities) parent.getItemAtPosition(position);
                                getcityid=spinnerCities.id;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    });

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }

    }

    /**
     * Loads the title list once from onCreate and binds it to the title spinner. Each reported
     * selection stores the entry's id in gettitleid, which openreg sends as the title.
     */
    public void gettitles() {
        //Getting Titles
        ArrayList<SpinnerTitles> spinnerarray = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO){
            new Thread(() -> {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject soapObject = new SoapObject(NAMESPACES, METHOD_NAME_TITLE);
                soapObject.addProperty("key", "YOUR_API_KEY");
                soapObject.addProperty("authenticationcode", "YOUR_AUTH_CODE");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(soapObject);
                envelope.dotNet=true;
                envelope.bodyOut = soapObject;

                try {
                    HttpTransportSE httpTransport = new HttpTransportSE(URLS);
                    httpTransport.call(SOAP_ACTION_TITLE, envelope);
                    httpTransport.debug = true;

                    SoapObject response = (SoapObject) envelope.getResponse();
                    runOnUiThread(() -> {
                        if (response != null){
                            try {
                                for (int i = 0; i < response.getPropertyCount(); i++) {
                                    SoapObject object = (SoapObject) response.getProperty(i);
                                    // Properties 1 and 0 of each child go to the SpinnerTitles
                                    // constructor in that order.
                                    spinnerarray.add(new SpinnerTitles(String.valueOf(object.getProperty(1)), String.valueOf(object.getProperty(0))));
                                }
                            }catch (Exception e){
                                Toast.makeText(this, "Title Not found", Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show();
                        }
                        ArrayAdapter<SpinnerTitles> sorce_adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerarray);
                        title.setAdapter(sorce_adp);
                        title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                SpinnerTitles spinnerTitles = (SpinnerTitles) parent.getItemAtPosition(position);
                                gettitleid=spinnerTitles.id;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    });


                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }

    }

    /**
     * Looks up an earlier pre-registration by reference number and phone. When the service returns
     * a record, it opens PatientDetailsActivity with that record's fields.
     */
    public void getpatientdetails(String field_ref, String phoneforref) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO){
            new Thread(() -> {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                SoapObject soapObject = new SoapObject(NAMESPACES, METHOD_NAME_PREREG);
                soapObject.addProperty("refno", field_ref);
                soapObject.addProperty("phno", phoneforref);
                soapObject.addProperty("key", "YOUR_API_KEY");
                soapObject.addProperty("authenticationcode", "YOUR_AUTH_CODE");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(soapObject);
                envelope.dotNet=true;
                envelope.bodyOut = soapObject;

                try {
                    HttpTransportSE httpTransport = new HttpTransportSE(URLS);
                    httpTransport.call(SOAP_ACTION_PREREG, envelope);
                    httpTransport.debug = true;

                    SoapObject response = (SoapObject) envelope.getResponse();
                    runOnUiThread(() -> {
                        if (response != null){
                            try {
                                // Only the first child of the response is read. Its properties 0
                                // to 9 map in fixed order to name, gender, dob, age, phone, the
                                // two address lines, title, city and state, so a change in the
                                // reply's field order would shift every extra.
                                SoapObject object = (SoapObject) response.getProperty(0);
                                Intent intent = new Intent (PreRegisterActivity.this, PatientDetailsActivity.class);
                                intent.putExtra("p_id", "NOT ASSIGN");
                                intent.putExtra("p_name", String.valueOf(object.getProperty(0)));
                                intent.putExtra("p_gender", String.valueOf(object.getProperty(1)));
                                intent.putExtra("p_dob", String.valueOf(object.getProperty(2)));
                                intent.putExtra("p_age", String.valueOf(object.getProperty(3)));
                                intent.putExtra("p_phone", String.valueOf(object.getProperty(4)));
                                intent.putExtra("p_add1", String.valueOf(object.getProperty(5)));
                                intent.putExtra("p_add2", String.valueOf(object.getProperty(6)));
                                intent.putExtra("p_title", String.valueOf(object.getProperty(7)));
                                intent.putExtra("p_city", String.valueOf(object.getProperty(8)));
                                intent.putExtra("p_state", String.valueOf(object.getProperty(9)));
                                // The activity is started from the application context rather than
                                // from this activity, which Android allows only with
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplication().startActivity(intent);
                            }catch (Exception e){
                                // A reply with no first child, or with a child that is not a
                                // SoapObject, lands here.
                                Toast.makeText(this, "Invalid details", Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    // Unlike the list fetches, this lookup reports each failure to the user,
                    // posting the toast to the main thread because toasts must be shown there.
                    runOnUiThread(() -> Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show());
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show());
                }
            }).start();
        }
    }

    public void signup() {
        // initialize must run first, because validate reads the r_ fields it fills; on the first
        // tap those fields would otherwise still be null.
        initialize ();

        if (!validate()) {
            // validate has already marked the specific field, so this toast stays generic.
            Toast.makeText(PreRegisterActivity.this, "Please enter the all fields", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (Connection.isOnline(getApplicationContext())){
                openreg();
            }else {
                Connection.Alert(PreRegisterActivity.this);
            }
        }

    }

    public void initialize (){
        // Trimming makes input made only of spaces count as empty in validate.
        r_phone = phone.getText().toString().trim();
        r_name = name.getText().toString().trim();
        r_dob = dob.getText().toString().trim();
        r_age = age.getText().toString().trim();
        r_add1 = address1.getText().toString().trim();
        r_add2 = address2.getText().toString().trim();

    }

    /**
     * Checks the fields in a fixed order, flags only the first empty one, and checks the terms box
     * last. For example, with the name filled and the phone empty, only the phone gets an error
     * and the later fields are not examined. Spinner choices and the date's validity are not
     * checked here.
     */
    public boolean validate() {
        boolean valid = false;
        if (r_name.isEmpty()){
            name.setError("Name Cannot be Null");
        }
        else if (r_phone.isEmpty()){
            phone.setError("Phone Number Cannot be Null");
        }
        else if (r_dob.isEmpty()){
            dob.setError("DOB Cannot be Null");
        }
        else if (r_age.isEmpty()){
            age.setError("Age Cannot be Null");
        }
        else if (r_add1.isEmpty()){
            address1.setError("Address Cannot Null");
        }
        else if (r_add2.isEmpty()){
            address2.setError("Address Cannot be Null");
        }
        else if (!self.isChecked()){
            Toast.makeText(this, "Please Agree the terms & Conditions", Toast.LENGTH_SHORT).show();
        }
        else {
            valid=true;
        }

        return valid;
    }

    /**
     * Sends the collected form to InsPreRegistration and routes on the returned value. A reply of
     * "0" opens RegisterFailedActivity; any other value is passed to RegisterSuccessActivity under
     * "reference Number".
     */
    public void openreg() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO){
            new Thread(() -> {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                SoapObject soapObject = new SoapObject(NAMESPACES, METHOD_NAME_PATREG);
                // Title, gender, city and state come from the spinner listeners and are null if
                // that spinner never reported a selection.
                soapObject.addProperty("title", gettitleid);
                soapObject.addProperty("name", r_name);
                soapObject.addProperty("gender", spin_gen);
                // dob is sent from sep_dob, the year-first form, not from r_dob, the displayed
                // day-first text; r_dob is only checked for emptiness.
                soapObject.addProperty("dob", sep_dob);
                soapObject.addProperty("age", r_age);
                soapObject.addProperty("phoneno",r_phone);
                soapObject.addProperty("add1",r_add1);
                soapObject.addProperty("add2",r_add2);
                soapObject.addProperty("city",getcityid);
                soapObject.addProperty("state", getstateid);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(soapObject);
                envelope.dotNet=true;
                envelope.bodyOut = soapObject;

                SoapPrimitive ret_val;

                try {
                    HttpTransportSE httpTransport = new HttpTransportSE(URLS);
                    httpTransport.call(SOAP_ACTION_PATREG, envelope);
                    httpTransport.debug = true;
                    // The reply is read as a single primitive value, not as a SoapObject like the
                    // lookups.
                    ret_val = (SoapPrimitive) envelope.getResponse();
                    runOnUiThread(() -> {
                        if (ret_val != null){
                            try {
                                // The comparison is made on the reply's text, so only the exact
                                // string "0", in any case, counts as failure.
                                if (ret_val.toString().equalsIgnoreCase("0")){
                                    Intent intent = new Intent(PreRegisterActivity.this, RegisterFailedActivity.class);
                                    startActivity(intent);
                                }else {
                                    Intent registerSuccess = new Intent(PreRegisterActivity.this, RegisterSuccessActivity.class);
                                    registerSuccess.putExtra("reference Number", ret_val.toString());
                                    // Started from the application context, so
                                    // FLAG_ACTIVITY_NEW_TASK is needed here as well.
                                    registerSuccess.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplication().startActivity(registerSuccess);
                                }
                            }catch (Exception e){
                                Toast.makeText(this, "Something went wrong please try again..", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (XmlPullParserException e) {
                    // A parse failure is only logged, while timeouts and other IO errors below
                    // also show a toast.
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show());
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(this, "No response", Toast.LENGTH_SHORT).show());
                }

            }).start();
            }
    }
}
