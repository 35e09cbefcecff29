/*
 * Shows a horizontal strip of departments and a vertical list of doctors for the department named
 * in the launching intent. onCreate maps the department_name extra to a fetch method. Each fetch
 * method enqueues a Retrofit getall_doc call with a fixed department code. On success it replaces
 * the doctor RecyclerView's adapter with a DoctorAdapter over the response list. A progress dialog
 * held in one field is shown before each fetch and dismissed by the callback on success or
 * failure. The department strip is built from five fixed name and drawable pairs given to
 * DepartmentAdapter.
 */
package com.it.ganga;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.ganga.Network.G_RetrofitBuilder;
import com.it.ganga.Network.GangaApiService;
import com.it.ganga.model.Ganga_AccessToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*department doctor names iamges oncreate*/
public class KnowyourdocActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    GangaApiService service;
    /**
     * Holds only the most recent call, because each fetch overwrites it.
     */
    Call<List<Ganga_AccessToken>> call;
    DoctorAdapter doctorAdapter;
    Button play,stop;
    DepartmentAdapter departmentAdapter;
    ViewFlipper viewFlipper;
    TextView text;

    String dep_name;

    /**
     * depart_names and depart_imges are parallel lists: entry i of one belongs with entry i of the
     * other.
     */
    private ArrayList<String> depart_names = new ArrayList<>();
    private ArrayList<Integer> depart_imges = new ArrayList<>();
    private ArrayList<String> docnames = new ArrayList<>();
    private ArrayList<String> docqualification = new ArrayList<>();
    private ArrayList<Integer> docimages = new ArrayList<>();
    private ArrayList<String> docspecialization = new ArrayList<>();

    /**
     * Each successful response body replaces this list outright. The clear() calls in onCreate
     * only empty the initial list.
     */
    List<Ganga_AccessToken> ganga_accessTokens;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowyourdoc);


        service = G_RetrofitBuilder.createService(GangaApiService.class);
        ganga_accessTokens = new ArrayList<>();

        text = findViewById(R.id.category_text);


        // Matching is exact and case-insensitive. A null extra or an unlisted name falls through
        // to the default orthopaedics fetch.
        dep_name = getIntent().getStringExtra("department_name");

        if (dep_name != null && dep_name.equalsIgnoreCase("Orthopaedics")) {
            showDialog();
            text.setText("Orthopaedics Doctors");
            ganga_accessTokens.clear();
            ortho_doctors();
        } else if (dep_name != null && dep_name.equalsIgnoreCase("Plastic Surgery")) {
            showDialog();
            text.setText("Plastic Department Doctors");
            ganga_accessTokens.clear();
            plastic_doctors();
        } else if (dep_name != null && dep_name.equalsIgnoreCase("Anaesthesia")) {
            showDialog();
            text.setText("Anaesthesia Doctors");
            ganga_accessTokens.clear();
            ana_doctors();
        } else if (dep_name != null && dep_name.equalsIgnoreCase("Cancer / Oncology")) {
            text.setText("Cancer Doctors");
        } else if (dep_name != null && dep_name.equalsIgnoreCase("Breast Surgery")) {
            text.setText("Breast Surgery Doctors");
        }  else if (dep_name != null && dep_name.equalsIgnoreCase("Neurosurgery")) {
            showDialog();
            text.setText("Neurosurgery Doctors");
            ganga_accessTokens.clear();
            neuro_doctors();
        } else if (dep_name != null && dep_name.equalsIgnoreCase("Diabetic")) {
            showDialog();
            text.setText("Diabetic Doctors");
            ganga_accessTokens.clear();
            diabetic_doctors();
        }else {
            showDialog();
            text.setText("Orthopaedics Doctors");
            ortho_doctors();
        }







        /*dynamic Doctor details*/
        LinearLayoutManager linearlayout = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        // The fetch above is enqueued before recyclerView is assigned. Retrofit on Android
        // delivers the callback on the main thread after onCreate returns, so the field is set by
        // the time onResponse uses it.
        recyclerView = findViewById(R.id.doc_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearlayout);
        // The department strip is built after the doctor list's layout manager is set. It uses its
        // own RecyclerView, separate from the doctor list.
        dynamic_depart();

    }

    private void dynamic_depart() {
        // Each image is added together with its name so the two lists grow in step. Adding to one
        // list without the other would misalign the labels and pictures in DepartmentAdapter.
        depart_imges.add(R.drawable.ortho_clip);
        depart_names.add("Orthopaedics");
        depart_imges.add(R.drawable.plastic_clip);
        depart_names.add("Plastic Surgery");
        depart_imges.add(R.drawable.neuro);
        depart_names.add("Neurosurgery");
        depart_imges.add(R.drawable.ana);
        depart_names.add("Anaesthesia");
        depart_imges.add(R.drawable.diabetic);
        depart_names.add("Diabetic");
        intiRecyclerView();
    }

    /*Ortho Doctors*/
    public void ortho_doctors() {
        // The department code is sent as a string. The diabetic, plastic, anaesthesia and neuro
        // fetches differ from this one only in that code.
        call = service.getall_doc("1");
        call.enqueue(new Callback<List<Ganga_AccessToken>>() {
            @Override
            public void onResponse(Call<List<Ganga_AccessToken>> call, Response<List<Ganga_AccessToken>> response) {
                dismissDialog();
                // The dialog is dismissed before the status check, so a non-2xx response also
                // removes the spinner but leaves the list unchanged.
                if (response.isSuccessful()) {
                    ganga_accessTokens = response.body();
                    doctorAdapter = new DoctorAdapter(ganga_accessTokens, KnowyourdocActivity.this);
                    recyclerView.setAdapter(doctorAdapter);
                }
            }
            @Override
            public void onFailure(Call<List<Ganga_AccessToken>> call, Throwable t) {
                // A network or conversion failure is only logged, and the list keeps whatever it
                // showed before.
                dismissDialog();
                Log.w("doctors", "onFailure: " + t.getMessage());
            }
        });
    }
    /*Diabetic Doctors*/
    public void diabetic_doctors() {
        call = service.getall_doc("24");
        call.enqueue(new Callback<List<Ganga_AccessToken>>() {
            @Override
            public void onResponse(Call<List<Ganga_AccessToken>> call, Response<List<Ganga_AccessToken>> response) {
                dismissDialog();
                if (response.isSuccessful()) {
                    ganga_accessTokens = response.body();
                    doctorAdapter = new DoctorAdapter(ganga_accessTokens, KnowyourdocActivity.this);
                    recyclerView.setAdapter(doctorAdapter);
                }
            }
            @Override
            public void onFailure(Call<List<Ganga_AccessToken>> call, Throwable t) {
                dismissDialog();
                Log.w("doctors", "onFailure: " + t.getMessage());
            }
        });
    }

    public void bsurgery_doctors() {
    }

    /*Plastic Doctors*/
    public void plastic_doctors() {
        call = service.getall_doc("2");
        call.enqueue(new Callback<List<Ganga_AccessToken>>() {
            @Override
            public void onResponse(Call<List<Ganga_AccessToken>> call, Response<List<Ganga_AccessToken>> response) {
                dismissDialog();
                if (response.isSuccessful()) {
                    ganga_accessTokens = response.body();
                    doctorAdapter = new DoctorAdapter(ganga_accessTokens, KnowyourdocActivity.this);
                    recyclerView.setAdapter(doctorAdapter);
                }
            }
            @Override
            public void onFailure(Call<List<Ganga_AccessToken>> call, Throwable t) {
                dismissDialog();
                Log.w("doctors", "onFailure: " + t.getMessage());
            }
        });
    }


    public void cancer_doctors() {
    }

    /*Anaesthesia Doctors*/
    public void ana_doctors() {
        call = service.getall_doc("3");
        call.enqueue(new Callback<List<Ganga_AccessToken>>() {
            @Override
            public void onResponse(Call<List<Ganga_AccessToken>> call, Response<List<Ganga_AccessToken>> response) {
                dismissDialog();
                if (response.isSuccessful()) {
                    ganga_accessTokens = response.body();
                    doctorAdapter = new DoctorAdapter(ganga_accessTokens, KnowyourdocActivity.this);
                    recyclerView.setAdapter(doctorAdapter);
                }
            }
            @Override
            public void onFailure(Call<List<Ganga_AccessToken>> call, Throwable t) {
                dismissDialog();
                Log.w("doctors", "onFailure: " + t.getMessage());
            }
        });
    }

    /*Neuro Doctors*/
    public void neuro_doctors() {
        call = service.getall_doc("23");
        call.enqueue(new Callback<List<Ganga_AccessToken>>() {
            @Override
            public void onResponse(Call<List<Ganga_AccessToken>> call, Response<List<Ganga_AccessToken>> response) {
                dismissDialog();
                if (response.isSuccessful()) {
                    ganga_accessTokens = response.body();

                    doctorAdapter = new DoctorAdapter(ganga_accessTokens, KnowyourdocActivity.this);
                    recyclerView.setAdapter(doctorAdapter);
                }
            }
            @Override
            public void onFailure(Call<List<Ganga_AccessToken>> call, Throwable t) {
                dismissDialog();
                Log.w("doctors", "onFailure: " + t.getMessage());
            }
        });
    }


    /*horizontal views*/
    public void intiRecyclerView() {
        LinearLayoutManager linearlayout = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        // This local variable shadows the recyclerView field, so the doctor list held in the field
        // is not touched here.
        RecyclerView recyclerView = findViewById(R.id.dept_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearlayout);
        departmentAdapter = new DepartmentAdapter(this,depart_names,depart_imges);
        recyclerView.setAdapter(departmentAdapter);
    }
    @Override
    public void onBackPressed() {
        // Instead of the default finish, the back button opens BottomNavigationBar.
        startActivity(new Intent(KnowyourdocActivity.this, BottomNavigationBar.class));

    }

    private ProgressDialog progressDialog;

    public void dismissDialog() {
        // The null check makes repeated calls harmless. Setting the field to null lets showDialog
        // create a new dialog next time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    public void showDialog() {
        // This overwrites the field. Each showDialog in onCreate is paired with exactly one
        // dismissDialog in the callback of the fetch it precedes.
        progressDialog = new ProgressDialog(this,R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        progressDialog.setProgress(0);
        progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled, so it stays up until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait a moment");
        progressDialog.show();
    }


}
