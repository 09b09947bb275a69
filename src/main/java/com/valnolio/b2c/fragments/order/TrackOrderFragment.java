/*
 * Shows an order's summary together with a three-step progress tracker: placed, prepared and
 * dispatched. The order arrives as a JSON string in the arguments set by newInstance and is turned
 * back into an Order in onCreate. For that reason the fragment must be built through newInstance.
 * onCreateView fills the id, date, address and total only where values are present, then sets the
 * tracker from the order state.
 */
package com.valnolio.b2c.fragments.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnolio.b2c.R;
import com.pridarix.common.constants.ParamConstants;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Order;
import com.pridarix.common.utils.ApplicationUtil;
import com.google.gson.Gson;

public class TrackOrderFragment extends Fragment implements HelperInterface {

    private TextView txtOrderId, txtOrderDate, txtAddress, txtTotal;
    /**
     * Each step has a plain marker view and an image. A reached step hides the marker and shows
     * the image, and a pending step does the reverse.
     */
    private View viewPlaced, viewPrepared, viewDispatched;
    private ImageView imgPlaced, imgPrepared, imgDispatched;

    private Order order;

    public TrackOrderFragment() {
    }

    /**
     * Gson stores the order under "order", which is the key onCreate reads back.
     */
    public static Fragment newInstance(Order order) {


        TrackOrderFragment fragment = new TrackOrderFragment();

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
        View rootView = inflater.inflate(R.layout.fragment_track_order, container, false);

        txtOrderId = (TextView) rootView.findViewById(R.id.txt_order_id);
        txtOrderDate = (TextView) rootView.findViewById(R.id.txt_order_date);
        txtAddress = (TextView) rootView.findViewById(R.id.txt_address);
        txtTotal = (TextView) rootView.findViewById(R.id.txt_total);

        viewPlaced = (View) rootView.findViewById(R.id.view_order_placed);
        viewPrepared = (View) rootView.findViewById(R.id.view_order_prepared);
        viewDispatched = (View) rootView.findViewById(R.id.view_order_dispatched);

        imgPlaced = (ImageView) rootView.findViewById(R.id.img_order_placed);
        imgPrepared = (ImageView) rootView.findViewById(R.id.img_order_prepared);
        imgDispatched = (ImageView) rootView.findViewById(R.id.img_order_dispatched);

        // Every text field is set only for a non-null value; otherwise it keeps the layout's
        // default text.
        if (order.getOrderId() != null) {
            txtOrderId.setText("Order Id : " + order.getOrderId());
        }

        if (order.getOrderDate() != null) {
            txtOrderDate.setText(order.getOrderDate());
        }

        // "pick_up" shows a fixed pickup label, and "home_delivery" shows the address if one is
        // present. Any other mode, or a null mode, leaves the line unchanged.
        if (order.getDeliveryMode() != null && order.getDeliveryMode().equals("pick_up")) {
            txtAddress.setText("Customer Pickup");
        } else if (order.getDeliveryMode() != null && order.getDeliveryMode().equals("home_delivery")) {
            if (order.getAddress() != null)
                txtAddress.setText(order.getAddress());
        }

        if (order.getFinalAmount() != null) {
            txtTotal.setText("\u20B9 " + ApplicationUtil.parseDoubleRound(order.getFinalAmount()));
        }

        // The state fills the tracker step by step: placed or accepted marks only the first step,
        // packed marks the first two, and dispatched marks all three. For example, a packed order
        // shows the placed and prepared images while the dispatched step still shows its marker. A
        // null or unrecognised state leaves the visibilities the layout declares.
        if (order.getOrderState() != null) {

            if (order.getOrderState().equals(ParamConstants.ORDER_STATE_PLACED) || order.getOrderState().equals(ParamConstants.ORDER_STATE_ACCEPTED)) {
                viewPlaced.setVisibility(View.INVISIBLE);
                imgPlaced.setVisibility(View.VISIBLE);
                viewPrepared.setVisibility(View.VISIBLE);
                imgPrepared.setVisibility(View.INVISIBLE);
                viewDispatched.setVisibility(View.VISIBLE);
                imgDispatched.setVisibility(View.INVISIBLE);
            } else if (order.getOrderState().equals(ParamConstants.ORDER_STATE_PACKED)) {
                viewPlaced.setVisibility(View.INVISIBLE);
                imgPlaced.setVisibility(View.VISIBLE);
                viewPrepared.setVisibility(View.INVISIBLE);
                imgPrepared.setVisibility(View.VISIBLE);
                viewDispatched.setVisibility(View.VISIBLE);
                imgDispatched.setVisibility(View.INVISIBLE);
            } else if (order.getOrderState().equals(ParamConstants.ORDER_STATE_DISPATCHED)) {
                viewPlaced.setVisibility(View.INVISIBLE);
                imgPlaced.setVisibility(View.VISIBLE);
                viewPrepared.setVisibility(View.INVISIBLE);
                imgPrepared.setVisibility(View.VISIBLE);
                viewDispatched.setVisibility(View.INVISIBLE);
                imgDispatched.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }

}
