/*
 * Shows one order's details: its id, date, delivery address or pickup note, rounded total and the
 * list of its cart items. newInstance stores the order as a JSON string in the fragment arguments.
 * onCreate turns that string back into an Order, and onCreateView binds the order's fields to the
 * inflated layout. The fragment has to be built through newInstance, because onCreate reads the
 * "order" argument without checking for it.
 */
package com.valnolio.b2c.fragments.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnolio.b2c.R;
import com.valnolio.b2c.adapters.CartItemAdapter;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Order;
import com.pridarix.common.utils.ApplicationUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OrderDetailFragment extends Fragment implements HelperInterface {

    private TextView txtOrderId, txtOrderDate, txtAddress, txtTotal, txtEmpty;
    private RecyclerView recyclerView;

    private Order order;

    private CartItemAdapter cartItemAdapter;

    public OrderDetailFragment() {
    }

    /**
     * Gson turns the order into a string under the key "order", which is the same key onCreate
     * reads back.
     */
    public static Fragment newInstance(Order order) {

        OrderDetailFragment fragment = new OrderDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("order", new Gson().toJson(order));
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String str_order = getArguments().getString("order");
        order = new Gson().fromJson(str_order, Order.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_detail, container, false);

        txtOrderId = (TextView) rootView.findViewById(R.id.txt_order_id);
        txtOrderDate = (TextView) rootView.findViewById(R.id.txt_order_date);
        txtAddress = (TextView) rootView.findViewById(R.id.txt_address);
        txtTotal = (TextView) rootView.findViewById(R.id.txt_total);

        // Each field is written only when its value is non-null, so a missing value leaves the
        // layout's own text in place.
        if (order.getOrderId() != null) {
            txtOrderId.setText("Order Id : " + order.getOrderId());
        }

        if (order.getOrderDate() != null) {
            txtOrderDate.setText(order.getOrderDate());
        }

        // Only the two known delivery modes change the address line. "pick_up" shows a fixed
        // pickup label, "home_delivery" shows the address when one is present, and any other mode
        // or a null mode leaves the line as laid out.
        if (order.getDeliveryMode() != null && order.getDeliveryMode().equals("pick_up")) {
            txtAddress.setText("Customer Pickup");
        } else if (order.getDeliveryMode() != null && order.getDeliveryMode().equals("home_delivery")) {
            if (order.getAddress() != null)
                txtAddress.setText(order.getAddress());
        }

        if (order.getFinalAmount() != null) {
            // The amount is passed through parseDoubleRound and then prefixed with the rupee sign.
            txtTotal.setText("\u20B9 " + ApplicationUtil.parseDoubleRound(order.getFinalAmount()));
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        txtEmpty = (TextView) rootView.findViewById(R.id.txt_empty);

        // The adapter starts with an empty list and is attached to the RecyclerView before the
        // order's items are swapped in.
        cartItemAdapter = new CartItemAdapter(getActivity(), new ArrayList<>());
        cartItemAdapter.setTxtEmpty(txtEmpty);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(cartItemAdapter);

        cartItemAdapter.swap(order.getCartItems());

        return rootView;
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }

}
