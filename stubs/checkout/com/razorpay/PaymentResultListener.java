// Stand-in for the Razorpay checkout SDK's PaymentResultListener (an outside billing service that
// can't be had here): only the two callbacks PaymentActivity implements.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
