/*
 * Robolectric tests for pre-registration in PreRegisterActivity, its reference lookup, and the
 * success, failure and patient-details screens reached from it. Spinner contents and city lists
 * come from server replies, so helpers wait with TestServer.await on a condition that becomes true
 * when data arrives. `form` builds the activity in separate lifecycle steps, checks that the
 * spinners start out empty, then fills the text fields. `lookUp` submits a reference number and
 * phone and follows on to PatientDetailsActivity; `dob` drives the date picker. Tests cover a
 * registration that can then be looked up, local validation, a state with no cities, and age
 * derived from the date of birth.
 */
package com.it.ganga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreRegisterTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
        // a chosen item reaches the listener once, as on a device (else the shadow adds a second call)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * System properties are process-wide, so clearing this keeps the real-selection setting from
     * reaching other test classes run in the same JVM.
     */
    @After
    public void spinnersAsBefore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the display string of each spinner entry in adapter order; the list is empty while
     * the spinner has no entries yet.
     */
    private static List<String> items(Activity a, int id) {
        Spinner s = a.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) {
            out.add(s.getItemAtPosition(i).toString());
        }
        return out;
    }

    /**
     * The item must be present: a missing one gives index -1. Idling delivers the selection
     * callback, which for the state spinner starts a reload of the city list.
     */
    private static void pick(Activity a, int id, String item) {
        ((Spinner) a.findViewById(id)).setSelection(items(a, id).indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Peeking waits without removing the intent; `getNextStartedActivity` then consumes it so a
     * later call sees only newer starts.
     */
    private static Intent next(Activity a, Class<?> expected) throws InterruptedException {
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Only `create()` runs first, so the test can prove the title and state spinners are empty
     * before the rest of the lifecycle and the replies fill them. Passing "" as age leaves age to
     * be derived from a picked date.
     */
    private static PreRegisterActivity form(String name, String phone, String age, boolean agreed) throws InterruptedException {
        ActivityController<PreRegisterActivity> c = Robolectric.buildActivity(PreRegisterActivity.class).create();
        PreRegisterActivity a = c.get();
        assertEquals(List.of(), items(a, R.id.pre_title));
        assertEquals(List.of(), items(a, R.id.pre_state));
        c.start().postCreate(null).resume().visible();
        TestServer.await(() -> items(a, R.id.pre_title).size() > 0 && items(a, R.id.pre_city).size() > 0);
        ((EditText) a.findViewById(R.id.post_name)).setText(name);
        ((EditText) a.findViewById(R.id.pre_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.pre_age)).setText(age);
        ((EditText) a.findViewById(R.id.pre_address1)).setText("4 Lake Road");
        ((EditText) a.findViewById(R.id.pre_address2)).setText("Adyar");
        ((CheckBox) a.findViewById(R.id.self_declare)).setChecked(agreed);
        return a;
    }

    /**
     * A lookup is answered by the server, so right after the click nothing has been started yet;
     * the details screen comes only after the reply.
     */
    private static PatientDetailsActivity lookUp(String ref, String phone) throws InterruptedException {
        PreRegisterActivity a = Robolectric.buildActivity(PreRegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ref_no)).setText(ref);
        ((EditText) a.findViewById(R.id.ref_ph)).setText(phone);
        a.findViewById(R.id.post_submit).performClick();
        assertNull(shadowOf(a).peekNextStartedActivity());
        Intent i = next(a, PatientDetailsActivity.class);
        ActivityController<PatientDetailsActivity> c = Robolectric.buildActivity(PatientDetailsActivity.class, i).create();
        PatientDetailsActivity d = c.get();
        // City and state are blank after create alone and are filled only after resume. The
        // awaited name differs from the raw `p_name` extra because the title is prefixed, as "Mrs
        // Lakshmi Narayanan" shows.
        assertEquals("", text(d, R.id.acc_p_city) + text(d, R.id.acc_p_state));
        c.start().postCreate(null).resume().visible();
        TestServer.await(() -> !text(d, R.id.acc_p_name).equals(i.getStringExtra("p_name"))
                && !text(d, R.id.acc_p_city).isEmpty() && !text(d, R.id.acc_p_state).isEmpty());
        return d;
    }

    /**
     * `updateDate` takes a zero-based month, as Calendar does, so `Calendar.MONTH` passes through
     * unchanged. The positive button applies the date, and idling runs the listener that writes
     * the field and age.
     */
    private static void dob(Activity a, Calendar c) {
        a.findViewById(R.id.pre_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPatientPreRegistersAndCanBeLookedUp() throws Exception {
        PreRegisterActivity a = form("Lakshmi Narayanan", "9811100001", "", true);
        assertEquals(List.of("Mr", "Mrs", "Ms", "Dr", "Master"), items(a, R.id.pre_title));
        assertEquals(List.of("KERALA", "TAMIL NADU", "KARNATAKA", "PUDUCHERRY"), items(a, R.id.pre_state));
        // TAMIL NADU is selected by default, so its three cities are listed before any pick.
        assertEquals("TAMIL NADU", ((Spinner) a.findViewById(R.id.pre_state)).getSelectedItem().toString());
        assertEquals(List.of("Chennai", "Coimbatore", "Madurai"), items(a, R.id.pre_city));
        // Each state change reloads the city list. The wait is for a city only the new state has,
        // so a stale list is not mistaken for the new one.
        pick(a, R.id.pre_state, "KERALA");
        TestServer.await(() -> items(a, R.id.pre_city).contains("Kochi"));
        assertEquals(List.of("Kochi", "Thiruvananthapuram"), items(a, R.id.pre_city));
        pick(a, R.id.pre_state, "TAMIL NADU");
        TestServer.await(() -> items(a, R.id.pre_city).contains("Coimbatore"));
        pick(a, R.id.pre_city, "Coimbatore");
        pick(a, R.id.pre_title, "Mrs");
        pick(a, R.id.pre_gender, "Female");

        // Month 0 is January, so this is 1 January 1990. The field shows it day/month/year without
        // padding, and the age is the current year minus 1990 because a 1 January birthday has
        // always passed.
        dob(a, new GregorianCalendar(1990, 0, 1));
        assertEquals("1/1/1990", text(a, R.id.pre_dob));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(a, R.id.pre_age));

        a.findViewById(R.id.pre_submits).performClick();
        Intent success = next(a, RegisterSuccessActivity.class);
        RegisterSuccessActivity s = Robolectric.buildActivity(RegisterSuccessActivity.class, success).setup().get();
        String ref = text(s, R.id.reference_show);
        assertEquals(success.getStringExtra("reference Number"), ref);
        // The seeded patient uses reference 5001, so a new registration must get a higher number.
        assertTrue(Integer.parseInt(ref) > 5001);
        s.findViewById(R.id.success_con_btn).performClick();
        next(s, BottomNavigationBar.class);

        PatientDetailsActivity d = lookUp(ref, "9811100001");
        assertEquals("Mrs Lakshmi Narayanan", text(d, R.id.acc_p_name));
        assertEquals("Female", text(d, R.id.acc_p_gender));
        // The details screen shows the DOB year first: "1990 /1 /1".
        assertEquals("1990 /1 /1", text(d, R.id.acc_p_dob));
        assertEquals("Coimbatore", text(d, R.id.acc_p_city));
        assertEquals("TAMIL NADU", text(d, R.id.acc_p_state));
    }

    @Test
    public void keepingTheOfferedDobWithATypedAgeRegisters() throws Exception {
        // A typed age of "30" and no picked date: the form submits with whatever date the DOB
        // field already offers.
        PreRegisterActivity a = form("Kavin Raj", "9811100002", "30", true);
        String shown = text(a, R.id.pre_dob);
        a.findViewById(R.id.pre_submits).performClick();
        // Nothing has started right after the click; the success screen follows the server reply.
        assertNull(shadowOf(a).peekNextStartedActivity());
        String ref = next(a, RegisterSuccessActivity.class).getStringExtra("reference Number");
        // `shown` is day/month/year, so reversing its parts gives the details format, for example
        // "1/1/1990" becomes "1990 /1 /1".
        String[] dmy = shown.split("/");
        assertEquals(dmy[2] + " /" + dmy[1] + " /" + dmy[0], text(lookUp(ref, "9811100002"), R.id.acc_p_dob));
    }

    @Test
    public void cityOfAnotherStateIsRefusedAndTheFailedScreenLeadsBack() throws Exception {
        PreRegisterActivity a = form("Anbu Selvan", "9811100003", "30", true);
        // PUDUCHERRY has no cities, so the list empties and submission ends on the failed screen.
        pick(a, R.id.pre_state, "PUDUCHERRY");
        TestServer.await(() -> items(a, R.id.pre_city).isEmpty());
        assertEquals(List.of(), items(a, R.id.pre_city));
        a.findViewById(R.id.pre_submits).performClick();
        RegisterFailedActivity f = Robolectric.buildActivity(RegisterFailedActivity.class, next(a, RegisterFailedActivity.class)).setup().get();
        // The failed screen's button leads back to PreRegisterActivity for another try.
        f.findViewById(R.id.failed_con_btn).performClick();
        next(f, PreRegisterActivity.class);
    }

    @Test
    public void emptyFieldsAndUnacceptedTermsAreRefusedBeforeAnyCall() throws Exception {
        // `fields` and `errors` are parallel. Each round builds a complete form and blanks only
        // `fields[i]`, so exactly that field's error is expected.
        int[] fields = {R.id.post_name, R.id.pre_phone, R.id.pre_age, R.id.pre_address1, R.id.pre_address2};
        String[] errors = {"Name Cannot be Null", "Phone Number Cannot be Null", "Age Cannot be Null", "Address Cannot Null",
                "Address Cannot be Null"};
        for (int i = 0; i < fields.length; i++) {
            PreRegisterActivity a = form("Anbu Selvan", "9811100004", "30", true);
            EditText field = a.findViewById(fields[i]);
            field.setText("");
            a.findViewById(R.id.pre_submits).performClick();
            assertEquals("Please enter the all fields", ShadowToast.getTextOfLatestToast());
            assertEquals(errors[i], field.getError().toString());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // With the declaration unchecked, two toasts are shown: the terms toast first, then the
        // general one as the latest.
        PreRegisterActivity a = form("Anbu Selvan", "9811100004", "30", false);
        a.findViewById(R.id.pre_submits).performClick();
        assertTrue(ShadowToast.showedToast("Please Agree the terms & Conditions"));
        assertEquals("Please enter the all fields", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void lookUpShowsTheSeededPatientOrRefuses() throws Exception {
        PatientDetailsActivity d = lookUp("5001", "9988776655");
        assertEquals("Mr Suresh Babu", text(d, R.id.acc_p_name));
        assertEquals("Chennai", text(d, R.id.acc_p_city));
        assertEquals("TAMIL NADU", text(d, R.id.acc_p_state));
        d.findViewById(R.id.p_main).performClick();
        next(d, BottomNavigationBar.class);

        // Each row is reference, phone and expected toast. A wrong phone for 5001 is refused by
        // the server; a blank field is refused before any call.
        for (String[] c : new String[][] {{"5001", "9811100001", "Invalid details"}, {"", "9988776655", "Please Enter All Fields"},
                {"5001", "", "Please Enter All Fields"}}) {
            PreRegisterActivity a = Robolectric.buildActivity(PreRegisterActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.ref_no)).setText(c[0]);
            ((EditText) a.findViewById(R.id.ref_ph)).setText(c[1]);
            // Rows share the toast record, so resetting it keeps the previous row's toast from
            // satisfying this row's wait.
            ShadowToast.reset();
            a.findViewById(R.id.post_submit).performClick();
            TestServer.await(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void ageCountsMonthAndDayAndAFutureDobIsRefused() throws Exception {
        // Today minus 30 years plus one day puts the birthday tomorrow, so the age is 29, not 30.
        PreRegisterActivity a = form("Kavin Raj", "9811100005", "", true);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -30);
        c.add(Calendar.DAY_OF_MONTH, 1);
        dob(a, c);
        assertEquals("29", text(a, R.id.pre_age));
        // Adding 30 years back gives tomorrow's date, a DOB in the future. The field is left
        // empty, and submitting then flags the DOB.
        c.add(Calendar.YEAR, 30);
        dob(a, c);
        assertEquals("", text(a, R.id.pre_dob));
        a.findViewById(R.id.pre_submits).performClick();
        assertEquals("DOB Cannot be Null", ((EditText) a.findViewById(R.id.pre_dob)).getError().toString());
        assertEquals("Please enter the all fields", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNameShowsWhenTheTitleIsNotInTheList() throws Exception {
        // Title "9" is not in the title list, so the name shows without a prefix. City "10" and
        // state "2" are codes the screen turns into Chennai and TAMIL NADU after a reply.
        Intent i = new Intent().putExtra("p_name", "Suresh Babu").putExtra("p_title", "9").putExtra("p_city", "10").putExtra("p_state", "2");
        PatientDetailsActivity d = Robolectric.buildActivity(PatientDetailsActivity.class, i).setup().get();
        TestServer.await(() -> text(d, R.id.acc_p_city).equals("Chennai") && text(d, R.id.acc_p_state).equals("TAMIL NADU"));
        assertEquals("Suresh Babu", text(d, R.id.acc_p_name));
    }
}
