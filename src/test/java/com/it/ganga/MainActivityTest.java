/*
 * Tests the start screen. It welcomes a verified session and goes home, or asks the user to log
 * in, and its buttons place a call, share, open login or take a guest number. Each test builds a
 * fresh MainActivity with setup(), so prefs written beforehand decide what onCreate shows. next()
 * takes the started intent and throws NullPointerException if nothing was started.
 */
package com.it.ganga;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void verifiedSessionIsWelcomedElseTimedOut() {
        // Without OTP_Verified in PrefsLogins, the screen shows the timeout toast and stays put.
        MainActivity none = main();
        assertEquals("Session Timeout Please Login !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());

        // Writes to the app's PrefsLogins, so the next MainActivity sees a verified session.
        none.getSharedPreferences("PrefsLogins", MODE_PRIVATE).edit()
                .putString("OTP_Verified", "1").putString("patientname", "Meena Devi").commit();
        MainActivity verified = main();
        assertEquals("Welcome Meena Devi !!", ShadowToast.getTextOfLatestToast());
        assertEquals(BottomNavigationBar.class.getName(), next(verified));
    }

    @Test
    public void callShareAndLoginButtons() {
        MainActivity main = main();
        // Without CALL_PHONE granted, the tap requests the permission and places no call.
        main.findViewById(R.id.contact_us).performClick();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // the system's permission screen, no call
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        // Once the permission is granted, the same tap starts ACTION_CALL with a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.contact_us).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+915550100000", call.getDataString());

        main.findViewById(R.id.shareus).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND of plain text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Riverside Health Clinic", send.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
    }

    /**
     * Opens the guest dialog, types into the field in its custom area and presses the positive
     * button. Idling the looper then runs what the click posted.
     */
    private static void submitGuest(MainActivity main, String phone) {
        main.findViewById(R.id.login_guest).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // androidx.appcompat's custom frame holds the dialog's own view, and its first child is
        // the phone field.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guestLoginKeepsTheNumber() {
        MainActivity main = main();
        // A pid is stored first so the test can show that guest login removes it.
        main.getSharedPreferences("PrefsLogins", MODE_PRIVATE).edit().putString("pid", "1002").commit();
        submitGuest(main, "");
        assertEquals("Phone Number Cannot be Null", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        submitGuest(main, "9988776655");
        // The guest number is kept in PrefsFileGuest and pid is removed from PrefsLogins.
        assertEquals("9988776655", main.getSharedPreferences("PrefsFileGuest", MODE_PRIVATE).getString("Pref_guestno", null));
        assertFalse(main.getSharedPreferences("PrefsLogins", MODE_PRIVATE).contains("pid"));
        assertEquals(BottomNavigationBar.class.getName(), next(main));
    }
}
