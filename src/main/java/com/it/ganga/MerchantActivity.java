/*
 * Shows the merchant screen by inflating its layout when the activity is created, and declares a
 * Razorpay Checkout field.
 */
package com.it.ganga;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.razorpay.Checkout;

public class MerchantActivity extends AppCompatActivity {
    Checkout checkout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant);
    }
}
