/*
 * Robolectric tests for the telemedicine flow: signup, login, password reset, consultation forms
 * for old and new patients, and their payment screens, plus an information screen and a
 * service-check screen. A server is started before each test and answers every request. `click`
 * waits for a new toast and returns its text. `follow` waits for the next started intent, checks
 * its target and builds that screen from it, so a test walks from screen to screen. Activities
 * expose a `service` field that tests swap for `TestServer.failing` to get error replies, then
 * restore with `RetrofitBuilder.createService`. The saved login is read back through TokenManager
 * on the "prefs" file.
 */
package com.it.ganga;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.it.ganga.Network.ApiService;
import com.it.ganga.Network.RetrofitBuilder;
import com.it.ganga.model.AccessToken;
import com.it.ganga.model.TokenManager;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TelemedicineTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and returns the toast the click (or the reply it waits for) shows. */
    private static String click(Activity a, int id) throws InterruptedException {
        return click(a.findViewById(id));
    }

    /**
     * The toast count is taken before the click, not reset, so the same helper serves toasts shown
     * at once by local checks and toasts shown only after a server reply.
     */
    private static String click(View view) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The new screen is built from the exact started intent, so its extras reach the screen as in
     * the app.
     */
    private static <T extends Activity> T follow(Activity a, Class<T> screen) throws InterruptedException {
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static TeleSignupActivity signupForm(String email, String phone, String repass) {
        return fill(Robolectric.buildActivity(TeleSignupActivity.class).setup().get(), email, phone, repass);
    }

    /**
     * The password is always "first123"; `repass` lets a test make the confirmation differ.
     */
    private static TeleSignupActivity fill(TeleSignupActivity s, String email, String phone, String repass) {
        type(s, R.id.tele_s_name, "Tele Tester");
        type(s, R.id.tele_s_email, email);
        type(s, R.id.tele_s_phone, phone);
        type(s, R.id.tele_s_pass, "first123");
        type(s, R.id.tele_s_repass, repass);
        return s;
    }

    /**
     * `nanoTime` makes each address new, so signup never meets an already-registered email. The
     * login intent started on success is consumed so it does not linger.
     */
    private static String newUser() throws InterruptedException {
        String email = "tele" + System.nanoTime() + "@example.com";
        TeleSignupActivity s = signupForm(email, "9811122233", "first123");
        assertEquals("Registration successful, please login", click(s, R.id.tele_s_submit));
        shadowOf(s).getNextStartedActivity();
        return email;
    }

    private static TeleLoginActivity loginForm(String email, String pass) {
        TeleLoginActivity l = Robolectric.buildActivity(TeleLoginActivity.class).setup().get();
        type(l, R.id.tele_l_email, email);
        type(l, R.id.tele_l_pass, pass);
        ((CheckBox) l.findViewById(R.id.tele_remember_me)).setChecked(true);
        return l;
    }

    private static TeleConfirmActivity loggedIn(String email, String pass) throws InterruptedException {
        TeleLoginActivity l = loginForm(email, pass);
        assertEquals("Login successful", click(l, R.id.tele_l_submit));
        return follow(l, TeleConfirmActivity.class);
    }

    /**
     * Reads the token the login screen saved, through TokenManager over the "prefs" file.
     */
    private static AccessToken token(Activity a) {
        return TokenManager.getInstance(a.getSharedPreferences("prefs", MODE_PRIVATE)).getToken();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The Razorpay stand-in answers unpaid; then the test's own onPaymentSuccess takes the paid path. */
    private static void payFailsThenSucceeds(Activity pay, int payButton) throws Exception {
        // The first click gets the unpaid result and its failure dialog. The test then calls
        // `onPaymentSuccess` itself to drive the paid path.
        pay.findViewById(payButton).performClick();
        assertEquals("Your Transaction was failed! Status : Payment not made (unpaid)", dialogMessage());
        Dialog failed = ShadowDialog.getLatestDialog();
        // The count of update lines taken before the call lets the later wait prove that a new
        // payment update reached the server.
        int updates = TestServer.count("tele_payupdate 200 success: Payment updated");
        ((PaymentResultListener) pay).onPaymentSuccess("pay_test123");
        // Waiting for a dialog other than `failed` shows the success dialog has replaced the
        // failure one.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != failed);
        assertEquals("Your Transaction Successfully completed. Your Transaction ID : pay_test123", dialogMessage());
        TestServer.await(() -> TestServer.count("tele_payupdate 200 success: Payment updated") > updates);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(pay, TeleConfirmActivity.class);
    }

    /** The provider took the payment but its update is lost: the user is told, and no success shows. */
    private static void updateIsLost(Activity pay, String toast) throws Exception {
        // Keeping the current dialog lets `assertSame` prove that no success dialog appeared while
        // the toast explains the lost update.
        Dialog before = ShadowDialog.getLatestDialog();
        int shown = ShadowToast.shownToastCount();
        ((PaymentResultListener) pay).onPaymentSuccess("pay_lost1");
        TestServer.await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        // Even with the update lost, the screen still returns to TeleConfirmActivity.
        follow(pay, TeleConfirmActivity.class);
    }

    @Test
    public void newUserSignsUpOnceOnly() throws Exception {
        TeleLoginActivity login = Robolectric.buildActivity(TeleLoginActivity.class).setup().get();
        login.findViewById(R.id.tele_l_submit_signup).performClick();
        String email = "tele" + System.nanoTime() + "@example.com";
        TeleSignupActivity signup = fill(follow(login, TeleSignupActivity.class), email, "9811122233", "first123");

        assertEquals("Registration successful, please login", click(signup, R.id.tele_s_submit));
        // A successful signup clears the email and password fields before opening the login
        // screen.
        assertEquals("", text(signup, R.id.tele_s_email));
        assertEquals("", text(signup, R.id.tele_s_pass));
        follow(signup, TeleLoginActivity.class);

        // the 403 reply has no parsed body: the toast shows the HTTP reason, not "The email has already been taken."
        assertEquals("Forbidden", click(signupForm(email, "9811122233", "first123"), R.id.tele_s_submit));
        // The first signup screen started nothing more after its login intent was taken.
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void signupRefusesBadFormsBeforeAnyCall() throws Exception {
        // Each bad form gets the same general toast. A mismatched confirmation and a five-digit
        // phone also set field errors; "x@example" has no dot after the @ and is refused before
        // any call.
        TeleSignupActivity mismatch = signupForm("x@example.com", "9811122233", "other123");
        assertEquals("Enter all the fields", click(mismatch, R.id.tele_s_submit));
        assertEquals("Confirm password not matches !!!", ((EditText) mismatch.findViewById(R.id.tele_s_repass)).getError().toString());
        TeleSignupActivity shortPhone = signupForm("x@example.com", "98111", "first123");
        assertEquals("Enter all the fields", click(shortPhone, R.id.tele_s_submit));
        assertEquals("Phone Number length invalid", ((EditText) shortPhone.findViewById(R.id.tele_s_phone)).getError().toString());
        TeleSignupActivity badEmail = signupForm("x@example", "9811122233", "first123");
        assertEquals("Enter all the fields", click(badEmail, R.id.tele_s_submit));
        assertNull(shadowOf(badEmail).getNextStartedActivity());
    }

    @Test
    public void rememberedUserLogsInAndKeepsTheSession() throws Exception {
        TeleLoginActivity login = loginForm("priya@example.com", "secret123");
        assertEquals("Login successful", click(login, R.id.tele_l_submit));
        follow(login, TeleConfirmActivity.class);

        AccessToken token = token(login);
        // The saved API token is 48 characters long, and the name, phone, email and uid come from
        // the seeded account.
        assertEquals(48, token.getApi_token().length());
        assertEquals("Priya Nair", token.getName());
        assertEquals("9845012345", token.getPhone());
        assertEquals("priya@example.com", token.getEmail());
        assertEquals("1", token.getUid());
        // Remember-me keeps the email and the checkbox flag but no password, so a new login screen
        // is prefilled with the email only.
        SharedPreferences remembered = login.getSharedPreferences("PrefsTele", MODE_PRIVATE);
        assertEquals("priya@example.com", remembered.getString("Tele_email", null));
        assertNull(remembered.getString("Tele_pass", null));
        assertTrue(remembered.getBoolean("Tele_check", false));
        TeleLoginActivity again = Robolectric.buildActivity(TeleLoginActivity.class).setup().get();
        assertEquals("priya@example.com", text(again, R.id.tele_l_email));
        assertEquals("", text(again, R.id.tele_l_pass));

        // Wrong password is refused by the server; blank fields are refused locally.
        assertEquals("Invalid email or password", click(loginForm("priya@example.com", "wrong"), R.id.tele_l_submit));
        assertEquals("Please enter the all fields", click(loginForm("", ""), R.id.tele_l_submit));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Back from login leads to BottomNavigationBar.
        login.onBackPressed();
        follow(login, BottomNavigationBar.class);
        login.findViewById(R.id.tele_l_forgot).performClick();
        follow(login, TeleForgotActivity.class);
        // Without the permission the first click only requests CALL_PHONE. After it is granted, a
        // second click starts the call intent.
        login.findViewById(R.id.tele_l_contact_us).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        login.findViewById(R.id.tele_l_contact_us).performClick();
        assertEquals("tel:+910000000000", shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        String email = newUser();
        TeleForgotActivity forgot = Robolectric.buildActivity(TeleForgotActivity.class).setup().get();
        type(forgot, R.id.tele_f_email, email);
        type(forgot, R.id.tele_f_pass, "second456");
        assertEquals("Password updated, please login", click(forgot, R.id.tele_f_submit));
        follow(forgot, TeleLoginActivity.class);
        // After the reset the old password is refused and the new one logs in.
        assertEquals("Invalid email or password", click(loginForm(email, "first123"), R.id.tele_l_submit));
        loggedIn(email, "second456");

        // An unknown address reaches the server and is refused. "nobody@" and an empty password
        // are refused before any call.
        type(forgot, R.id.tele_f_email, "nobody" + System.nanoTime() + "@example.com");
        assertEquals("Email not registered", click(forgot, R.id.tele_f_submit));
        type(forgot, R.id.tele_f_email, "nobody@");
        assertEquals("Please enter all the fields", click(forgot, R.id.tele_f_submit));
        type(forgot, R.id.tele_f_email, email);
        type(forgot, R.id.tele_f_pass, "");
        assertEquals("Please enter all the fields", click(forgot, R.id.tele_f_submit));
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    private static void fillOld(OldPatientActivity old) {
        // `ids` and `values` are parallel: `ids[i]` is filled with `values[i]`.
        int[] ids = {R.id.o_pat_id, R.id.o_pat_ipno, R.id.o_pat_name, R.id.o_pat_age, R.id.o_pat_email, R.id.o_pat_phone,
                R.id.o_pat_address, R.id.o_pat_city, R.id.o_pat_state, R.id.o_pat_zipcode, R.id.o_pat_complaint};
        String[] values = {"1001", "IP778", "Arun Kumar", "52", "arun@example.com", "9876543210", "4 Lake Road", "Chennai",
                "Tamil Nadu", "600001", "Knee pain after surgery"};
        for (int i = 0; i < ids.length; i++) type(old, ids[i], values[i]);
        ((CheckBox) old.findViewById(R.id.o_pat_terms)).setChecked(true);
    }

    @Test
    public void oldPatientRequestsAndPaysAConsultation() throws Exception {
        TeleConfirmActivity confirm = loggedIn("priya@example.com", "secret123");
        confirm.findViewById(R.id.tele_old_btn).performClick();
        OldPatientActivity old = follow(confirm, OldPatientActivity.class);
        // Defaults before any pick: India, Orthopaedics Surgery and Joint Replacement.
        assertEquals("India", ((Spinner) old.findViewById(R.id.o_pat_country)).getSelectedItem());
        assertEquals("Orthopaedics Surgery", ((Spinner) old.findViewById(R.id.o_pat_department)).getSelectedItem());
        assertEquals("Joint Replacement", ((Spinner) old.findViewById(R.id.o_pat_subspeciality)).getSelectedItem());
        fillOld(old);
        old.findViewById(R.id.o_pat_disdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the field shows "15/1/2024".
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> text(old, R.id.o_pat_disdate).equals("15/1/2024"));

        old.findViewById(R.id.o_pat_submit).performClick();
        // Submitting first asks for confirmation; only Yes opens the payment screen.
        assertEquals("Please check your details once again before payment", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TelemedicineOldPayActivity pay = follow(old, TelemedicineOldPayActivity.class);
        assertEquals("1001", text(pay, R.id.tel_o_id));
        assertEquals("Inpatient", text(pay, R.id.tel_o_type));
        assertEquals("15/1/2024", text(pay, R.id.tel_o_dis_date));
        assertEquals("Arun Kumar", text(pay, R.id.tel_o_name));
        assertEquals("Orthopaedics Surgery", text(pay, R.id.tel_o_depart));
        assertEquals("Joint Replacement", text(pay, R.id.tel_o_sub_dept));
        assertEquals("India", text(pay, R.id.tel_o_country));
        // India with this department costs ₹ 500.
        assertEquals("₹ 500", text(pay, R.id.tel_o_amount));
        assertTrue(pay.getIntent().getStringExtra("Orderid").startsWith("TM"));
        // A failure code of 0 produces the toast asking the user to contact the hospital with the
        // transaction id; 500 shows the HTTP reason. The working service is restored before the
        // real payment.
        pay.service = TestServer.failing(ApiService.class, 0);
        updateIsLost(pay, "Payment not updated, please contact us with your Transaction ID : pay_lost1");
        pay.service = TestServer.failing(ApiService.class, 500);
        updateIsLost(pay, "Internal Server Error");
        pay.service = RetrofitBuilder.createService(ApiService.class);

        payFailsThenSucceeds(pay, R.id.tele_o_pay);
    }

    private static void fillNew(NewPatientActivity form) {
        int[] ids = {R.id.n_pat_name, R.id.n_pat_age, R.id.n_pat_email, R.id.n_pat_phone, R.id.n_pat_address,
                R.id.n_pat_city, R.id.n_pat_state, R.id.n_pat_zipcode, R.id.n_pat_complaint};
        String[] values = {"Lena Das", "30", "lena@example.com", "9812345678", "9 Hill St", "Kochi", "Kerala", "682001", "Burn scar"};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
        ((CheckBox) form.findViewById(R.id.n_pat_terms)).setChecked(true);
    }

    @Test
    public void newPatientRequestsAndPaysInRupeesOrDollars() throws Exception {
        TeleConfirmActivity confirm = loggedIn("priya@example.com", "secret123");
        confirm.findViewById(R.id.tele_new_btn).performClick();
        NewPatientActivity form = follow(confirm, NewPatientActivity.class);
        fillNew(form);

        ((Spinner) form.findViewById(R.id.n_pat_department)).setSelection(1);
        // Department index 1 selects Plastic and Reconstructive Surgery, priced at ₹ 700.
        form.findViewById(R.id.n_pat_submit).performClick();
        TelemedicinePayActivity pay = follow(form, TelemedicinePayActivity.class);
        assertEquals("Lena Das", text(pay, R.id.tel_name));
        assertEquals("Plastic and Reconstructive Surgery", text(pay, R.id.tel_depart));
        assertEquals("Hand and Microsurgery", text(pay, R.id.tel_sub_dept));
        assertEquals("₹ 700", text(pay, R.id.tel_amount));
        pay.service = TestServer.failing(ApiService.class, 0);
        updateIsLost(pay, "Payment not updated, please contact us with your Transaction ID : pay_lost1");
        pay.service = RetrofitBuilder.createService(ApiService.class);
        payFailsThenSucceeds(pay, R.id.tele_pay);

        ((Spinner) form.findViewById(R.id.n_pat_country)).setSelection(0);
        // The form is reused. Country index 0 is Afghanistan, which switches the fee to dollars:
        // "$ 35".
        form.findViewById(R.id.n_pat_submit).performClick();
        TelemedicinePayActivity abroad = follow(form, TelemedicinePayActivity.class);
        assertEquals("Afghanistan", text(abroad, R.id.tel_country));
        assertEquals("$ 35", text(abroad, R.id.tel_amount));
    }

    @Test
    public void consultationRequestsAreRefusedOrUnauthorized() throws Exception {
        // A fresh user, so the direct API login below invalidates only this user's token.
        String email = newUser();
        TeleConfirmActivity confirm = loggedIn(email, "first123");
        // the same user logs in on another device: the token this app keeps is no longer valid
        RetrofitBuilder.createService(ApiService.class).tele_login(email, "first123").execute();

        confirm.findViewById(R.id.tele_old_btn).performClick();
        OldPatientActivity old = follow(confirm, OldPatientActivity.class);
        fillOld(old);
        type(old, R.id.o_pat_id, "");
        // A blank patient id gives both the toast and a field error.
        assertEquals("please enter all the fields", click(old, R.id.o_pat_submit));
        assertEquals("Patient Id cannot be Null", ((EditText) old.findViewById(R.id.o_pat_id)).getError().toString());
        fillOld(old);
        ((CheckBox) old.findViewById(R.id.o_pat_terms)).setChecked(false);
        assertEquals("please enter all the fields", click(old, R.id.o_pat_submit));
        ((CheckBox) old.findViewById(R.id.o_pat_terms)).setChecked(true);
        old.findViewById(R.id.o_pat_submit).performClick();
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        // After Yes the request is sent with the stale token, and the reply's reason
        // "Unauthorized" is shown.
        assertEquals("Unauthorized", click(check.getButton(DialogInterface.BUTTON_POSITIVE)));

        confirm.findViewById(R.id.tele_new_btn).performClick();
        NewPatientActivity form = follow(confirm, NewPatientActivity.class);
        fillNew(form);
        ((CheckBox) form.findViewById(R.id.n_pat_terms)).setChecked(false);
        // The new-patient form has no confirmation step: an unchecked box or a bad email is
        // refused locally, and a valid form goes straight to the server.
        assertEquals("please enter all the fields", click(form, R.id.n_pat_submit));
        fillNew(form);
        type(form, R.id.n_pat_email, "lena@");
        assertEquals("please enter all the fields", click(form, R.id.n_pat_submit));
        fillNew(form);
        assertEquals("Unauthorized", click(form, R.id.n_pat_submit));
        // None of the refused requests started a screen.
        assertNull(shadowOf(old).getNextStartedActivity());
    }

    @Test
    public void errorRepliesCloseTheProgressDialog() throws Exception {
        // Each of login, signup and reset gets a service that answers 500. The toast shows the
        // HTTP reason, and the latest dialog, the progress dialog, is no longer showing.
        TeleLoginActivity login = loginForm("priya@example.com", "secret123");
        login.service = TestServer.failing(ApiService.class, 500);
        assertEquals("Internal Server Error", click(login, R.id.tele_l_submit));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TeleSignupActivity signup = signupForm("x@example.com", "9811122233", "first123");
        signup.service = TestServer.failing(ApiService.class, 500);
        assertEquals("Internal Server Error", click(signup, R.id.tele_s_submit));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TeleForgotActivity forgot = Robolectric.buildActivity(TeleForgotActivity.class).setup().get();
        type(forgot, R.id.tele_f_email, "priya@example.com");
        type(forgot, R.id.tele_f_pass, "second456");
        forgot.service = TestServer.failing(ApiService.class, 500);
        assertEquals("Internal Server Error", click(forgot, R.id.tele_f_submit));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Keeps the amount that the checkout is opened with. */
    @Implements(Checkout.class)
    public static class CheckoutAmount {
        /**
         * Static so the test can read the value after the activity calls `open`. The shadow
         * replaces `Checkout.open`, so no checkout UI runs.
         */
        static double amount;

        @Implementation
        protected void open(Activity activity, JSONObject options) throws JSONException {
            amount = options.getDouble("amount");
        }
    }

    @Test
    @Config(shadows = CheckoutAmount.class)
    public void fractionalFeesGoToCheckoutInWholeMinorUnits() throws Exception {
        // Department index 4 costs ₹ 550.30; the checkout receives it in paise, 550.30 × 100 =
        // 55030.
        TeleConfirmActivity confirm = loggedIn("priya@example.com", "secret123");
        confirm.findViewById(R.id.tele_new_btn).performClick();
        NewPatientActivity form = follow(confirm, NewPatientActivity.class);
        fillNew(form);
        ((Spinner) form.findViewById(R.id.n_pat_department)).setSelection(4);
        form.findViewById(R.id.n_pat_submit).performClick();
        TelemedicinePayActivity pay = follow(form, TelemedicinePayActivity.class);
        assertEquals("₹ 550.30", text(pay, R.id.tel_amount));
        pay.findViewById(R.id.tele_pay).performClick();
        assertEquals(55030, CheckoutAmount.amount, 0);

        confirm.findViewById(R.id.tele_old_btn).performClick();
        OldPatientActivity old = follow(confirm, OldPatientActivity.class);
        fillOld(old);
        ((Spinner) old.findViewById(R.id.o_pat_country)).setSelection(0);
        ((Spinner) old.findViewById(R.id.o_pat_department)).setSelection(4);
        // The selections reach `spin_dep` and `spin_country` through the spinner listeners, so the
        // test waits for both before submitting.
        TestServer.await(() -> "Diabetology".equals(old.spin_dep) && "Afghanistan".equals(old.spin_country));
        old.findViewById(R.id.o_pat_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TelemedicineOldPayActivity oldPay = follow(old, TelemedicineOldPayActivity.class);
        // Abroad the fee is $ 19.99, sent to checkout as 1999 cents.
        assertEquals("$ 19.99", text(oldPay, R.id.tel_o_amount));
        oldPay.findViewById(R.id.tele_o_pay).performClick();
        assertEquals(1999, CheckoutAmount.amount, 0);
    }

    @Test
    public void informationScreenLeadsBackToTheTelemedicineHome() throws Exception {
        // Opens the information screen and checks that its back button returns to
        // TeleConfirmActivity.
        TeleConfirmActivity confirm = Robolectric.buildActivity(TeleConfirmActivity.class).setup().get();
        confirm.findViewById(R.id.tele_inform_btn).performClick();
        TeleInformActivity inform = follow(confirm, TeleInformActivity.class);
        inform.findViewById(R.id.back_tele_btn).performClick();
        follow(inform, TeleConfirmActivity.class);
    }

    @Test
    public void serviceCheckScreenCallsSoapAndRest() throws Exception {
        WebServiceActivity web = Robolectric.buildActivity(WebServiceActivity.class).setup().get();
        type(web, R.id.patient_id, "1001");
        // Counts are taken before the clicks, so a later rise proves these clicks made new SOAP
        // and REST calls.
        int soap = TestServer.count("SOAP SelectPatient -> 1 row(s)");
        int demo = TestServer.count("demo 200 success: user 1");
        web.findViewById(R.id.get_details).performClick();
        assertTrue(ShadowLog.getLogsForTag("SelectPatient").isEmpty());   // the reply is awaited off the main thread
        TestServer.await(() -> TestServer.count("SOAP SelectPatient -> 1 row(s)") > soap && !ShadowLog.getLogsForTag("SelectPatient").isEmpty());
        web.findViewById(R.id.get_api).performClick();
        TestServer.await(() -> TestServer.count("demo 200 success: user 1") > demo);
        // Neither call shows a toast.
        assertNull(ShadowToast.getLatestToast());

        Activity merchant = Robolectric.buildActivity(MerchantActivity.class).setup().get();
        // MerchantActivity's layout is the first child of the content view; its first child shows
        // "Payment".
        ViewGroup layout = (ViewGroup) ((ViewGroup) merchant.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Payment", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
