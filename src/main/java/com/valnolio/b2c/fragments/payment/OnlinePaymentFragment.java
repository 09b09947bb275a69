package com.valnolio.b2c.fragments.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnolio.b2c.R;

/**
 * Second payment page. It only tells that the payment is made online; PaymentActivity's pay
 * button starts the checkout.
 */
public class OnlinePaymentFragment extends Fragment {

    public static Fragment newInstance() {
        return new OnlinePaymentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_payment, container, false);
    }
}
