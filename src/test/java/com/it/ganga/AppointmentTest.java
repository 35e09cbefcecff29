/*
 * Drives the appointment flow end to end under Robolectric against TestServer, which is started
 * before each test. A doctor's appoint button opens the booking form, a filled form opens the date
 * screen, a chosen date is booked on the server, and the appointment list then shows the booking.
 * The helpers chain in that order: form feeds datesScreen, and fix waits for the toast that marks
 * the server's reply. The other tests cover refused forms, a booking on an off day, and the two
 * list tabs, including replies that arrive after their fragments are removed.
 */
package com.it.ganga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {
    /**
     * Form field ids, in the order datesScreen fills them and the error test reads their errors.
     * The third entry, the patient id, is the one field that shows no error when empty.
     */
    private static final int[] FORM = {R.id.app_first_name, R.id.app_last_name, R.id.app_pat_id, R.id.app_age,
            R.id.app_email, R.id.app_address, R.id.app_phone, R.id.app_des};

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /** The booking form for Dr. Arjun Rao (doctor 7), opened by his appoint button. */
    private static AppoinmentActivity form() throws Exception {
        // Starts from the home doctor list, so the form receives the first row's doctor name and
        // id through intent extras.
        KnowyourdocActivity doctors = DoctorsTest.openHome();
        DoctorsTest.row(doctors, R.id.doc_recycler, 0).findViewById(R.id.appoint).performClick();
        Intent next = shadowOf(doctors).getNextStartedActivity();
        return Robolectric.buildActivity(AppoinmentActivity.class, next).setup().get();
    }

    private static AppointDatesActivity datesScreen() throws Exception {
        AppoinmentActivity form = form();
        // values[i] goes into the field FORM[i]. The checks below cover the name, the patient id,
        // the doctor carried over from the list, and a gender of Male that the test never sets.
        String[] values = {"Kiran", "Das", "1001", "34", "kiran@example.com", "5 Lake Road", "9876543210", "Knee pain"};
        for (int i = 0; i < FORM.length; i++) {
            ((EditText) form.findViewById(FORM[i])).setText(values[i]);
        }
        form.findViewById(R.id.app_f_btn).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(AppointDatesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Kiran", next.getStringExtra("ap_name"));
        assertEquals("1001", next.getStringExtra("ap_pat_id"));
        assertEquals("Male", next.getStringExtra("ap_gender"));
        assertEquals("Dr. Arjun Rao", next.getStringExtra("ap_docname"));
        assertEquals("7", next.getStringExtra("ap_doc_id"));
        return Robolectric.buildActivity(AppointDatesActivity.class, next).setup().get();
    }

    /**
     * onDateSet takes a zero-based month, hence getMonthValue() - 1. Toasts are reset before the
     * click, so the wait ends on the reply's toast rather than an older one.
     */
    private static void fix(AppointDatesActivity dates, LocalDate d) throws Exception {
        dates.onDateSet(null, d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        ShadowToast.reset();
        dates.findViewById(R.id.fix_final).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static LocalDate next(DayOfWeek day) {
        // Starts two days ahead, the first day the picker check treats as bookable, and walks
        // forward to the wanted weekday. For example, if today is a Tuesday, the result is the
        // Tuesday one week later.
        LocalDate d = LocalDate.now().plusDays(2);
        while (d.getDayOfWeek() != day) {
            d = d.plusDays(1);
        }
        return d;
    }

    private static AppointmentListsActivity lists(String pid) throws Exception {
        // The list screen reads the patient id from PrefsLogins, so the id is written with commit
        // before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsLogins", Context.MODE_PRIVATE)
                .edit().putString("pid", pid).commit();
        AppointmentListsActivity a = Robolectric.buildActivity(AppointmentListsActivity.class).setup().get();
        ListView appointments = a.findViewById(R.id.list_views);
        ListView visits = a.findViewById(R.id.list_view);
        // Both lists fill asynchronously, so the helper returns only after each list has an
        // adapter.
        TestServer.await(() -> appointments.getAdapter() != null && visits.getAdapter() != null);
        return a;
    }

    private static String[] row(AppointmentListsActivity a, int list, int i, int... ids) {
        ListView lv = a.findViewById(list);
        // Builds row i directly from the list's adapter and returns the text of each requested
        // view, in the order the ids were given.
        View row = lv.getAdapter().getView(i, null, lv);
        String[] texts = new String[ids.length];
        for (int k = 0; k < ids.length; k++) {
            texts[k] = ((TextView) row.findViewById(ids[k])).getText().toString();
        }
        return texts;
    }

    private static String[] appointment(AppointmentListsActivity a, int i) {
        return row(a, R.id.list_views, i, R.id.details_date, R.id.details_location, R.id.details_doctor, R.id.details_type);
    }

    @Test
    public void patientBooksADoctorsDayAndSeesItInTheAppointmentList() throws Exception {
        AppointDatesActivity dates = datesScreen();
        assertEquals("Dr. Arjun Rao", ((TextView) dates.findViewById(R.id.apps_name)).getText().toString());

        dates.findViewById(R.id.button_datepicker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) dates.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        // Across the week that starts two days ahead, this doctor's picker must leave only
        // Tuesdays and Thursdays in range.
        for (LocalDate d = LocalDate.now().plusDays(2); d.isBefore(LocalDate.now().plusDays(9)); d = d.plusDays(1)) {
            boolean open = d.getDayOfWeek() == DayOfWeek.TUESDAY || d.getDayOfWeek() == DayOfWeek.THURSDAY;
            assertEquals(d.toString(), !open, picker.isOutOfRange(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth()));
        }

        LocalDate tuesday = next(DayOfWeek.TUESDAY);
        // The expected date is day-month-year without zero padding, so day 3 of month 2 becomes
        // "3-2-" followed by the year. The picker label uses slashes, while the toast and the list
        // keep dashes.
        String date = tuesday.getDayOfMonth() + "-" + tuesday.getMonthValue() + "-" + tuesday.getYear();
        fix(dates, tuesday);
        assertEquals("Selected date: " + date.replace('-', '/'),
                ((TextView) dates.findViewById(R.id.text_datepicker)).getText().toString());
        assertEquals("Appointment booked on " + date + " with Dr. Arjun Rao", ShadowToast.getTextOfLatestToast());
        assertEquals(BottomNavigationBar.class.getName(), shadowOf(dates).getNextStartedActivity().getComponent().getClassName());

        AppointmentListsActivity list = lists("1001");
        // The new booking is expected as the last row of the appointment list.
        int last = ((ListView) list.findViewById(R.id.list_views)).getCount() - 1;
        assertEquals(String.join("|", date, "Orthopaedics", "Dr. Arjun Rao", "Face to Face"), String.join("|", appointment(list, last)));
    }

    @Test
    public void incompleteFormOrMissingDateIsRefusedAndAnOffDayFails() throws Exception {
        AppoinmentActivity form = form();
        form.findViewById(R.id.app_f_btn).performClick();
        assertEquals("please enter the all fields.", ShadowToast.getTextOfLatestToast());
        // Expected error text for each FORM entry. It is null for the patient id field, which the
        // empty-form click leaves without an error.
        String[] errors = {"First Name cannot be null", "Last Name cannot be null", null, "age cannot be empty",
                "Email format invalid", "Address cannot be empty", "phone number cannot be empty", "description cannot be empty"};
        for (int i = 0; i < FORM.length; i++) {
            CharSequence error = ((EditText) form.findViewById(FORM[i])).getError();
            assertEquals(errors[i], error == null ? null : error.toString());
        }
        assertNull(shadowOf(form).getNextStartedActivity());

        AppointDatesActivity dates = datesScreen();
        // A booking with no date picked is refused on the device, before any request is made.
        dates.findViewById(R.id.fix_final).performClick();
        assertEquals("Please select the appointment date !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dates).getNextStartedActivity());

        // a Monday the picker would not offer: the server refuses it
        fix(dates, next(DayOfWeek.MONDAY));
        assertEquals("Something went wrong please try again !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dates).getNextStartedActivity());
    }

    @Test
    public void appointmentAndVisitTabsListThePatientsRows() throws Exception {
        AppointmentListsActivity a = lists("1001");
        assertEquals("2026-11-02|Orthopaedics|Dr. Arjun Rao|Face to Face", String.join("|", appointment(a, 0)));
        assertEquals("2026-11-20|Neurosurgery|Dr. Sanjay Gupta|Review", String.join("|", appointment(a, 1)));

        assertEquals(2, ((ListView) a.findViewById(R.id.list_view)).getCount());
        int[] visit = {R.id.visit_date, R.id.visit_location, R.id.visit_doc, R.id.visit_type, R.id.visit_dis_date};
        assertEquals("2026-10-05|Orthopaedics|Dr. Arjun Rao|Inpatient|2026-10-09", String.join("|", row(a, R.id.list_view, 0, visit)));
        assertEquals("2026-12-10|Neurosurgery|Dr. Sanjay Gupta|Inpatient|None", String.join("|", row(a, R.id.list_view, 1, visit)));

        // both tabs ask the server off the main thread: their lists fill only when the main looper runs
        AppointDetailsFragment details = new AppointDetailsFragment();
        VisitsFragment visits = new VisitsFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, details).add(android.R.id.content, visits).commitNow();
        // Right after commitNow, neither list has an adapter yet, because the replies are posted
        // to the main looper, which Robolectric has not run.
        assertNull(details.listView.getAdapter());
        assertNull(visits.listView.getAdapter());
        TestServer.await(() -> details.listView.getAdapter() != null && visits.listView.getAdapter() != null);
        assertEquals(((ListView) a.findViewById(R.id.list_views)).getCount(), details.listView.getCount());
        assertEquals(2, visits.listView.getCount());

        // the tabs are left before their replies are shown: the replies find the fragments gone
        int asked = TestServer.count("SOAP getAppointmentDetails") + TestServer.count("SOAP getVisitDetails");
        AppointDetailsFragment left = new AppointDetailsFragment();
        VisitsFragment leftToo = new VisitsFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).add(android.R.id.content, leftToo).commitNow();
        // asked holds the request count before the second pair of fragments. The loop polls every
        // 20 ms, up to 500 times, until both of the new requests have reached the server.
        for (int i = 0; i < 500 && TestServer.count("SOAP getAppointmentDetails") + TestServer.count("SOAP getVisitDetails") < asked + 2; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200); // the replies wait on the main looper
        // The fragments are removed before the looper is idled, so their queued replies reach
        // fragments that are already gone. The test passes as long as that delivery throws
        // nothing.
        a.getSupportFragmentManager().beginTransaction().remove(left).remove(leftToo).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Patient 1002 has no rows, so both lists get adapters but hold zero items.
        AppointmentListsActivity none = lists("1002");
        assertEquals(0, ((ListView) none.findViewById(R.id.list_views)).getCount());
        assertEquals(0, ((ListView) none.findViewById(R.id.list_view)).getCount());
    }
}
