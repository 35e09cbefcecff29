/*
 * Tests the doctor directory screen against TestServer: the home list, which buttons each row
 * shows, the profiles and the booking intent a profile starts, reused rows, failed loads, and the
 * department cards. open builds a KnowyourdocActivity and waits until its doctor list has an
 * adapter. AppointmentTest reuses openHome and row to reach the booking form. row creates and
 * binds a holder itself, so rows that are off screen can still be read.
 */
package com.it.ganga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.it.ganga.Network.GangaApiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * The wait is needed because the doctor list is fetched asynchronously; returning earlier
     * would find no adapter.
     */
    static KnowyourdocActivity open(Intent intent) throws Exception {
        KnowyourdocActivity a = Robolectric.buildActivity(KnowyourdocActivity.class, intent).setup().get();
        RecyclerView docs = a.findViewById(R.id.doc_recycler);
        TestServer.await(() -> docs.getAdapter() != null);
        return a;
    }

    /**
     * The intent carries no department_name extra, which gives the home view that the first test
     * expects to list orthopaedic doctors.
     */
    static KnowyourdocActivity openHome() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), KnowyourdocActivity.class));
    }

    /** Row i of a list, created and bound through its RecyclerView. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(KnowyourdocActivity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Passes view type 0. createViewHolder and bindViewHolder go through the adapter's own
        // methods, producing the view the list would show at position i.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Checks the expected visibilities of the three row buttons, in order: appoint, profile_view
     * and profile_views.
     */
    private static void assertButtons(View row, int appoint, int profile, int profiles) {
        assertEquals(appoint, row.findViewById(R.id.appoint).getVisibility());
        assertEquals(profile, row.findViewById(R.id.profile_view).getVisibility());
        assertEquals(profiles, row.findViewById(R.id.profile_views).getVisibility());
    }

    /**
     * The started intent is read from the application shadow, which records starts from any
     * context, so this works whichever context the row's click uses.
     */
    private static ProfileActivity profile(View button) {
        button.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
    }

    @Test
    public void homeCardShowsOrthopaedicDoctorsAndTheirProfiles() throws Exception {
        KnowyourdocActivity a = openHome();
        assertEquals("Orthopaedics Doctors", text(a.getWindow().getDecorView(), R.id.category_text));
        // The home list has four rows. Row 0 shows appoint and profile_view, row 2, from another
        // speciality, shows only profile_views, and row 3 is inactive.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.doc_recycler)).getAdapter().getItemCount());

        View arjun = row(a, R.id.doc_recycler, 0);
        assertEquals("Dr. Arjun Rao", text(arjun, R.id.doc_names));
        assertEquals("Orthopaedics", text(arjun, R.id.doc_specialization));
        assertEquals("MS Ortho", text(arjun, R.id.doc_qualification));
        assertButtons(arjun, View.VISIBLE, View.VISIBLE, View.GONE);

        View vikram = row(a, R.id.doc_recycler, 2);
        assertEquals("Dr. Vikram Shetty", text(vikram, R.id.doc_names));
        assertEquals("Sports Medicine", text(vikram, R.id.doc_specialization));
        assertButtons(vikram, View.GONE, View.GONE, View.VISIBLE);

        // inactive doctor 32: the row is empty
        View old = row(a, R.id.doc_recycler, 3);
        // Row 3 is the inactive doctor 32, whose name and qualification are bound as empty
        // strings.
        assertEquals("", text(old, R.id.doc_names));
        assertEquals("", text(old, R.id.doc_qualification));

        ProfileActivity p = profile(arjun.findViewById(R.id.profile_view));
        View pv = p.getWindow().getDecorView();
        assertEquals("Dr. Arjun Rao", text(pv, R.id.profile_name));
        assertEquals("MS Ortho", text(pv, R.id.doc_designation));
        assertEquals("Trauma and fracture care, 15 years of practice.", text(pv, R.id.doctors_about));
        assertEquals("Orthopaedics", text(pv, R.id.doctors_special));
        assertEquals(View.VISIBLE, p.findViewById(R.id.meet).getVisibility());
        p.findViewById(R.id.meet).performClick();
        // The meet button carries the doctor's name, id and image file name to the booking form.
        // These are the source of the doctor extras that AppointmentTest later checks.
        Intent book = shadowOf(p).getNextStartedActivity();
        assertEquals(AppoinmentActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("Dr. Arjun Rao", book.getStringExtra("doctor_names"));
        assertEquals("7", book.getStringExtra("doc_id"));
        assertEquals("doc7.png", book.getStringExtra("doc_img"));

        // the other-category profile carries no category: no meet button
        p = profile(vikram.findViewById(R.id.profile_views));
        assertEquals("Vikram Shetty", text(p.getWindow().getDecorView(), R.id.profile_name));
        assertEquals(View.GONE, p.findViewById(R.id.meet).getVisibility());
    }

    @Test
    public void inactiveDoctorOnARecycledRowShowsNothingOfTheLastDoctor() throws Exception {
        KnowyourdocActivity a = openHome();
        RecyclerView rv = a.findViewById(R.id.doc_recycler);
        DoctorAdapter adapter = (DoctorAdapter) rv.getAdapter();
        // Binds an active doctor and then an inactive one into the same holder. The second bind
        // must clear both texts and hide all three buttons, leaving nothing from the first doctor.
        DoctorAdapter.ViewHolder holder = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(holder, 0); // Dr. Arjun Rao
        adapter.onBindViewHolder(holder, 3); // inactive doctor 32
        assertEquals("", text(holder.itemView, R.id.doc_names));
        assertEquals("", text(holder.itemView, R.id.doc_qualification));
        assertButtons(holder.itemView, View.GONE, View.GONE, View.GONE);
    }

    @Test
    public void failedDoctorListClosesTheWaitDialog() throws Exception {
        KnowyourdocActivity a = openHome();
        // Each of the two failure statuses passed to TestServer.failing must end with the wait
        // dialog dismissed.
        for (int status : new int[] {500, 0}) {
            a.service = TestServer.failing(GangaApiService.class, status);
            // showDialog is called directly, so the dialog captured here is the one ortho_doctors
            // must close.
            a.showDialog();
            Dialog wait = ShadowDialog.getLatestDialog();
            a.ortho_doctors();
            TestServer.await(() -> !wait.isShowing());
        }
    }

    @Test
    public void departmentCardsMatchTheirImagesAndOpenThatDepartment() throws Exception {
        KnowyourdocActivity a = openHome();
        String[] names = {"Orthopaedics", "Plastic Surgery", "Neurosurgery", "Anaesthesia", "Diabetic"};
        // Card names and drawables are paired by index. The message argument names the card whose
        // image does not match.
        int[] images = {R.drawable.ortho_clip, R.drawable.plastic_clip, R.drawable.neuro, R.drawable.ana, R.drawable.diabetic};
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.dept_recycler)).getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View card = row(a, R.id.dept_recycler, i);
            assertEquals(names[i], text(card, R.id.dept_name));
            assertEquals(names[i], images[i], shadowOf(((ImageView) card.findViewById(R.id.dept_img)).getDrawable()).getCreatedFromResId());
        }

        // Card 3, Anaesthesia, starts KnowyourdocActivity again with the department name as an
        // extra.
        row(a, R.id.dept_recycler, 3).findViewById(R.id.depart_card).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(KnowyourdocActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Anaesthesia", next.getStringExtra("department_name"));

        KnowyourdocActivity ana = open(next);
        assertEquals("Anaesthesia Doctors", text(ana.getWindow().getDecorView(), R.id.category_text));
        View kavitha = row(ana, R.id.doc_recycler, 0);
        assertEquals("Kavitha Menon", text(kavitha, R.id.doc_names));
        assertEquals("MD Anaesthesia", text(kavitha, R.id.doc_qualification));
        assertButtons(kavitha, View.GONE, View.GONE, View.VISIBLE);
        View rahul = row(ana, R.id.doc_recycler, 1);
        assertEquals("Rahul Verma", text(rahul, R.id.doc_names));
        assertButtons(rahul, View.GONE, View.GONE, View.VISIBLE);

        // speciality 3: meet only for category 1
        ProfileActivity p = profile(kavitha.findViewById(R.id.profile_views));
        assertEquals("Heads the department of anaesthesia.", text(p.getWindow().getDecorView(), R.id.doctors_about));
        // For speciality 3, only the category-1 doctor gets the meet button: the first anaesthesia
        // doctor lacks it, and the second has it and starts a booking for doctor 41.
        assertEquals(View.GONE, p.findViewById(R.id.meet).getVisibility());
        p = profile(rahul.findViewById(R.id.profile_views));
        assertEquals(View.VISIBLE, p.findViewById(R.id.meet).getVisibility());
        p.findViewById(R.id.meet).performClick();
        assertEquals("41", shadowOf(p).getNextStartedActivity().getStringExtra("doc_id"));
    }
}
