/*
 * Drives the two feedback flows under Robolectric against the local TestServer, which is started
 * before each test: the open complaint form, and the rating questionnaire of a logged-in patient
 * followed by its details screen. Helpers fill EditTexts, read their errors and drain the main
 * looper to see which activity was started next. The questionnaire helper stores the pid, waits
 * for the questions to arrive, rates the first few and submits. submitDetails carries the started
 * intent into the details screen and waits for the reply. Server log counts taken before and after
 * show how many answers reached the server.
 */
package com.it.ganga;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Runs before every test, so each test has the local server to call.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * The view with this id must be an EditText, or the cast throws.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the field's error as a String, or null when none is set, so tests can compare it
     * directly with assertEquals.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static String next(Activity a) {
        // Runs pending main-looper work first, so a start posted by a callback is recorded before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Null means nothing was started; otherwise the full class name, which tests compare with
        // Class.getName().
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Opens the complaint form, fills the four fields with the given values and the patient id
     * with 1002, then taps submit. The activity is returned so tests can read its toast, field
     * errors and next screen.
     */
    private static FeedbackActivity complaint(String name, String phone, String email, String comments) {
        // setup() runs create through resume and makes the screen visible, so clicks reach the
        // views.
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(a, R.id.feed_name, name);
        type(a, R.id.feed_phones, phone);
        type(a, R.id.feed_address, email);
        type(a, R.id.feed_comments, comments);
        type(a, R.id.feed_pid, "1002");
        a.findViewById(R.id.feeback_submit).performClick();
        return a;
    }

    @Test
    public void complaintIsSentAndTheServersMessageShows() throws Exception {
        FeedbackActivity a = complaint("Meena Devi", "9123456780", "meena@example.com", "Long wait at the pharmacy");
        // The form fills in the visit date itself. The expected text is day/month/year without
        // zero padding, and Calendar's zero-based month gets one added: month index 2 is written
        // as 3.
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR),
                ((EditText) a.findViewById(R.id.feed_visit_date)).getText().toString());
        // The reply comes back asynchronously, so the test waits until a toast exists before it
        // checks the text.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thank you Meena Devi, your feedback is received", ShadowToast.getTextOfLatestToast());
        assertEquals(BottomNavigationBar.class.getName(), next(a));
    }

    @Test
    public void missingOrBadFieldsAreRefusedInOrderBeforeAnyCall() {
        // Each row holds the four field values and the error expected on exactly one field. Row
        // i's error belongs to field i, and the fields before it are valid, so the rows show the
        // order in which fields are checked.
        String[][] cases = {
                {"", "", "", "", "Name Cannot be Null"},
                {"Meena", "", "", "", "Phone Number Cannot be Null"},
                {"Meena", "9123456780", "meena@", "ok", "Email Format wrong"},
                {"Meena", "9123456780", "meena@example.com", "", "Comments Cannot be Null"}};
        // Same order as the case columns, so field f should carry the error only when f equals i.
        int[] fields = {R.id.feed_name, R.id.feed_phones, R.id.feed_address, R.id.feed_comments};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            FeedbackActivity a = complaint(c[0], c[1], c[2], c[3]);
            // Whichever field fails, the form shows the same generic toast.
            assertEquals("Please enter the all fields", ShadowToast.getTextOfLatestToast());
            for (int f = 0; f < fields.length; f++) {
                // Only the first failing field gets an error; the fields after it keep null.
                assertEquals(f == i ? c[4] : null, error(a, fields[f]));
            }
            // A refused form starts no next screen.
            assertNull(next(a));
        }
    }

    // ---- the questionnaire of a logged-in patient

    private static SecondFeedbackActivity questionnaire(String pid, int rated) throws InterruptedException {
        // Stores the pid where the questionnaire reads the session. commit() writes synchronously,
        // so create sees the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsLogins", MODE_PRIVATE).edit().putString("pid", pid).commit();
        // Only create() runs here, so the test can confirm the list is still empty before the
        // later lifecycle steps load the questions.
        ActivityController<SecondFeedbackActivity> c = Robolectric.buildActivity(SecondFeedbackActivity.class).create();
        SecondFeedbackActivity q = c.get();
        LinearLayout list = q.findViewById(R.id.dynamic_view);
        assertEquals(0, list.getChildCount());
        // start, postCreate, resume and visible finish the lifecycle; the question views appear
        // only after this.
        c.start().postCreate(null).resume().visible();
        TestServer.await(() -> list.getChildCount() > 0);
        // Children alternate between a question TextView and a RatingBar, so bar i sits at child
        // 2*i+1. Bars get 5, 4, 3 … stars: with rated 4, children 1, 3, 5 and 7 get 5, 4, 3 and 2.
        for (int i = 0; i < rated; i++) {
            ((RatingBar) list.getChildAt(2 * i + 1)).setRating(5 - i);
        }
        q.findViewById(R.id.submit_feedback_btn).performClick();
        return q;
    }

    /**
     * Opens the details screen from the questionnaire, picks the third referral option, enters a
     * comment and submits, then returns the toast of the server's reply.
     */
    private static String submitDetails(SecondFeedbackActivity q) throws InterruptedException {
        // The questionnaire must already have started the details screen. Its intent is reused so
        // the details activity gets the same extras.
        Intent intent = shadowOf(q).getNextStartedActivity();
        assertEquals(FeedbackDetailsActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackDetailsActivity d = Robolectric.buildActivity(FeedbackDetailsActivity.class, intent).setup().get();
        ((Spinner) d.findViewById(R.id.feedback_detail_refer)).setSelection(2);
        type(d, R.id.feedback_detail_comments, "Friendly staff");
        d.findViewById(R.id.feedback_detail_submit).performClick();
        // The click starts nothing synchronously, because the reply comes off the main thread.
        assertNull(shadowOf(d).peekNextStartedActivity());
        TestServer.await(() -> shadowOf(d).peekNextStartedActivity() != null);
        // When the reply arrives, MyPrefsFeedback has been emptied, so a later questionnaire
        // starts with no stored ratings.
        assertTrue(d.getSharedPreferences("MyPrefsFeedback", MODE_PRIVATE).getAll().isEmpty());
        assertEquals(BottomNavigationBar.class.getName(), next(d));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void patientRatesEveryQuestionAndTheAnswersAreStored() throws Exception {
        SecondFeedbackActivity q = questionnaire("1002", 4);
        LinearLayout list = q.findViewById(R.id.dynamic_view);
        // Four questions give eight children, a label and a bar for each.
        assertEquals(8, list.getChildCount());
        assertEquals("1. How was the registration process? / Front office", ((TextView) list.getChildAt(0)).getText().toString());
        // A label is the number, the question, a slash and a category. The category can be empty,
        // as here, which leaves a trailing space.
        assertEquals("2. How do you rate the doctor's consultation? / ", ((TextView) list.getChildAt(2)).getText().toString());
        Map<String, ?> ratings = q.getSharedPreferences("MyPrefsFeedback", MODE_PRIVATE).getAll();
        // Each rating is stored as a float string under its question number, and f_count holds the
        // number of questions as a string.
        assertEquals(Map.of("1", "5.0", "2", "4.0", "3", "3.0", "4", "2.0", "f_count", "4"), ratings);

        // The success count is read before submitting, so only the new entries are counted; four
        // questions add four.
        int stored = TestServer.count("InsFeedback -> Success");
        assertEquals("Feedback submitted successfully thank you !!!", submitDetails(q));
        TestServer.await(() -> TestServer.count("InsFeedback -> Success") == stored + 4);

        // the server keeps today's answers: a second questionnaire is turned away
        int exists = TestServer.count("InsFeedback -> Exists");
        // Submitting again for the same pid gets the refusal toast, and the server logs one Exists
        // entry per question.
        assertEquals("Today feedback already submitted thank you !!!", submitDetails(questionnaire("1002", 4)));
        TestServer.await(() -> TestServer.count("InsFeedback -> Exists") == exists + 4);
    }

    @Test
    public void unratedQuestionsAreRefused() throws Exception {
        // With nothing rated the toast differs from the partly rated case.
        SecondFeedbackActivity none = questionnaire("1003", 0);
        assertEquals("Please rate the questions", ShadowToast.getTextOfLatestToast());
        assertNull(next(none));

        // Rating three of the four questions leaves the last one empty, which is refused with the
        // "all" message.
        SecondFeedbackActivity lastUnrated = questionnaire("1003", 3);
        assertEquals("Please rate all the questions", ShadowToast.getTextOfLatestToast());
        assertNull(next(lastUnrated));
    }

    @Test
    public void ratingOnlyTheLastQuestionIsRefused() throws Exception {
        // The helper has already submitted once with nothing rated. Child 7 is the fourth
        // question's bar; it is rated on its own and submitted again.
        SecondFeedbackActivity q = questionnaire("1003", 0);
        ((RatingBar) ((LinearLayout) q.findViewById(R.id.dynamic_view)).getChildAt(7)).setRating(5);
        q.findViewById(R.id.submit_feedback_btn).performClick();
        // A rating on the last question alone still counts as incomplete.
        assertEquals("Please rate all the questions", ShadowToast.getTextOfLatestToast());
        assertNull(next(q));
    }
}
