// Stand-in for Razorpay's PaymentResultListener (billing is not rebuilt here): the activity that
// opens a Checkout hears the outcome through it.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
