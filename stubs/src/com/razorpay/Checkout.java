// Stand-in for Razorpay's Checkout (billing is not rebuilt here): no payment can be made, so every
// checkout answers unpaid through the activity's PaymentResultListener.onPaymentError. Nothing here
// ever answers paid; only a test's own call of onPaymentSuccess takes that path.
package com.razorpay;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Checkout {
    /** The code Razorpay uses for a payment that was not made. */
    public static final int PAYMENT_CANCELED = 0;

    public static void preload(Context context) {
    }

    /**
     * The key is ignored here; Razorpay's checkout needs it.
     */
    public void setKeyID(String keyId) {
    }

    public void setImage(int drawableRes) {
    }

    public void open(Activity activity, JSONObject options) {
        ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED, "Payment not made (unpaid)");
    }
}
