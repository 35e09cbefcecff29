/*
 * Tests the inpatient screens opened from home-screen cards: stay status, queue number with its
 * notification, and lab results, each loaded from the local TestServer. intent() logs a patient in
 * by writing the session prefs, taps a card on the home screen and returns the intent that screen
 * started, so each screen is built the way the app reaches it. Replies arrive off the main thread,
 * so checks wait on TestServer.await. Patient 1002 is sent to the no-record screen. The queue test
 * also takes its screen through destroy, to check that the stored number and the polling timer are
 * released.
 */
package com.it.ganga;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InpatientTest {
    /**
     * The status texts of the seven steps of a stay, in order; index i pairs with STEP[i].
     */
    private static final int[] STATUS = {R.id.text_status_1, R.id.text_status_2, R.id.text_status_3, R.id.text_status_4,
            R.id.text_status_5, R.id.text_status_6, R.id.textcheckoutmsg};
    /**
     * The step markers, matched to STATUS by index; both are dimmed together for steps not yet
     * reached.
     */
    private static final int[] STEP = {R.id.viewOrderplaced, R.id.vieworderconfirmed, R.id.vieworderprocessed,
            R.id.vieworderdischarged, R.id.vieworderready, R.id.vieworderreadyex, R.id.viewordercheckout};

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /** The patient is logged in; opens the screen behind the home card. */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String pid, String name, int card) {
        // The controller is returned, not the activity, so tests can later pause, stop and destroy
        // the screen.
        return Robolectric.buildActivity(screen, intent(screen, pid, name, card)).setup();
    }

    /**
     * Writes pid and name to PrefsLogins, then clicks the card. If the started intent does not
     * target the expected screen, the test fails here.
     */
    private static Intent intent(Class<?> screen, String pid, String name, int card) {
        // The home screen is built only to produce the intent. SharedPreferences of the same name
        // are shared across the application, so the target screen reads this session.
        BottomNavigationBar home = Robolectric.buildActivity(BottomNavigationBar.class).setup().get();
        home.getSharedPreferences("PrefsLogins", MODE_PRIVATE).edit().putString("pid", pid).putString("patientname", name).commit();
        home.findViewById(card).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits for any start, then requires it to be the no-record screen.
     */
    private static void assertNoRecord(Activity a) throws Exception {
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(NoRecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits until the first status reads "Admitted". It then expects done[i] at full alpha for the
     * first done.length steps, and "Pending" at 0.4 alpha after them. For example, three done
     * strings leave steps four to seven "Pending" and dimmed.
     */
    private static void assertSteps(Activity a, String... done) throws Exception {
        TestServer.await(() -> text(a, STATUS[0]).startsWith("Admitted"));
        for (int i = 0; i < STATUS.length; i++) {
            float alpha = i < done.length ? 1f : 0.4f;
            assertEquals(i < done.length ? done[i] : "Pending", text(a, STATUS[i]));
            assertEquals(alpha, a.findViewById(STATUS[i]).getAlpha(), 0.01);
            assertEquals(alpha, a.findViewById(STEP[i]).getAlpha(), 0.01);
        }
    }

    @Test
    public void statusMarksTheStepsOfTheStayWithTheirTimes() throws Exception {
        // The pid and name shown come from the session prefs written by intent().
        PatientStatusActivity arun = open(PatientStatusActivity.class, "1001", "Arun Kumar", R.id.card_view5).get();
        assertEquals("1001", text(arun, R.id.status_p_txt_id));
        assertEquals("Arun Kumar", text(arun, R.id.status_p_txt_name));
        // Three steps are done and the other four stay "Pending".
        assertSteps(arun, "Admitted at 2026-12-10 09:30", "Room Alloted at 2026-12-10 11:15", "Requested at 2026-12-14 10:00");

        // All seven steps are done, including the checkout message in the last slot.
        assertSteps(open(PatientStatusActivity.class, "1003", "Ravi Shankar", R.id.card_view5).get(),
                "Admitted at 2026-12-01 08:00", "Room Alloted at 2026-12-01 10:20", "Requested at 2026-12-05 09:00",
                "Discharged at 2026-12-05 12:30", "Bill on process completed", "Bill Completed at 2026-12-05 14:10",
                "Checked out at 2026-12-05 15:00");

        assertNoRecord(open(PatientStatusActivity.class, "1002", "Meena Devi", R.id.card_view5).get());
    }

    @Test
    public void queueShowsAndNotifiesTheNumberUntilTheScreenGoes() throws Exception {
        ActivityController<QueueActivity> screen = open(QueueActivity.class, "1001", "Arun Kumar", R.id.card_view8);
        QueueActivity queue = screen.get();
        // Waits for the queue number; the token number beside it comes in the same reply.
        TestServer.await(() -> text(queue, R.id.q_no).equals("5"));
        assertEquals("12", text(queue, R.id.t_no));
        // While the screen is open it keeps the current number in PrefsQueue.
        SharedPreferences prefs = queue.getSharedPreferences("PrefsQueue", MODE_PRIVATE);
        assertEquals("5", prefs.getString("Queue_no", null));
        NotificationManager manager = queue.getSystemService(NotificationManager.class);
        // A channel whose id is the package name must exist, and exactly one notification is
        // posted for the number.
        assertNotNull(manager.getNotificationChannel("com.it.ganga"));
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("com.it.ganga", notification.getChannelId());
        assertEquals("Your Queue No is 5", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Notifications are cleared first, so the count afterwards shows whether the refresh
        // posted a new one.
        manager.cancelAll();
        queue.findViewById(R.id.queue_refresh).performClick();
        assertNull(ShadowToast.getTextOfLatestToast()); // the call runs off the main thread
        TestServer.await(() -> "Queue Status Refreshed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, shadowOf(manager).size());

        // Taking the lifecycle through destroy removes Queue_no.
        screen.pause().stop().destroy();
        assertNull(prefs.getString("Queue_no", null));
        // onDestroy cancelled the polling timer (fails without the cancel mended in fa5009c)
        assertThrows(IllegalStateException.class, () -> queue.myTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void queueOfAPatientWithoutAnOpenVisit() throws Exception {
        // A patient with no open visit gets a toast, both numbers stay 0 and no notification is
        // posted.
        ActivityController<QueueActivity> screen = open(QueueActivity.class, "1002", "Meena Devi", R.id.card_view8);
        TestServer.await(() -> "No Visit / Visit Closed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(screen.get(), R.id.q_no));
        assertEquals("0", text(screen.get(), R.id.t_no));
        assertEquals(0, shadowOf(screen.get().getSystemService(NotificationManager.class)).size());
        // Destroying the screen cancels its polling timer, as the previous test shows, so the
        // timer does not outlive this test.
        screen.pause().stop().destroy();
    }

    @Test
    public void labResultsShowEachTestWithItsRowsOnce() throws Exception {
        SampleNotifyActivity lab = open(SampleNotifyActivity.class, "1001", "Arun Kumar", R.id.card_view6).get();
        TableLayout table = lab.findViewById(R.id.table_result);
        // The table fills in after the reply, so the wait is for its first row.
        TestServer.await(() -> table.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        // Joins each row's cells with "|". A row with one cell is a test-name heading.
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            String cells = "";
            for (int j = 0; j < row.getChildCount(); j++) {
                cells += (j > 0 ? "|" : "") + ((TextView) row.getChildAt(j)).getText();
            }
            rows.add(cells);
        }
        // each row once (fails without the mend in fa5009c); an empty unit reaches the app as "anyType{}"
        assertEquals(Arrays.asList("Complete Blood Count", "Haemoglobin|11.2 g/dL|13.0-17.0",
                "WBC|7200 cells/cumm|4000-11000", "NIL|Normocytic normochromic anyType{}|NIL",
                "Blood Sugar Fasting", "Glucose Fasting|96 mg/dL|70-110", "Urine Sugar|Nil anyType{}|NIL"), rows);
        // The haemoglobin value below its range is red, and the WBC value inside its range is
        // black.
        assertEquals(Color.RED, ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(1)).getCurrentTextColor());

        assertNoRecord(open(SampleNotifyActivity.class, "1002", "Meena Devi", R.id.card_view6).get());
    }

    @Test
    public void statusAndLabResultsAreAskedOffTheMainThread() throws Exception {
        // Only create() runs, so the first status still reads "Pending". The steps are filled in
        // later without further lifecycle calls, which shows the request runs off the main thread.
        Activity status = Robolectric.buildActivity(PatientStatusActivity.class,
                intent(PatientStatusActivity.class, "1001", "Arun Kumar", R.id.card_view5)).create().get();
        assertEquals("Pending", text(status, STATUS[0]));
        assertSteps(status, "Admitted at 2026-12-10 09:30", "Room Alloted at 2026-12-10 11:15", "Requested at 2026-12-14 10:00");

        TableLayout table = Robolectric.buildActivity(SampleNotifyActivity.class,
                intent(SampleNotifyActivity.class, "1001", "Arun Kumar", R.id.card_view6)).create().get().findViewById(R.id.table_result);
        // The table is empty right after create, and all seven rows arrive without further
        // lifecycle steps.
        assertEquals(0, table.getChildCount());
        TestServer.await(() -> table.getChildCount() == 7);
    }
}
