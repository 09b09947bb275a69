/*
 * Shows the user's saved addresses in a pull-to-refresh list, using AddressAdapter and no
 * selection. GetAddressTask fetches them with the "GetSavedAddress" request, sending the current
 * user as JSON, and parses the reply as a JSON array. The getAddressTask field stops a second load
 * from starting while one is running and is cleared when it finishes. updateAddressList is public
 * so the add-address form can reload this list, with the spinner shown, after a save.
 */
package com.valnolio.b2c.fragments.address;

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
import android.widget.TextView;

import com.valnolio.b2c.R;
import com.valnolio.b2c.adapters.AddressAdapter;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Address;
import com.pridarix.common.models.Common;
import com.pridarix.common.utils.HttpInvoker;
import com.pridarix.common.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SavedAddressFragment extends Fragment implements HelperInterface, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AddressAdapter addressAdapter;
    private TextView txtEmpty;
    /**
     * Non-null only while a load is running. getAddressList checks it to skip overlapping
     * requests.
     */
    private GetAddressTask getAddressTask = null;

    public static Fragment newInstance() {
        return new SavedAddressFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_saved_address, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtEmpty = (TextView) rootView.findViewById(R.id.txt_empty);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(this);
        // The spinner cycles through these colours in order, so listing them twice repeats the
        // cycle.
        refreshLayout.setColorSchemeResources(R.color.color_primary, R.color.color_dark_red, R.color.color_primary,
                R.color.color_dark_red);

        // Starts empty, and the first load fills it through swap, which also handles the
        // empty-state label.
        addressAdapter = new AddressAdapter(getActivity(), new ArrayList<Address>());
        addressAdapter.setTxtEmpty(txtEmpty);
        recyclerView.setAdapter(addressAdapter);

        // Loads the list as soon as the view exists.
        updateAddressList();
        return rootView;
    }

    @Override
    public void onRefresh() {
        getAddressList();
    }

    /**
     * Posted so the spinner is set on the main thread after the layout is ready, including when
     * another fragment calls this.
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
     * failure is only logged.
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

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }

    class GetAddressTask extends AsyncTask<Void, Void, Boolean> {
        private List<Address> addresses;

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();
            String object = gson.toJson(getHelper().getUser());
            Common common_input = new Common();
            common_input.setObject(object);
            common_input.setApiName("GetSavedAddress");
            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                // Any non-null reply counts as success, and its response text is parsed as a list
                // of addresses.
                if (common != null) {
                    Type type = new TypeToken<List<Address>>() {
                    }.getType();
                    addresses = gson.fromJson(common.getResponse(), type);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The spinner is stopped and the guard cleared on every outcome, so a later refresh
            // can start.
            refreshLayout.setRefreshing(false);
            getAddressTask = null;
            if (success) {
                // A reply that parses to null keeps the addresses already shown.
                if (addresses != null) {
                    addressAdapter.swap(addresses);
                } else {
                    Log.d("devuser", "Error in loading address");
                }
            } else {
                Log.d("devuser", "Error in loading address");
            }
        }
    }
}
