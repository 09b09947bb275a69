/*
 * Shows the pay-on-delivery choices as three radio buttons inflated from fragment_cod. The buttons
 * are kept in public static fields. Those fields are null until onCreateView first runs. After
 * that they point at the views of the most recently created instance, and any other code can read
 * them through the class.
 */
package com.valnolio.b2c.fragments.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valnolio.b2c.R;

public class CODFragment extends Fragment implements View.OnClickListener{

    public static RadioButton rdbCOD;
    public static RadioButton rdbSodexo;
    public static RadioButton rdbPaytm;
    private RadioGroup rdgOnDelivery;

    public static Fragment newInstance() {
        return new CODFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_cod, container, false);

        rdbCOD=(RadioButton)view.findViewById(R.id.rdb_cod);
        rdbSodexo=(RadioButton)view.findViewById(R.id.rdb_sodexo);
        rdbPaytm=(RadioButton)view.findViewById(R.id.rdb_paytm);

        return view;
    }

    @Override
    public void onClick(View v) {
        int i=v.getId();
    }
}
