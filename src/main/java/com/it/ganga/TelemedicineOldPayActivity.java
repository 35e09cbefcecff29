/*
 * Shows the details of an existing telemedicine order received through Intent extras and takes
 * payment for it with Razorpay Checkout. onCreate fills the read-only views, picks a currency
 * symbol and builds a local reference from "TMC-" plus the current time. startPayment() then hands
 * the amount, currency and contact details to Checkout, and Razorpay calls back onPaymentSuccess
 * or onPaymentError on this activity. On success, the payment id, the server order id from the
 * extras and the local reference are posted to the server with the stored login token. Every
 * server reply, and a failed request, ends on the confirmation screen.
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

public class TelemedicineOldPayActivity extends AppCompatActivity implements PaymentResultListener {

    /**
     * Amount as a decimal string and ISO currency code, both from the extras; both feed the
     * Checkout options, and the amount is parsed there.
     */
    private String s_amount,s_currency_type;
    /**
     * s_orderid is the server's order id from the "Orderid" extra, while razorpay_order_id is the
     * local "TMC-" reference; both are sent in the payment update. currency holds only the display
     * symbol.
     */
    String s_pid,s_ipno,s_type,s_dis_date,s_name, s_age, s_city,s_country,s_department,s_sub,razorpay_order_id,currency,s_email,s_address,s_gender,s_postal,s_state,s_complaint,s_mobile, s_orderid;
    TextView p_id,ip_no,type,dis_date,p_name, age, city,country,department,sub,email,address,gender,postal,state,complaint,mobile, amount;
    Call<AccessToken> call;
    ApiService service;
    TokenManager tokenManager;
    Button submit;
    /**
     * Timestamp as year, month, day, hour, minute and second digits with no separators, taken once
     * when the screen is created.
     */
    String currentDateandTime;
    private final String TAG = "old_min";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telemedicine_old_pay);
        p_id = findViewById(R.id.tel_o_id);
        type = findViewById(R.id.tel_o_type);
        ip_no = findViewById(R.id.tel_o_ipno);
        dis_date = findViewById(R.id.tel_o_dis_date);
        p_name = findViewById(R.id.tel_o_name);
        age = findViewById(R.id.tel_o_age);
        city = findViewById(R.id.tel_o_city);
        country = findViewById(R.id.tel_o_country);
        department = findViewById(R.id.tel_o_depart);
        sub = findViewById(R.id.tel_o_sub_dept);
        email = findViewById(R.id.tel_o_email);
        address = findViewById(R.id.tel_o_address);
        gender = findViewById(R.id.tel_o_gender);
        postal = findViewById(R.id.tel_o_zipcode);
        state = findViewById(R.id.tel_o_state);
        mobile = findViewById(R.id.tel_o_phone);
        amount = findViewById(R.id.tel_o_amount);
        complaint = findViewById(R.id.tel_o_complaint);
        submit = findViewById(R.id.tele_o_pay);
        service = RetrofitBuilder.createService(ApiService.class);
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        tokenManager = TokenManager.getInstance(prefs);
        Intent i = getIntent();
        s_pid = i.getStringExtra("p_id");
        s_ipno = i.getStringExtra("ip_no");
        s_type = i.getStringExtra("type");
        s_dis_date = i.getStringExtra("dis_date");
        s_name = i.getStringExtra("p_name");
        s_age = i.getStringExtra("age");
        s_city = i.getStringExtra("city");
        s_country = i.getStringExtra("country");
        s_department = i.getStringExtra("department");
        s_sub = i.getStringExtra("sub");
        s_email = i.getStringExtra("email");
        s_address = i.getStringExtra("address");
        s_gender = i.getStringExtra("gender");
        s_postal = i.getStringExtra("postal");
        s_state = i.getStringExtra("state");
        s_mobile = i.getStringExtra("mobile");
        s_complaint = i.getStringExtra("complaint");
        s_orderid = i.getStringExtra("Orderid");
        s_amount = i.getStringExtra("amount");
        s_currency_type = i.getStringExtra("currency_type");
        // The currency_type extra must be present, since equals is called on it. Only an exact
        // "INR" shows the rupee sign, and any other code, "inr" included, shows a dollar sign. The
        // code itself still goes to Checkout unchanged.
        if (s_currency_type.equals("INR")){
            currency = String.valueOf('\u20B9');
        } else{
            currency = String.valueOf('$');
        }
        p_id.setText(s_pid);
        ip_no.setText(s_ipno);
        type.setText(s_type);
        dis_date.setText(s_dis_date);
        p_name.setText(s_name);
        age.setText(s_age);
        city.setText(s_city);
        country.setText(s_country);
        department.setText(s_department);
        sub.setText(s_sub);
        email.setText(s_email);
        address.setText(s_address);
        gender.setText(s_gender);
        postal.setText(s_postal);
        state.setText(s_state);
        mobile.setText(s_mobile);
        complaint.setText(s_complaint);
        amount.setText(currency+" "+s_amount);
        submit.setText("Pay Here");
        submit.setOnClickListener((View view) -> {
            startPayment();
        });
        // Built once per screen, so every payment attempt here, including retries after an error,
        // carries the same reference. Two screens opened in the same second get the same value.
        currentDateandTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        razorpay_order_id = "TMC-"+currentDateandTime;
    }
    public void startPayment() {

        // A new Checkout is made on each tap, and the key id and logo are set on it before open()
        // is called.
        final Checkout co = new Checkout();
        co.setKeyID("YOUR_RAZORPAY_KEY_ID");
        co.setImage(R.drawable.logo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Maple Clinic Telemedicine");
            options.put("description", razorpay_order_id);
            options.put("image", Connection.IMAGES_URL + "logo/favicon.jpg");
            options.put("theme.color", "#3399cc");
            options.put("currency", s_currency_type);
            // amount in the smallest currency unit
            double total = Double.parseDouble( s_amount);
            // Scales to whole minor units with rounding, so "499.5" becomes 49950.
            total = Math.round(total * 100);
            options.put("amount", total);
            JSONObject preFill = new JSONObject();
            preFill.put("email",  s_email);
            preFill.put("contact",  s_mobile);
            options.put("prefill", preFill);
            JSONObject notes = new JSONObject();
            // The local reference goes both in the description and in the notes object.
            notes.put("soolegal_order_id", razorpay_order_id);
            options.put("notes", notes);
            JSONObject retry = new JSONObject();
            retry.put("enabled",true);
            retry.put("max_count",4);
            options.put("retry",retry);
            co.open(this, options);
        } catch (Exception e) {
            // Any failure while building the options or opening Checkout, such as an unparsable or
            // missing amount, is only logged, and the user sees no message.
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        // Requires a stored login token, since getToken() is dereferenced for the user id and API
        // token. Sends the server order id, the Razorpay payment id and the local reference
        // together.
        call = service.tele_payupdate(tokenManager.getToken().getUid(),tokenManager.getToken().getApi_token(), s_orderid, razorpayPaymentID, razorpay_order_id);
        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                if (response.isSuccessful()) {
                    // Only the statuses "success" and "failed" are handled, and any other status
                    // leaves the user here with no message. A "success" reply waits for a dialog
                    // button before moving on, while "failed" moves on at once.
                    if (response.body().getStatus().equals("success")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(TelemedicineOldPayActivity.this);
                        builder.setMessage("Your Transaction Successfully completed. Your Transaction ID : " + razorpayPaymentID);
                        builder.setCancelable(true);
                        // Both buttons open the same confirmation screen, while cancelling the
                        // dialog with back or an outside tap just closes it and stays here.
                        builder.setNegativeButton("dismiss", (dialog, which) -> {
                            Intent it = new Intent(TelemedicineOldPayActivity.this, TeleConfirmActivity.class);
                            startActivity(it);

                        });
                        builder.setPositiveButton("ok", (dialog, which) -> {
                            Intent it = new Intent(TelemedicineOldPayActivity.this,TeleConfirmActivity.class);
                            startActivity(it);
                        });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                    if (response.body().getStatus().equals("failed")) {
                        Toast.makeText(TelemedicineOldPayActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Intent it = new Intent(TelemedicineOldPayActivity.this, TeleConfirmActivity.class);
                        startActivity(it);

                    }
                }
                // An HTTP error reply also ends on the confirmation screen, after showing the
                // status text.
                if (!response.isSuccessful()) {
                    // error responses carry no parsed body
                    String message = response.body() != null ? response.body().getMessage() : response.message();
                    Toast.makeText(TelemedicineOldPayActivity.this, message, Toast.LENGTH_SHORT).show();
                    Intent it = new Intent(TelemedicineOldPayActivity.this, TeleConfirmActivity.class);
                    startActivity(it);

                }

            }
            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                // The payment went through at Razorpay but the server got no update, so the long
                // toast repeats the payment id for the user to quote.
                Log.w("pay", "onFailure: "+t.getMessage() );
                Toast.makeText(TelemedicineOldPayActivity.this, "Payment not updated, please contact us with your Transaction ID : " + razorpayPaymentID, Toast.LENGTH_LONG).show();
                startActivity(new Intent(TelemedicineOldPayActivity.this, TeleConfirmActivity.class));

            }
        });


    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        // The code argument is not read; only Razorpay's response text is shown. Both buttons just
        // close the dialog, leaving the user here to pay again with the same reference.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(TelemedicineOldPayActivity.this);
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
            // If the dialog cannot be built or shown, the exception text goes into a short toast
            // instead.
            Toast.makeText(this, "Payment error please try again Reason : "+e, Toast.LENGTH_SHORT).show();
        }
    }
}
