/*
 * Shows a new telemedicine booking passed in through Intent extras, collects its fee through
 * Razorpay Checkout, then reports the payment to the server. onCreate preloads Checkout, fills the
 * summary views, chooses a currency symbol and creates a "TMC-" reference from the current time.
 * startPayment() opens Checkout with the amount in minor units, and Razorpay then calls
 * onPaymentSuccess or onPaymentError here. A successful payment is posted with the stored login
 * token, the server order id and the reference, and each server outcome ends on the confirmation
 * screen.
 */
package com.it.ganga;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.it.ganga.Network.ApiService;
import com.it.ganga.Network.Connection;
import com.it.ganga.Network.RetrofitBuilder;
import com.it.ganga.model.AccessToken;
import com.it.ganga.model.TokenManager;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TelemedicinePayActivity extends AppCompatActivity implements PaymentResultListener {
    /**
     * Booking details copied from the extras for display; orderid is the server's order id, sent
     * back in the payment update.
     */
    public String p_name,age, city,country,department,sub,email,address,gender,postal,state,mobile,complaint,orderid;
    /**
     * amount is the decimal string from the extras, currency_type the code handed to Checkout, and
     * currency only the symbol shown beside the amount.
     */
    private String amount,currency_type,currency;
    /**
     * razorpay_orderid is "TMC-" plus a 14-digit timestamp, set once in onCreate.
     */
    String razorpay_orderid,currentDateandTime;
    TextView t_name,t_age, t_city,t_country,t_dept,t_sub,t_email,t_address,t_gender,t_zip,t_state,t_phone,t_complaint, t_amt;
    ApiService service;
    Call<AccessToken> call;
    Button pay;
    private String TAG = " main";
    TokenManager tokenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telemedicine_pay);
        // Loads Checkout's resources ahead of the pay tap.
        Checkout.preload(getApplicationContext());
        t_name = findViewById(R.id.tel_name);
        t_age = findViewById(R.id.tel_age);
        t_gender = findViewById(R.id.tel_gender);
        t_email = findViewById(R.id.tel_email);
        t_phone = findViewById(R.id.tel_phone);
        t_address = findViewById(R.id.tel_address);
        t_city = findViewById(R.id.tel_city);
        t_state = findViewById(R.id.tel_state);
        t_country = findViewById(R.id.tel_country);
        t_zip = findViewById(R.id.tel_zipcode);
        t_dept = findViewById(R.id.tel_depart);
        t_sub = findViewById(R.id.tel_sub_dept);
        t_complaint = findViewById(R.id.tel_complaint);
        t_amt = findViewById(R.id.tel_amount);
        service = RetrofitBuilder.createService(ApiService.class);
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        tokenManager = TokenManager.getInstance(prefs);
        Intent i = getIntent();
        p_name = i.getStringExtra("p_name");
        age = i.getStringExtra("age");
        city = i.getStringExtra("city");
        country = i.getStringExtra("country");
        department = i.getStringExtra("department");
        sub = i.getStringExtra("sub");
        email = i.getStringExtra("email");
        address = i.getStringExtra("address");
        gender = i.getStringExtra("gender");
        postal = i.getStringExtra("postal");
        state = i.getStringExtra("state");
        mobile = i.getStringExtra("mobile");
        complaint = i.getStringExtra("complaint");
        orderid = i.getStringExtra("Orderid");
        amount = i.getStringExtra("amount");
        currency_type = i.getStringExtra("currency_type");
        pay = findViewById(R.id.tele_pay);
        // Needs the currency_type extra, since equals is called on it. Only an exact "INR" shows
        // the rupee sign, and every other code shows a dollar sign.
        if (currency_type.equals("INR")){
            currency = String.valueOf('\u20B9');
        } else{
            currency = String.valueOf('$');
        }
        t_name.setText(p_name);
        t_age.setText(age);
        t_city.setText(city);
        t_country.setText(country);
        t_dept.setText(department);
        t_sub.setText(sub);
        t_email.setText(email);
        t_address.setText(address);
        t_gender.setText(gender);
        t_zip.setText(postal);
        t_state.setText(state);
        t_phone.setText(mobile);
        t_complaint.setText(complaint);
        t_amt.setText(currency+" "+amount);
        pay.setText("Pay Here");
        pay.setOnClickListener((View view) -> {
            startPayment();
        });
        // Taken once here, so all payment attempts on this screen share one reference, and screens
        // opened within the same second share it too.
        currentDateandTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        razorpay_orderid = "TMC-"+currentDateandTime;
    }
    public void startPayment() {

        final Checkout co = new Checkout();
        co.setKeyID("YOUR_RAZORPAY_KEY_ID");
        co.setImage(R.drawable.logo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Maple Clinic Telemedicine");
            options.put("description", razorpay_orderid);
            options.put("image", Connection.IMAGES_URL + "logo/favicon.jpg");
            options.put("theme.color", "#3399cc");
            options.put("currency", currency_type);
            // amount in the smallest currency unit
            double total = Double.parseDouble( amount);
            // Rounding makes the product a whole number of minor units even when the binary double
            // is slightly off, so "199.99" gives 19999.
            total = Math.round(total * 100);
            options.put("amount", total);
            JSONObject preFill = new JSONObject();
            preFill.put("email",  email);
            preFill.put("contact",  mobile);
            options.put("prefill", preFill);
            JSONObject notes = new JSONObject();
            notes.put("soolegal_order_id", razorpay_orderid);
            options.put("notes", notes);
            JSONObject retry = new JSONObject();
            retry.put("enabled",true);
            retry.put("max_count",4);
            options.put("retry",retry);
            co.open(this, options);
        } catch (Exception e) {
            // A bad or missing amount makes parseDouble throw. It is caught here and only logged,
            // so the tap shows the user nothing.
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        // getToken() must return a stored token, since its user id and API token are read
        // directly.
        call = service.tele_payupdate(tokenManager.getToken().getUid(),tokenManager.getToken().getApi_token(), orderid, razorpayPaymentID, razorpay_orderid);
        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                if (response.isSuccessful()) {
                    // A "success" status shows the payment id in a dialog and waits for a button.
                    // A "failed" status shows the server's message and moves on at once. Any other
                    // status does nothing.
                    if (response.body().getStatus().equals("success")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(TelemedicinePayActivity.this);
                        builder.setMessage("Your Transaction Successfully completed. Your Transaction ID : " + razorpayPaymentID);
                        builder.setCancelable(true);
                        builder.setNegativeButton("dismiss", (dialog, which) -> {
                            Intent it = new Intent(TelemedicinePayActivity.this, TeleConfirmActivity.class);
                            startActivity(it);
                        });
                        builder.setPositiveButton("ok", (dialog, which) -> {
                            Intent it = new Intent(TelemedicinePayActivity.this,TeleConfirmActivity.class);
                            startActivity(it);
                        });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                    if (response.body().getStatus().equals("failed")) {
                        Toast.makeText(TelemedicinePayActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Intent it = new Intent(TelemedicinePayActivity.this, TeleConfirmActivity.class);
                        startActivity(it);

                    }
                }
                // Non-2xx replies show the HTTP status text and still open the confirmation
                // screen.
                if (!response.isSuccessful()) {
                    // error responses carry no parsed body
                    String message = response.body() != null ? response.body().getMessage() : response.message();
                    Toast.makeText(TelemedicinePayActivity.this, message, Toast.LENGTH_SHORT).show();
                    Intent it = new Intent(TelemedicinePayActivity.this, TeleConfirmActivity.class);
                    startActivity(it);

                }

            }
            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                // The request failed after Razorpay had already taken the payment, so the payment
                // id is repeated in a long toast.
                Log.w("pay", "onFailure: "+t.getMessage() );
                Toast.makeText(TelemedicinePayActivity.this, "Payment not updated, please contact us with your Transaction ID : " + razorpayPaymentID, Toast.LENGTH_LONG).show();
                startActivity(new Intent(TelemedicinePayActivity.this, TeleConfirmActivity.class));

            }
        });


    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        // Only the response text is shown, and the code is not read. Closing the dialog keeps this
        // screen open, so pay can be tapped again.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(TelemedicinePayActivity.this);
            builder.setMessage("Your Transaction was failed! Status : "+response);
            builder.setCancelable(true);
            builder.setNegativeButton("dismiss", (dialog, which) -> {
                dialog.cancel();
            });
            builder.setPositiveButton("ok", (dialog, which) -> {
                dialog.cancel();
            });
            final AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            // Used when the dialog cannot be built or shown; the exception text appears in a short
            // toast.
            Toast.makeText(this, "Payment error please try again Reason : "+e, Toast.LENGTH_SHORT).show();
        }
    }

}
