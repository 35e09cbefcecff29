/*
 * Covers login by patient id and phone. LoginActivity validates the fields, asks the TestServer
 * for an OTP off the main thread and starts VerifyOtpActivity; that screen checks the code, stores
 * the session and opens the home screen. Tests build the verify screen from the intent login
 * started, read the issued code through TestServer.otp, and wait on TestServer.await for replies.
 * Refusals are checked through field errors, toasts and the absence of a started activity. The
 * offline case checks how long the connection banner stays.
 */
package com.it.ganga;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Fills id and phone, ticks remember me and taps login. It returns at once, before any server
     * reply.
     */
    private static LoginActivity submitLogin(String id, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.signin_id)).setText(id);
        ((EditText) login.findViewById(R.id.log_phone)).setText(phone);
        ((CheckBox) login.findViewById(R.id.remember_me)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Taps the button and returns the toast of the call's reply, which runs off the main thread: none at once. */
    private static String replyToast(View button) throws Exception {
        // Resetting first keeps a toast from an earlier step from failing the null check.
        ShadowToast.reset();
        button.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String enterOtp(VerifyOtpActivity verify, String otp) throws Exception {
        ((EditText) verify.findViewById(R.id.s_otp)).setText(otp);
        return replyToast(verify.findViewById(R.id.verify_btn));
    }

    /**
     * peek waits without consuming the intent. get then takes it, so later checks see only newer
     * starts.
     */
    private static Intent awaitNext(Activity a) throws Exception {
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void patientLogsInWithTheOtpTheServerSent() throws Exception {
        LoginActivity login = submitLogin("1001", "9876543210");
        assertNull(ShadowToast.getTextOfLatestToast()); // sendOTP runs off the main thread
        Intent next = awaitNext(login);

        assertEquals("OTP Sent Successfully", ShadowToast.getTextOfLatestToast());
        // With remember me ticked, the id is kept in PrefsFile.
        assertEquals("1001", login.getSharedPreferences("PrefsFile", MODE_PRIVATE).getString("Pref_id", null));
        assertEquals(VerifyOtpActivity.class.getName(), next.getComponent().getClassName());

        VerifyOtpActivity verify = Robolectric.buildActivity(VerifyOtpActivity.class, next).setup().get();
        // Reads the code the server generated for this patient instead of guessing it.
        String otp = TestServer.otp("1001");
        assertEquals("OTP Verified Successfully", enterOtp(verify, otp));
        // the dashboard opens only once the patient's details are stored
        Intent dashboard = awaitNext(verify);

        // These are the session values the rest of the app reads; OTP_Verified holds the string
        // "1".
        SharedPreferences session = verify.getSharedPreferences("PrefsLogins", MODE_PRIVATE);
        assertEquals("Arun Kumar", session.getString("patientname", null));
        assertEquals("1001", session.getString("pid", null));
        assertEquals("9876543210", session.getString("patientmobile", null));
        assertEquals("1", session.getString("OTP_Verified", null));
        assertEquals(BottomNavigationBar.class.getName(), dashboard.getComponent().getClassName());

        // updateOTP used the OTP up
        assertEquals("Invalid OTP", enterOtp(verify, otp));
    }

    @Test
    public void emptyIdOrShortPhoneIsRefusedBeforeAnyCall() {
        // An empty id gets the generic toast plus an error on the id field, and no screen starts.
        LoginActivity noId = submitLogin("", "9876543210");
        assertEquals("Login has Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Patient ID cannot be null !!!", ((EditText) noId.findViewById(R.id.signin_id)).getError().toString());
        assertNull(shadowOf(noId).getNextStartedActivity());

        // A five-digit phone number is refused as too short.
        LoginActivity shortPhone = submitLogin("1001", "98765");
        assertEquals("Phone Number length invalid", ((EditText) shortPhone.findViewById(R.id.log_phone)).getError().toString());
        assertNull(shadowOf(shortPhone).getNextStartedActivity());
    }

    @Test
    public void unknownIdAndMobileShowInvalidDetails() throws Exception {
        // This phone number logs in patient 1003 in a later test, so it does not match id 1001.
        LoginActivity login = submitLogin("1001", "9000011111");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid details !!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongOtpIsRefusedAndResendMakesANewOne() throws Exception {
        Intent next = awaitNext(submitLogin("1003", "9000011111"));
        String first = TestServer.otp("1003");
        VerifyOtpActivity verify = Robolectric.buildActivity(VerifyOtpActivity.class, next).setup().get();

        // Picks a code that cannot equal the real one: 000000, or 111111 when 000000 is the real
        // code.
        assertEquals("Invalid OTP", enterOtp(verify, first.equals("000000") ? "111111" : "000000"));
        assertNull(shadowOf(verify).getNextStartedActivity());

        assertEquals("OTP Re-sended Successfully", replyToast(verify.findViewById(R.id.resend_otp)));
        String second = TestServer.otp("1003");
        // Resend issues a different code, and the first code stops working.
        assertNotEquals(first, second);
        assertEquals("Invalid OTP", enterOtp(verify, first));
        // The toast is not checked here; reaching the home screen proves the second code was
        // accepted.
        enterOtp(verify, second);
        assertEquals(BottomNavigationBar.class.getName(), awaitNext(verify).getComponent().getClassName());
    }

    @Test
    public void offlineLoginShowsTheConnectionBannerForTenSeconds() {
        // A null active network makes the app see no connection.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        LoginActivity login = submitLogin("1001", "9876543210");

        ViewGroup decor = (ViewGroup) login.getWindow().getDecorView();
        // The banner is the last child added to the decor view.
        TextView banner = (TextView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("Check Your Internet Connection", banner.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Moving the main looper's clock on ten seconds runs the banner's removal, after which it
        // has no parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(banner.getParent());
    }
}
