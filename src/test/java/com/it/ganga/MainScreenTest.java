/*
 * Robolectric tests for the screen hosted by BottomNavigationBar, driven entirely by
 * SharedPreferences seeded before the activity is built. `open` writes either a guest phone number
 * or a verified patient session, then builds the activity. The helpers `tab`, `text` and `click`
 * select a bottom-navigation item, read a TextView, and click a view and take the intent it
 * started. Tests cover which fragment each tab shows, where each home card leads, which parts a
 * guest is kept out of, and the two logout paths. Both logout paths end in `yesLogsOut`. A server
 * is started before each test because the appointment list is filled from a reply.
 */
package com.it.ganga;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Replaced on every `open` call; the other helpers read views from it, so each test must call
     * `open` before using them.
     */
    private BottomNavigationBar bar;

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Seeding must come before `setup()`, because setup runs the lifecycle that reads these files.
     * For a guest only PrefsFileGuest is written and PrefsLogins stays empty; a patient gets
     * OTP_Verified "1" plus id, name and phone.
     */
    private void open(boolean guest) {
        if (guest) {
            prefs("PrefsFileGuest").edit().putString("Pref_guestno", "9988776655").commit();
        } else {
            prefs("PrefsLogins").edit().putString("OTP_Verified", "1").putString("pid", "1002")
                    .putString("patientname", "Meena Devi").putString("patientmobile", "9123456780").commit();
        }
        bar = Robolectric.buildActivity(BottomNavigationBar.class).setup().get();
    }

    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, MODE_PRIVATE);
    }

    /**
     * Selecting the item only queues the fragment change; idling the main looper runs it, so
     * `findFragmentById` returns the fragment now shown rather than the previous one.
     */
    private Fragment tab(int item) {
        ((BottomNavigationView) bar.findViewById(R.id.navigation_view)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return bar.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String text(int id) {
        return ((TextView) bar.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click started nothing, which the guest checks rely on.
     * `getNextStartedActivity` also removes the intent from the queue, so each click sees only its
     * own.
     */
    private Intent click(int id) {
        bar.findViewById(id).performClick();
        return shadowOf(bar).getNextStartedActivity();
    }

    /** Answers Yes to the dialog and checks the session is gone and MainActivity is started. */
    private void yesLogsOut(String message) {
        // The latest dialog must be the confirmation raised by the logout action just performed;
        // its message text tells the two paths apart.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the Yes handler run before the preference files are checked for
        // being cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs("PrefsLogins").getAll().isEmpty());
        assertTrue(prefs("PrefsFileGuest").getAll().isEmpty());
        assertTrue(prefs("MyPrefsFeedback").getAll().isEmpty());
        // Clears earlier toasts so the check after MainActivity starts sees only the toast that
        // screen shows.
        ShadowToast.reset();
        Intent start = shadowOf(bar).getNextStartedActivity();
        // no logged-in screen stays on the back stack
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags());
        assertTrue(bar.isFinishing());
        // Starting MainActivity with the exact intent the logout produced checks what the user
        // sees next: the session-timeout toast.
        Robolectric.buildActivity(MainActivity.class, start).setup();
        assertEquals("Session Timeout Please Login !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsShowTheirFragments() throws Exception {
        open(false);
        assertTrue(tab(R.id.action_home) instanceof HomeFragment);
        assertEquals("Appointment / Visits", text(R.id.dynamic_name_1));

        assertTrue(tab(R.id.action_appoint) instanceof AppoinmentFragment);
        ListView appointments = bar.findViewById(R.id.list_views);
        // The adapter is set only when the server reply arrives, so the count is read after
        // waiting for it.
        TestServer.await(() -> appointments.getAdapter() != null);
        assertEquals(0, appointments.getCount()); // 1002 has no appointments

        assertTrue(tab(R.id.action_notification) instanceof NotificationFragment);
        assertEquals("No notifications", text(R.id.notification_text));
        // The notification text is read when the fragment is shown. Switching to home and back
        // makes it read Queue_no again, so "8" appears in the message.
        prefs("PrefsQueue").edit().putString("Queue_no", "8").commit();
        tab(R.id.action_home);
        tab(R.id.action_notification);
        assertEquals("Your Queue No is 8", text(R.id.notification_text));

        assertTrue(tab(R.id.action_settings) instanceof SettingsFragment);
        assertEquals("1002", text(R.id.setting_p_id));
        assertEquals("Meena Devi", text(R.id.setting_p_name));
        assertEquals("9123456780", text(R.id.setting_p_phone));
    }

    @Test
    public void homeCardsOpenTheirScreens() {
        open(false);
        // `cards` and `screens` are parallel arrays: `cards[i]` must open `screens[i]`, so an
        // entry moved in one must be moved in the other.
        int[] cards = {R.id.card_view, R.id.card_view1, R.id.card_view2, R.id.card_view3, R.id.card_view4,
                R.id.card_view5, R.id.card_view6, R.id.card_view7, R.id.card_view8};
        Class<?>[] screens = {KnowyourdocActivity.class, AppointmentListsActivity.class, TeleLoginActivity.class,
                FeedbackActivity.class, PreRegisterActivity.class, PatientStatusActivity.class,
                SampleNotifyActivity.class, SecondFeedbackActivity.class, QueueActivity.class};
        for (int i = 0; i < cards.length; i++) {
            assertEquals(screens[i].getName(), click(cards[i]).getComponent().getClassName());
        }
    }

    @Test
    public void guestIsKeptOutOfPatientParts() {
        open(true);
        assertEquals("Book Appointment", text(R.id.dynamic_name_1));
        // For a guest this card opens KnowyourdocActivity instead of the appointment list, and
        // shows a toast saying why.
        assertEquals(KnowyourdocActivity.class.getName(), click(R.id.card_view1).getComponent().getClassName());
        assertEquals("Appointment Visits cannot be shown please login !!!", ShadowToast.getTextOfLatestToast());
        // A null intent shows the guest was stopped and nothing was started.
        assertNull(click(R.id.card_view5));
        assertEquals("Guest cannot be allowed please login !!!", ShadowToast.getTextOfLatestToast());
        // The next card shows the same toast text, so the reset keeps the previous toast from
        // satisfying the check.
        ShadowToast.reset();
        assertNull(click(R.id.card_view7));
        assertEquals("Guest cannot be allowed please login !!!", ShadowToast.getTextOfLatestToast());
        assertNull(click(R.id.card_view8));
        assertEquals("Guest cannot be allowed please login with patient ID !!!", ShadowToast.getTextOfLatestToast());

        // The appointments tab is refused for a guest. The home fragment stays in place and the
        // selected item is moved back to home.
        assertTrue(tab(R.id.action_appoint) instanceof HomeFragment);
        assertEquals("Please login to see the details !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.action_home, ((BottomNavigationView) bar.findViewById(R.id.navigation_view)).getSelectedItemId());

        tab(R.id.action_settings);
        // With no patient session, settings show placeholders for id and name and the guest's
        // stored number as the phone.
        assertEquals("NIL", text(R.id.setting_p_id));
        assertEquals("Guest", text(R.id.setting_p_name));
        assertEquals("9988776655", text(R.id.setting_p_phone));
    }

    @Test
    public void backAndSettingsLogoutEndTheSession() {
        open(false);
        // Gives MyPrefsFeedback an entry so `yesLogsOut` can prove that this file is cleared too.
        prefs("MyPrefsFeedback").edit().putString("x", "1").commit();
        bar.onBackPressed();
        yesLogsOut("Are you sure want to logout ?");

        // A second `open` reseeds the login files that the first logout emptied, and builds a
        // fresh activity.
        open(false);
        tab(R.id.action_settings);
        bar.findViewById(R.id.logout).performClick();
        yesLogsOut("Are you sure ?");
    }
}
