/*
 * Form that creates a new saved address, or edits one passed in, and sends it to the server.
 * newInstance stores the address as JSON in the fragment arguments and onCreate parses it back.
 * onCreateView fills the fields from that address, or for a new one shows the current location
 * text from the shared ApplicationHelper. Saving checks both text fields, builds or updates the
 * address object and runs SaveAddressTask, which posts it under the "SaveAddress" API name. On
 * success it reloads the host activity's list fragment found by the tag "fragment_saved_address"
 * and goes back.
 */
package com.valnolio.b2c.fragments.address;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.AddressActivity;
import com.valnolio.b2c.ChooseAddressActivity;
import com.valnolio.b2c.R;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Address;
import com.pridarix.common.models.Common;
import com.pridarix.common.utils.ApplicationUtil;
import com.pridarix.common.utils.HttpInvoker;
import com.google.gson.Gson;

import java.io.IOException;

public class AddAddressFragment extends Fragment implements View.OnClickListener, HelperInterface {
    private EditText edtAddress1, edtAddress2;
    private TextView txtCurrentAddress;
    private RadioButton rdbHome, rdbOffice, rdbOther;
    private Button btnSave;
    /**
     * Null means a new address is being created; otherwise it is the address being edited, and
     * updateAddress changes it in place.
     */
    private Address address;

    /**
     * A null address is stored as an empty string, which onCreate reads as "create new". Going
     * through JSON lets the object survive in a Bundle.
     */
    public static Fragment newInstance(Address address) {
        AddAddressFragment fragment = new AddAddressFragment();
        Bundle args = new Bundle();
        if (address != null) {
            args.putString("address", new Gson().toJson(address));
        } else {
            args.putString("address", "");
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String str_address = getArguments().getString("address");
        // A missing or blank argument leaves address null, so saving will build a new Address.
        if (str_address != null && str_address.trim().length() > 0) {
            address = new Gson().fromJson(str_address, Address.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_address, container, false);

        edtAddress1 = (EditText) rootView.findViewById(R.id.edt_address1);
        edtAddress2 = (EditText) rootView.findViewById(R.id.edt_address2);
        txtCurrentAddress = (TextView) rootView.findViewById(R.id.txt_current_address);

        rdbHome = (RadioButton) rootView.findViewById(R.id.rdb_home);
        rdbOffice = (RadioButton) rootView.findViewById(R.id.rdb_office);
        rdbOther = (RadioButton) rootView.findViewById(R.id.rdb_other);

        btnSave = (Button) rootView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);

        if (address != null) {
            if (address.getAddress() != null) {
                edtAddress1.setText(address.getAddress());
            }
            if (address.getLandmark() != null) {
                edtAddress2.setText(address.getLandmark());
            }
            if (address.getCurrentAddress() != null) {
                txtCurrentAddress.setText(address.getCurrentAddress());
            }
            // The type codes H, O and T map to the three radio buttons. Any other code leaves all
            // three unchecked.
            if (address.getIsDefault() != null) {
                if (address.getIsDefault().equals("H")) {
                    rdbHome.setChecked(true);
                } else if (address.getIsDefault().equals("O")) {
                    rdbOffice.setChecked(true);
                } else if (address.getIsDefault().equals("T")) {
                    rdbOther.setChecked(true);
                }
            }
        } else {
            // A new address has no text of its own yet, so the app's current-location text is
            // shown instead.
            txtCurrentAddress.setText(getHelper().getAppDetails().getCurrentAddress());
        }

        return rootView;
    }

    private void updateAddress() {
        String str_address1 = edtAddress1.getText().toString();
        String str_address2 = edtAddress2.getText().toString();
        // Stays empty if no radio button is checked, and that empty code is what gets saved.
        String addressType = "";
        if (rdbHome.isChecked()) {
            addressType = "H";
        } else if (rdbOffice.isChecked()) {
            addressType = "O";
        } else if (rdbOther.isChecked()) {
            addressType = "T";
        }
        // The first field is checked before the second, so when both are empty only the first
        // shows an error and takes focus.
        if (!TextUtils.isEmpty(str_address1)) {
            if (!TextUtils.isEmpty(str_address2)) {
                // Only a new address gets the user id and the current location, each location
                // field only when present. An edited address keeps its ids and its own location.
                if (address == null) {
                    address = new Address();
                    address.setUserId(getHelper().getUser().getUserId());
                    if (getHelper().getAppDetails().getCurrentAddress() != null) {
                        address.setCurrentAddress(getHelper().getAppDetails().getCurrentAddress());
                    }
                    if (getHelper().getAppDetails().getLatitude() != null) {
                        address.setLatitude(getHelper().getAppDetails().getLatitude());
                    }
                    if (getHelper().getAppDetails().getLongitude() != null) {
                        address.setLongitude(getHelper().getAppDetails().getLongitude());
                    }
                }
                address.setAddress(str_address1);
                address.setLandmark(str_address2);
                address.setIsDefault(addressType);
                // The task reads the address field in the background, so it must be fully set up
                // before execute.
                new SaveAddressTask().execute();
            } else {
                edtAddress2.setError("Please enter valid address");
                edtAddress2.requestFocus();
            }
        } else {
            edtAddress1.setError("Please enter valid address");
            edtAddress1.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        ApplicationUtil.hideView(getActivity());
        switch (v.getId()) {
            case R.id.btn_save:
                updateAddress();
                break;
        }
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }

    /**
     * Sends the address and blocks the screen with a progress dialog until the server replies.
     */
    class SaveAddressTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot dismiss it. It is only closed
            // in onPostExecute.
            progressDialog = ProgressDialog.show(getActivity(), "", "Updating address...", true, false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();
            // The whole object is sent, so an edited address keeps its existing ids and location
            // in the request.
            String object = gson.toJson(address);
            Common common_input = new Common();
            common_input.setApiName("SaveAddress");
            common_input.setObject(object);

            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                if (common != null) {
                    // Only the exact text "success" counts. Any other response, or an IOException,
                    // returns false and leads to the error toast.
                    if (common.getResponse().equals("success")) {
                        return true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Nothing is shown once the fragment is detached: its window is gone with the activity.
            if (getActivity() == null)
                return;
            // Dismissed before branching so it closes on both success and failure.
            progressDialog.cancel();
            if (success) {
                // Both hosts use the same tag, and the host type decides which list class the
                // fragment is cast to. The list is reloaded first, then the host's onBack leaves
                // this form.
                if (getActivity() instanceof AddressActivity) {
                    ((SavedAddressFragment) getActivity().getSupportFragmentManager().findFragmentByTag("fragment_saved_address")).updateAddressList();
                    ((AddressActivity) getActivity()).onBack();
                } else if (getActivity() instanceof ChooseAddressActivity) {
                    ((AddressListFragment) getActivity().getSupportFragmentManager().findFragmentByTag("fragment_saved_address")).updateAddressList();
                    ((ChooseAddressActivity) getActivity()).onBack();
                }
            } else {
                Toast.makeText(getActivity(), "Error in updating address", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
