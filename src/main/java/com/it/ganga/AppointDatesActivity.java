/*
 * Lets a patient pick an appointment date for a doctor and then submits the booking. onCreate
 * reads the patient and doctor fields from the launching Intent and shows the doctor's name,
 * qualification, specialty and photo. It also turns doc_id into a schedule group, doc_num. The
 * date button opens a DatePickerDialog limited to tomorrow through one year ahead, with weekdays
 * disabled according to doc_num. The chosen date comes back through onDateSet, which stores it in
 * selected_date. The submit button refuses to send until selected_date is set, then posts the
 * booking through the Retrofit service and opens BottomNavigationBar on a success status.
 */
package com.it.ganga;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.it.ganga.Network.Connection;
import com.it.ganga.Network.G_RetrofitBuilder;
import com.it.ganga.Network.GangaApiService;
import com.it.ganga.model.AccessToken;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointDatesActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{
    private static final String NAMESPACES = "http://tempuri.org/";
    private static final String URLS = Connection.SERVER + "/healthlinkmailservice.asmx?WSDL";
    private static final String METHOD_NAME_EMAIL = "email_send";
    private static final String SOAP_ACTION_EMAIL = "http://tempuri.org/email_send";

    ImageView doc_img;
    TextView doc_n,doc_s,doc_q;
    /**
     * The patient and doctor fields here are filled from the launching Intent's "ap_" extras in
     * onCreate. doc_num is the exception: onCreate derives it from doc_id, and the date-picker
     * click handler reads it to choose which weekdays to disable.
     */
    String name,mon,date,year1,pat_id,age,gender,phone,address,email,description,doc_id,doc_name,doc_special,doc_quali,img,select_date,time_show,doc_num,lname;
    Spinner time;
    Button submit;
    CalendarView cal_view;
    List<String> list = new ArrayList<String>();
    ArrayAdapter<String> spinnerAdapter;
    GangaApiService service;
    /**
     * Holds the most recent insert_appoint call; each press of submit replaces it with a new call.
     */
    Call<AccessToken> call;

    Calendar calendar;
    DatePickerDialog datePickerDialog;

    /**
     * Snapshot of the current date and time, taken once in onCreate. Month is zero-based, as
     * Calendar returns it, and Year, Month and Day seed both the picker's initial date and its min
     * and max bounds.
     */
    int Year, Month, Day,Hour,Minute;

    /**
     * Holds the chosen date as "d-M-yyyy" text. It stays empty until onDateSet runs, and the
     * submit handler uses that emptiness to block a booking that has no date.
     */
    String selected_date = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_dates);

        // Created once here and reused by every submit.
        service = G_RetrofitBuilder.createService(GangaApiService.class);

        submit = findViewById(R.id.fix_final);

//Doctor Details
        doc_img = findViewById(R.id.apps_img);
        doc_n = findViewById(R.id.apps_name);
        doc_s = findViewById(R.id.apps_special);
        doc_q = findViewById(R.id.apps_qualification);

//applicant details
        Intent intent = getIntent();
        // Each getStringExtra returns null when the launching Intent lacks that key; these values
        // go unchanged into the booking request.
        name = intent.getStringExtra("ap_name");
        lname = intent.getStringExtra("ap_lname");
        pat_id = intent.getStringExtra("ap_pat_id");
        age = intent.getStringExtra("ap_age");
        gender = intent.getStringExtra("ap_gender");
        phone = intent.getStringExtra("ap_phone");
        address = intent.getStringExtra("ap_address");
        email = intent.getStringExtra("ap_email");
        description = intent.getStringExtra("ap_description");

//doctor details
        doc_name = intent.getStringExtra("ap_docname");
        doc_quali = intent.getStringExtra("ap_docquali");
        doc_special = intent.getStringExtra("ap_docspecial");
        doc_id = intent.getStringExtra("ap_doc_id");
        img = intent.getStringExtra("ap_doc_img");


        doc_n.setText(doc_name);
        doc_q.setText(doc_quali);
        doc_s.setText(doc_special);
        // The photo URL is formed by appending the img extra to Connection.IMAGES_URL.
        Glide.with(this).load(Connection.IMAGES_URL+img).into(doc_img);

//doctor availability dates
        if(doc_id.equals("7") ||doc_id.equals("18")){
            // Maps doc_id to the schedule group that the date-picker handler switches on. Several
            // ids share a group (7 and 18 both give "1"), and group numbers do not follow id order
            // (14 gives "10", 17 gives "8"). A new doctor needs an id here, and a new group also
            // needs a matching branch in the picker handler.
            doc_num="1";
        }else if(doc_id.equals("9")){
            doc_num="2";
        }else if(doc_id.equals("10")){
            doc_num="3";
        }else if(doc_id.equals("11")){
            doc_num="4";
        }else if(doc_id.equals("12") || doc_id.equals("19") || doc_id.equals("20") || doc_id.equals("22") || doc_id.equals("24") || doc_id.equals("25") || doc_id.equals("26")|| doc_id.equals("35")){
            doc_num="5";
        }else if(doc_id.equals("13") || doc_id.equals("21") || doc_id.equals("23") || doc_id.equals("33")){
            doc_num="6";
        }else if(doc_id.equals("14")){
            doc_num="10";
        }else if(doc_id.equals("15") || doc_id.equals("40")){
            doc_num="7";
        }else if(doc_id.equals("16") || doc_id.equals("38")){
            doc_num="9";
        }else if(doc_id.equals("17")){
            doc_num="8";
        }else if(doc_id.equals("41")){
            doc_num="11";
        }else if(doc_id.equals("46")){
            doc_num="13";
        }else if(doc_id.equals("42")){
            doc_num="12";
        }else{
            // Any id not listed above lands in group "0", which the picker handles in its final
            // branch by disabling Sundays only.
            doc_num="0";
        }

//date Picker
        calendar = Calendar.getInstance();
        // Read once here, so every opening of the picker during this activity's life uses the date
        // captured at creation.
        Year = calendar.get(Calendar.YEAR) ;
        Month = calendar.get(Calendar.MONTH);
        Day = calendar.get(Calendar.DAY_OF_MONTH);
        Hour = calendar.get(Calendar.HOUR_OF_DAY);
        Minute = calendar.get(Calendar.MINUTE);

        findViewById(R.id.button_datepicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passing this activity as the listener routes the picked date to onDateSet; the
                // zero-based Month matches what the picker expects.
                datePickerDialog = DatePickerDialog.newInstance(AppointDatesActivity.this, Year, Month, Day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.setAccentColor(Color.parseColor("#FFBB86FC"));
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setTitle("SUNRISE CLINIC");

                // Upper bound is the current moment with the year raised by one, so the selectable
                // range ends on the same day next year.
                Calendar max = Calendar.getInstance();
                max.set(Calendar.YEAR, Year + 1);
                datePickerDialog.setMaxDate(max);

                // Reassigned to a new one-element array for every day that matches a closed
                // weekday.
                Calendar[] disable_dates;
                Calendar today = Calendar.getInstance();
                // Lower bound is tomorrow. Calendar is lenient by default, so Day+1 past the
                // month's end rolls over: on day 31 of a 31-day month it sets day 32, which
                // normalizes to the 1st of the next month.
                today.set(Calendar.DAY_OF_MONTH, Day+1);
                // Today and earlier days cannot be picked; the same today object then serves as
                // the loop cursor below.
                datePickerDialog.setMinDate(today);
                 if(doc_num.equalsIgnoreCase("1")){
                        // Walks each day from tomorrow until max and hands each matching day to
                        // setDisabledDays, one per call; group 1 leaves Tuesday and Thursday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.MONDAY || dayofweek == Calendar.WEDNESDAY || dayofweek == Calendar.FRIDAY || dayofweek == Calendar.SATURDAY) {
                                // A fresh one-element array is built for each matched day, so each
                                // setDisabledDays call carries a single date.
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            // Advancing the cursor one day per pass is what lets the loop reach
                            // max and stop.
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("2")){
                        // Group 2 leaves Wednesday and Friday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.MONDAY || dayofweek == Calendar.TUESDAY || dayofweek == Calendar.THURSDAY || dayofweek == Calendar.SATURDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("3")){
                        // Group 3 leaves Monday, Tuesday and Thursday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.SATURDAY || dayofweek == Calendar.WEDNESDAY || dayofweek == Calendar.FRIDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("4")){
                        // Group 4 leaves Wednesday and Thursday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.MONDAY || dayofweek == Calendar.TUESDAY || dayofweek == Calendar.FRIDAY || dayofweek == Calendar.SATURDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("5")){
                        // Group 5 leaves Monday, Wednesday and Friday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.TUESDAY || dayofweek == Calendar.THURSDAY || dayofweek == Calendar.SATURDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("6")){
                        // Group 6 leaves Tuesday, Thursday and Saturday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.MONDAY || dayofweek == Calendar.WEDNESDAY || dayofweek == Calendar.FRIDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("7")){
                        // Group 7 leaves Monday and Friday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.TUESDAY || dayofweek == Calendar.WEDNESDAY || dayofweek == Calendar.THURSDAY || dayofweek == Calendar.SATURDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("8")){
                        // Group 8 leaves Monday and Thursday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.TUESDAY || dayofweek == Calendar.WEDNESDAY || dayofweek == Calendar.FRIDAY || dayofweek == Calendar.SATURDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("9")){
                        // Group 9 leaves Wednesday and Saturday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.MONDAY || dayofweek == Calendar.TUESDAY || dayofweek == Calendar.FRIDAY || dayofweek == Calendar.THURSDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("10")){
                        // Group 10 leaves Wednesday, Friday and Saturday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.MONDAY || dayofweek == Calendar.TUESDAY || dayofweek == Calendar.THURSDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("11")){
                        // Group 11 leaves Tuesday and Friday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.MONDAY || dayofweek == Calendar.WEDNESDAY || dayofweek == Calendar.THURSDAY || dayofweek == Calendar.SATURDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("12")){
                        // Group 12 leaves Monday through Thursday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.FRIDAY || dayofweek == Calendar.SATURDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else if(doc_num.equalsIgnoreCase("13")){
                        // Group 13 leaves Friday and Saturday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY || dayofweek == Calendar.MONDAY || dayofweek == Calendar.TUESDAY || dayofweek == Calendar.WEDNESDAY || dayofweek == Calendar.THURSDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }else{
                        // Group "0" and any other doc_num disable only Sundays, leaving Monday to
                        // Saturday open.
                        while (today.before(max)) {
                            int dayofweek = today.get(Calendar.DAY_OF_WEEK);
                            if (dayofweek == Calendar.SUNDAY) {
                                disable_dates = new Calendar[1];
                                disable_dates[0] = today;
                                datePickerDialog.setDisabledDays(disable_dates);
                            }
                            today.add(Calendar.DAY_OF_MONTH, 1);
                        }
                }


                // Cancelling does nothing, so any earlier selected_date stays in place.
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });

                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        submit.setOnClickListener(view ->   {



            // Blocks submission until onDateSet has stored a date; the toast is the only feedback.
            if (selected_date.isEmpty()) {
                Toast.makeText(AppointDatesActivity.this, "Please select the appointment date !!", Toast.LENGTH_SHORT).show();
            } else
            {
                // Sends the Intent fields unchanged, selected_date in its "d-M-yyyy" form and the
                // fixed strings "-", "Face to Face" and "APP". doc_id goes as received, not
                // doc_num.
                call = service.insert_appoint(name, lname, age, email, selected_date, "-", doc_id, "Face to Face", gender, pat_id, description, "APP", phone, address);
                // enqueue runs the request off the main thread. On Android, Retrofit delivers the
                // callbacks on the main thread, which lets them show toasts and start activities
                // directly.
                call.enqueue(new Callback<AccessToken>() {
                    @Override
                    public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                        if (response.isSuccessful()) {
                            AccessToken accessToken = response.body();
                            // An HTTP success alone is not enough: the body's status must equal
                            // "success" exactly, case included, before the server's message is
                            // shown.
                            if (accessToken.getStatus().equals("success")) {
                                Toast.makeText(AppointDatesActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                                Intent intent1 = new Intent(AppointDatesActivity.this, BottomNavigationBar.class);

                                // This activity is not finished, so it stays beneath
                                // BottomNavigationBar on the back stack.
                                startActivity(intent1);


                            } else {
                                Toast.makeText(AppointDatesActivity.this, "Something went wrong please try again !!", Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            // Reached when the server answers with a status outside the 2xx range.
                            Toast.makeText(AppointDatesActivity.this, "Server Error Please contact admin !!", Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onFailure(Call<AccessToken> call, Throwable t) {
                        // Called when no HTTP response arrived or the body could not be converted;
                        // it shows the same message as a non-2xx status.
                        Toast.makeText(AppointDatesActivity.this, "Server Error Please contact admin !!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });

}

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The display text uses slashes and adds 1 to the zero-based month: dayOfMonth 5 with
        // monthOfYear 2 shows "Selected date: 5/3/" followed by the year.
        String date = "Selected date: " + dayOfMonth + "/" + (monthOfYear+1) + "/" + year;

        // The value sent on submit uses dashes and no zero padding, so the same pick gives "5-3-"
        // plus the year. Picking again overwrites it.
        selected_date = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;

        TextView selectedDateTextView = findViewById(R.id.text_datepicker);

        selectedDateTextView.setText(date);
    }
}
