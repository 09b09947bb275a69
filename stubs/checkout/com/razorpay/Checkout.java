// Stand-in for the Razorpay checkout SDK (an outside billing service that can't be had here).
// It never takes a payment: open() always answers unpaid, by reporting a payment error to the
// activity (a PaymentResultListener) on the main thread.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public void setImage(int image) {
    }

    public void open(final Activity activity, JSONObject options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultListener) activity).onPaymentError(0, "Payment not completed");
            }
        });
    }
}
