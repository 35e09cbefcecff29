package com.it.ganga;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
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

    private static LoginActivity submitLogin(String id, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.signin_id)).setText(id);
        ((EditText) login.findViewById(R.id.log_phone)).setText(phone);
        ((CheckBox) login.findViewById(R.id.remember_me)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    private static void enterOtp(VerifyOtpActivity verify, String otp) {
        ((EditText) verify.findViewById(R.id.s_otp)).setText(otp);
        verify.findViewById(R.id.verify_btn).performClick();
    }

    @Test
    public void patientLogsInWithTheOtpTheServerSent() throws Exception {
        LoginActivity login = submitLogin("1001", "9876543210");

        assertEquals("OTP Sent Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", login.getSharedPreferences("PrefsFile", MODE_PRIVATE).getString("Pref_id", null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VerifyOtpActivity.class.getName(), next.getComponent().getClassName());

        VerifyOtpActivity verify = Robolectric.buildActivity(VerifyOtpActivity.class, next).setup().get();
        String otp = TestServer.otp("1001");
        enterOtp(verify, otp);

        SharedPreferences session = verify.getSharedPreferences("PrefsLogins", MODE_PRIVATE);
        assertEquals("Arun Kumar", session.getString("patientname", null));
        assertEquals("1001", session.getString("pid", null));
        assertEquals("9876543210", session.getString("patientmobile", null));
        assertEquals("1", session.getString("OTP_Verified", null));
        assertEquals(BottomNavigationBar.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());

        // updateOTP used the OTP up
        enterOtp(verify, otp);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyIdOrShortPhoneIsRefusedBeforeAnyCall() {
        LoginActivity noId = submitLogin("", "9876543210");
        assertEquals("Login has Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Patient ID cannot be null !!!", ((EditText) noId.findViewById(R.id.signin_id)).getError().toString());
        assertNull(shadowOf(noId).getNextStartedActivity());

        LoginActivity shortPhone = submitLogin("1001", "98765");
        assertEquals("Phone Number length invalid", ((EditText) shortPhone.findViewById(R.id.log_phone)).getError().toString());
        assertNull(shadowOf(shortPhone).getNextStartedActivity());
    }

    @Test
    public void unknownIdAndMobileShowInvalidDetails() {
        LoginActivity login = submitLogin("1001", "9000011111");
        assertEquals("Invalid details !!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongOtpIsRefusedAndResendMakesANewOne() throws Exception {
        Intent next = shadowOf(submitLogin("1003", "9000011111")).getNextStartedActivity();
        String first = TestServer.otp("1003");
        VerifyOtpActivity verify = Robolectric.buildActivity(VerifyOtpActivity.class, next).setup().get();

        enterOtp(verify, first.equals("000000") ? "111111" : "000000");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());

        verify.findViewById(R.id.resend_otp).performClick();
        assertEquals("OTP Re-sended Successfully", ShadowToast.getTextOfLatestToast());
        String second = TestServer.otp("1003");
        assertNotEquals(first, second);
        enterOtp(verify, first);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        enterOtp(verify, second);
        assertEquals(BottomNavigationBar.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineLoginShowsTheConnectionBannerForTenSeconds() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        LoginActivity login = submitLogin("1001", "9876543210");

        ViewGroup decor = (ViewGroup) login.getWindow().getDecorView();
        TextView banner = (TextView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("Check Your Internet Connection", banner.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(banner.getParent());
    }
}
