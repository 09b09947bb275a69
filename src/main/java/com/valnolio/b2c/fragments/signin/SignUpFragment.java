/*
 * Finishes sign-up for the user handed over as JSON: it shows that user's phone, gathers name,
 * email and an optional referral code, and sends them to the UpdateUser API. updateUser validates
 * the form and starts UpdateUserTask, which posts the fragment's user off the main thread and
 * keeps the parsed reply in its own field. On a user_updated status the reply is saved as the
 * logged-in user and copied into any pending order on ApplicationHelper. The screen named by the
 * activity's option extra is then opened, the Firebase token is registered, and the hosting
 * activity finishes.
 */
package com.valnolio.b2c.fragments.signin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.AddressActivity;
import com.valnolio.b2c.ChooseAddressActivity;
import com.valnolio.b2c.MyCreditsActivity;
import com.valnolio.b2c.OrdersActivity;
import com.valnolio.b2c.ProfileActivity;
import com.valnolio.b2c.R;
import com.valnolio.b2c.ReferAndEarnActivity;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.User;
import com.pridarix.common.utils.ApplicationUtil;
import com.pridarix.common.utils.HttpInvoker;
import com.pridarix.common.utils.PreferenceUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.IOException;

public class SignUpFragment extends Fragment implements View.OnClickListener, HelperInterface {

    private TextView txtPhoneNumber;
    private Button btnFinish;
    private EditText edtCode;
    private CheckBox chkReferral;
    private EditText edtName;
    private EditText edtEmail;
    private User user;

    /**
     * The user travels as a Gson JSON string in the arguments bundle, which the framework restores
     * when it recreates the fragment, so onCreate can rebuild it from there.
     */
    public static Fragment newInstance(User user) {
        SignUpFragment signUpFragment = new SignUpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user", new Gson().toJson(user));
        signUpFragment.setArguments(bundle);
        return signUpFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires arguments set by newInstance; created any other way, getArguments returns null
        // and this line throws.
        String str_user = getArguments().getString("user");
        user = new Gson().fromJson(str_user, User.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        btnFinish = (Button) view.findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(this);
        edtName = (EditText) view.findViewById(R.id.edt_name);
        edtEmail = (EditText) view.findViewById(R.id.edt_email);
        edtCode = (EditText) view.findViewById(R.id.edt_code);
        txtPhoneNumber = (TextView) view.findViewById(R.id.txt_phone_number);
        chkReferral = (CheckBox) view.findViewById(R.id.chk_referral);
        chkReferral.setOnClickListener(this);
        if (user.getMobile() != null && user.getMobile().trim().length() > 0) {
            // A stored mobile of 9876543210 displays as +91-9876543210; an empty or blank one
            // leaves the layout's own text.
            txtPhoneNumber.setText("+91-" + user.getMobile());
        }
        // The referral box is offered only when referStatus is "unused", in any letter case;
        // INVISIBLE keeps its space in the layout.
        if (user.getReferStatus() != null && user.getReferStatus().equalsIgnoreCase("unused")) {
            chkReferral.setVisibility(View.VISIBLE);
        } else {
            chkReferral.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        ApplicationUtil.hideView(getActivity());
        switch (v.getId()) {
            case R.id.chk_referral:
                // The click arrives after the box has toggled, so isChecked is the new state; GONE
                // also drops the code field's space.
                if (chkReferral.isChecked()) {
                    edtCode.setVisibility(View.VISIBLE);
                } else {
                    edtCode.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_finish:
                updateUser();
                break;
        }
    }

    private void updateUser() {
        String name = edtName.getText().toString();
        String email = edtEmail.getText().toString();
        // isEmpty does not trim, so a name made only of spaces passes this check.
        if (TextUtils.isEmpty(name)) {
            edtName.setError("Please enter valid name");
            edtName.requestFocus();
            return;
        }
        // Email must be non-empty and match Android's built-in EMAIL_ADDRESS pattern.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edtEmail.setError("Please enter valid email");
            edtEmail.requestFocus();
            return;
        }
        // Name and email are written before the referral check, so a return for a missing code
        // keeps them on the user until the next tap overwrites them.
        user.setUserName(name);
        user.setEmail(email);
        if (chkReferral.isChecked()) {
            String code = edtCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                edtCode.setError("Please enter referral code");
                edtCode.requestFocus();
                return;
            }
            user.setReferredBy(code);
            new UpdateUserTask().execute();
        } else {
            // Clearing referredBy stops a code from an earlier checked attempt being sent once the
            // box is unchecked.
            user.setReferredBy(null);
            new UpdateUserTask().execute();
        }
    }

    @Override
    public ApplicationHelper getHelper() {
        // The helper comes from ApplicationHelper.getInstance(), the same call
        // sendRegistrationToServer makes; onPostExecute reads the pending order and current user
        // from it.
        return ApplicationHelper.getInstance();
    }

    //Update user task
    class UpdateUserTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;
        // The reply; the fragment's user stays as sent, for another attempt.
        private User user;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", "Updating user...", true, false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            //build request body here
            Gson gson = new Gson();
            // The outer field is named explicitly because the task's own user field shadows it;
            // the request sends the form data, not the reply.
            String object = gson.toJson(SignUpFragment.this.user);
            Common common_input = new Common();
            common_input.setApiName("UpdateUser");
            common_input.setObject(object);
            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                // Only a non-null reply counts as success here; its status is checked later in
                // onPostExecute.
                if (common != null) {
                    //parse json response object here
                    user = gson.fromJson(common.getResponse(), User.class);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Nothing is shown once the fragment is detached: its window is gone with the activity.
            if (getActivity() == null)
                return;
            progressDialog.cancel();
            if (result) {
                // Only the exact status user_updated logs the user in; anything else, or a null
                // reply, shows the error toast and leaves the form for another try.
                if(user != null && user.getStatus() != null && user.getStatus().equals("user_updated")){
                    // The reply, not the form data, becomes the saved user.
                    PreferenceUtil.setLogin(true);
                    PreferenceUtil.setUser(user);
                    // A pending order, when one exists, takes its customer fields from the
                    // helper's user rather than straight from the reply.
                    if (getHelper().getOrder() != null) {
                        getHelper().getOrder().setUserId(getHelper().getUser().getUserId());
                        getHelper().getOrder().setCustomerName(getHelper().getUser().getUserName());
                        getHelper().getOrder().setCustomerPhone(getHelper().getUser().getMobile());
                        getHelper().getOrder().setCustomerEmail(getHelper().getUser().getEmail());
                        getHelper().getOrder().setUserOrderStatus(getHelper().getUser().getUserOrderStatus());
                        getHelper().getOrder().setReferStatus(getHelper().getUser().getReferStatus());
                    }
                    // The option extra on the launching intent picks the next screen; a missing,
                    // blank or unmatched value opens nothing and the activity just finishes.
                    String option = getActivity().getIntent().getStringExtra("option");
                    if (option != null && option.trim().length() > 0) {
                        if (option.equals("checkout")) {
                            startActivity(new Intent(getActivity(), ChooseAddressActivity.class));
                        } else if(option.equals("address")) {
                            startActivity(new Intent(getActivity(), AddressActivity.class));
                        }  else if(option.equals("profile")) {
                            startActivity(new Intent(getActivity(), ProfileActivity.class));
                        } else if(option.equals("orders")) {
                            startActivity(new Intent(getActivity(), OrdersActivity.class));
                        } else if(option.equals("rne")) {
                            startActivity(new Intent(getActivity(), ReferAndEarnActivity.class));
                        } else if(option.equals("my_credits")) {
                            startActivity(new Intent(getActivity(), MyCreditsActivity.class));
                        }
                    }
                    // getToken can return null before Firebase has issued a token, so registration
                    // is skipped in that case.
                    String token = FirebaseInstanceId.getInstance().getToken();
                    if(token != null && token.trim().length() > 0) {
                        sendRegistrationToServer(token);
                    }
                    // finish runs after startActivity, so the chosen screen replaces this sign-in
                    // flow instead of sitting on top of it.
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "Error in updating user", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Error in updating user", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the token in the background without waiting for or reading the reply; an IOException
     * is only printed, and nothing is sent if the helper has no user.
     */
    private void sendRegistrationToServer(final String token) {
        Log.d("jdoe", "Refreshed sending token to server");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Common common = new Common();
                common.setApiName("RegisterGcmId");
                User user = ApplicationHelper.getInstance().getUser();
                if (user != null) {
                    HttpInvoker httpInvoker = new HttpInvoker();
                    Gson gson = new Gson();
                    // A fresh User carries just the id, email and token, so the request sends no
                    // other profile fields.
                    User new_user = new User();
                    new_user.setUserId(user.getUserId());
                    new_user.setEmail(user.getEmail());
                    new_user.setGcmRegistrationId(token);
                    // The helper's in-memory user also keeps the token, separate from the object
                    // that is sent.
                    user.setGcmRegistrationId(token);
                    String str_user = gson.toJson(new_user);
                    common.setObject(str_user);
                    try {
                        httpInvoker.loadFromNetwork(common);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        }.execute();
    }
}
