/*
 * Takes a phone number, sends it to the backend's Login API and, when the reply says a code went
 * out, stacks the verification screen on top. A tap on the send button runs sendCode, which checks
 * the input and starts SendCodeTask. That task shows a blocking progress dialog, posts the number
 * off the main thread through HttpInvoker and replaces its user with the parsed reply. Back on the
 * main thread it either calls addVerifySignIn with that reply or shows an error toast.
 */
package com.valnolio.b2c.fragments.signin;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valnolio.b2c.R;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.User;
import com.pridarix.common.utils.ApplicationUtil;
import com.pridarix.common.utils.HttpInvoker;
import com.google.gson.Gson;

import java.io.IOException;

public class SignInFragment extends Fragment implements View.OnClickListener {

    private Button btnSendCode;
    private EditText edtPhoneNumber;

    public static Fragment newInstance() {
        return new SignInFragment();
    }

    public SignInFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signin, container, false);
        btnSendCode = (Button) view.findViewById(R.id.btn_send_code);
        btnSendCode.setOnClickListener(this);
        edtPhoneNumber = (EditText) view.findViewById(R.id.edt_phone_number);
        return view;
    }

    @Override
    public void onClick(View v) {
        ApplicationUtil.hideView(getActivity());
        switch (v.getId()) {
            case R.id.btn_send_code:
                sendCode();
                break;
        }
    }

    private void sendCode() {
        String phone = edtPhoneNumber.getText().toString();
        // Only the trimmed length is checked and it must be exactly 10, so " 9876543210 " passes;
        // the untrimmed text is what goes into the request.
        if (phone == null || phone.trim().length() != 10) {
            edtPhoneNumber.setError("Please enter valid phone number");
            edtPhoneNumber.requestFocus();
            return;
        }
        // The request carries only the mobile; the user later handed to VerifySignInFragment is
        // the one parsed from the reply.
        User user = new User();
        user.setMobile(phone);
        new SendCodeTask(user).execute();
    }

    private void addVerifySignIn(User user) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = VerifySignInFragment.newInstance(user);
        // Set before add so the animations apply to this transaction; the last two play when the
        // back stack pops.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // add rather than replace keeps this fragment underneath, so popping the back stack
        // returns to the phone entry with its view still in place.
        fragmentTransaction.add(R.id.frame_sign_in, fragment, "fragment_verify_sign _in");
        fragmentTransaction.addToBackStack("fragment_verify_sign _in");
        fragmentTransaction.commit();
    }

    class SendCodeTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;
        private User user;

        SendCodeTask(User user) {
            this.user = user;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot dismiss it or tap send again
            // while the request runs.
            progressDialog = ProgressDialog.show(getActivity(), "", "Sending code...", true, false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            //build request body here
            Gson gson = new Gson();
            String object = gson.toJson(user);
            Common common_input = new Common();
            common_input.setApiName("Login");
            common_input.setObject(object);
            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                // A null reply and an IOException both end in false, which onPostExecute reports
                // with the same toast.
                if (common != null) {
                    //parse json response object here
                    user = gson.fromJson(common.getResponse(), User.class);
                    // True only means a reply arrived; the status is judged in onPostExecute,
                    // where a null parse result also falls to the error toast.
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
                // Either code_sent status moves on, new or returning user alike; any other or
                // missing status gets the same toast as a network failure.
                if (user != null && user.getStatus() != null && (user.getStatus().equals("code_sent_new_user") || user.getStatus().equals("code_sent_old_user"))) {
                    addVerifySignIn(user);
                } else {
                    Toast.makeText(getActivity(), "Error in sending code", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Error in sending code", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
