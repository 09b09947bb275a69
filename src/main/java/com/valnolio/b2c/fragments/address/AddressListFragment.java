/*
 * Lets the user pick one of their saved addresses for delivery, or choose pick-up, before going on
 * to payment. GetAddressTask loads the addresses with the "GetSavedAddress" request and shows them
 * through ChooseAddressAdapter, which also gets the empty-state label and the pick-up checkbox.
 * The getAddressTask field stops a second load from starting while one is running and is cleared
 * when it finishes. The deliver button writes the chosen mode and address into the shared order
 * held by ApplicationHelper, starts PaymentActivity and finishes the current activity.
 */
package com.valnolio.b2c.fragments.address;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.PaymentActivity;
import com.valnolio.b2c.R;
import com.valnolio.b2c.adapters.ChooseAddressAdapter;
import com.valnolio.b2c.helper.ActivityHelper;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Address;
import com.pridarix.common.models.Common;
import com.pridarix.common.utils.HttpInvoker;
import com.pridarix.common.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddressListFragment extends Fragment implements HelperInterface, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChooseAddressAdapter chooseAddressAdapter;
    private TextView txtEmpty, txtRestaurantAddress;
    private CheckBox chkPickUp;
    private Button btnDeliverHere;
    /**
     * Non-null only while a load is running. getAddressList checks it to avoid starting a second
     * task.
     */
    private AddressListFragment.GetAddressTask getAddressTask = null;

    public static Fragment newInstance() {
        return new AddressListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_address_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtEmpty = (TextView) rootView.findViewById(R.id.txt_empty);
        txtRestaurantAddress = (TextView) rootView.findViewById(R.id.txt_restaurant_address);
        chkPickUp = (CheckBox) rootView.findViewById(R.id.chk_will_pickup);
        btnDeliverHere = (Button) rootView.findViewById(R.id.btn_deliver_here);
        btnDeliverHere.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_accent);

        // Starts with no rows, and the first load fills it through swap.
        chooseAddressAdapter = new ChooseAddressAdapter(getActivity(), new ArrayList<Address>());
        chooseAddressAdapter.setTxtEmpty(txtEmpty);
        chooseAddressAdapter.setChkPickUp(chkPickUp);
        recyclerView.setAdapter(chooseAddressAdapter);

        // The restaurant's address is shown for pick-up, but only when one is present.
        if (getHelper().getRestaurant().getAddress() != null) {
            txtRestaurantAddress.setText(getHelper().getRestaurant().getAddress());
        }

        // Clicking pick-up calls deselectAddress whether the box becomes checked or unchecked.
        chkPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAddressAdapter.deselectAddress();
            }
        });

        // Loads the list as soon as the view exists, and shows the spinner through
        // updateAddressList.
        updateAddressList();
        return rootView;
    }

    /**
     * A swipe already shows the layout's own spinner, so this goes straight to the load.
     */
    @Override
    public void onRefresh() {
        getAddressList();
    }

    /**
     * Posted to the layout's message queue, so setRefreshing runs on the main thread after the
     * current work. This lets the spinner appear when called from onCreateView or from the
     * add-address screen.
     */
    public void updateAddressList() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getAddressList();
            }
        });
    }

    /**
     * A call made while a load is running is ignored. With no connection the spinner stops and the
     * user sees no message.
     */
    private void getAddressList() {
        if (getAddressTask == null) {
            if (NetworkUtil.checkNetworkConnection(getActivity())) {
                getAddressTask = new GetAddressTask();
                getAddressTask.execute();
            } else {
                refreshLayout.setRefreshing(false);
                Log.d("devuser", "no data connection");
            }
        }
    }

    class GetAddressTask extends AsyncTask<Void, Void, Boolean> {
        private List<Address> addresses;

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();
            // The current user is sent as JSON so the server can return that user's addresses.
            String object = gson.toJson(getHelper().getUser());
            Common common_input = new Common();
            common_input.setApiName("GetSavedAddress");
            common_input.setObject(object);

            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                // Any non-null reply counts as success, and its response text is parsed as a JSON
                // array of addresses. A text that is not one counts as a failure.
                if (common != null) {
                    Type type = new TypeToken<List<Address>>() {
                    }.getType();
                    addresses = gson.fromJson(common.getResponse(), type);
                    return true;
                }
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The spinner is stopped and the guard cleared on every outcome, so a later refresh
            // can run.
            refreshLayout.setRefreshing(false);
            getAddressTask = null;
            if (success) {
                // A response that parses to null keeps the rows already shown and only logs.
                if (addresses != null) {
                    chooseAddressAdapter.swap(addresses);
                } else {
                    Log.d("devuser", "Error in loading address");
                }
            } else {
                Log.d("devuser", "Error in loading address");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_deliver_here:
                selectDeliveryOption();
                break;
        }
    }

    /**
     * A selected address takes precedence over the pick-up checkbox. With neither, the user is
     * asked to choose.
     */
    private void selectDeliveryOption() {
        Address address = chooseAddressAdapter.getSelectedAddress();
        if (address != null) {
            // An address that ActivityHelper reports as not serviceable is refused with a toast,
            // and the order is left unchanged.
            if (ActivityHelper.isAddressServiceable(address)) {
                getHelper().getOrder().setDeliveryMode("home_delivery");
                getHelper().getOrder().setAddressId(address.getAddressId());

                // "HOME - " is the default for code H, a null code or any unknown code. Only O and
                // T change the label.
                String address_source = "HOME - ";
                if (address.getIsDefault() != null) {
                    if (address.getIsDefault().equals("O")) {
                        address_source = "OFFICE - ";
                    } else if (address.getIsDefault().equals("T")) {
                        address_source = "OTHER - ";
                    }
                }

                // For example, code O with parts A, B and C gives "OFFICE - A, B, C". A null part
                // shows as the text "null" through string concatenation.
                getHelper().getOrder().setAddress(address_source + address.getAddress() + ", " + address.getLandmark()
                                                     + ", " + address.getCurrentAddress());
                startActivity(new Intent(getActivity(), PaymentActivity.class));
                // The current activity is finished so Back from payment does not return to this
                // chooser.
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), "Selected address is not serviceable", Toast.LENGTH_SHORT).show();
            }
        } else if (chkPickUp.isChecked()) {
            // Pick-up clears any address id and text left on the shared order from an earlier
            // choice.
            getHelper().getOrder().setDeliveryMode("pick_up");
            getHelper().getOrder().setAddressId(null);
            getHelper().getOrder().setAddress(null);
            startActivity(new Intent(getActivity(), PaymentActivity.class));
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), "Please select delivery option", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }
}
