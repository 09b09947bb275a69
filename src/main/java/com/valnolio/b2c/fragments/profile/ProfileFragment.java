/*
 * Shows the signed-in user's profile, credit balance and an optional referral code entry.
 * onCreateView binds the views, fills them through updateView from the user held by
 * ApplicationHelper, and starts GetMyCreditTask to fetch the balance. Applying a referral code
 * writes it onto that shared user and sends the whole object through UpdateUserTask. A reply that
 * marks the code as used is stored in preferences, and the view is rebuilt. updateView is public
 * and is also called from the edit screen after a profile save.
 */
package com.valnolio.b2c.fragments.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.R;
import com.valnolio.b2c.ReferAndEarnActivity;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.Credits;
import com.pridarix.common.models.User;
import com.pridarix.common.utils.HttpInvoker;
import com.pridarix.common.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ProfileFragment extends Fragment implements HelperInterface, View.OnClickListener {

    private TextView txtUserName;
    private TextView txtGender;
    private TextView txtDOB;
    private TextView txtHomeState;
    private TextView txtMail;
    private TextView txtMobile;
    private TextView txtCreditPoints;
    private ImageView imgUser;
    private ImageView imgShare;
    private ImageView imgCredit;
    private Button btnApply;
    private EditText edtCode;
    private CheckBox chkReferral;
    private LinearLayout layoutReferral;

    public static Fragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        txtUserName = (TextView) view.findViewById(R.id.txt_user_name);
        txtGender = (TextView) view.findViewById(R.id.txt_gender);
        txtDOB = (TextView) view.findViewById(R.id.txt_dob);
        txtHomeState = (TextView) view.findViewById(R.id.txt_home_state);
        txtMail = (TextView) view.findViewById(R.id.txt_email);
        txtMobile = (TextView) view.findViewById(R.id.txt_mobile);
        txtCreditPoints = (TextView) view.findViewById(R.id.txt_credit_points);
        imgUser = (ImageView) view.findViewById(R.id.img_user);
        imgShare = (ImageView) view.findViewById(R.id.img_share);
        imgShare.setOnClickListener(this);
        imgCredit = (ImageView) view.findViewById(R.id.img_credits);
        imgCredit.setOnClickListener(this);
        btnApply = (Button) view.findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);

        chkReferral = (CheckBox) view.findViewById(R.id.chk_referral);
        chkReferral.setOnClickListener(this);

        edtCode = (EditText) view.findViewById(R.id.edt_code);
        layoutReferral = (LinearLayout) view.findViewById(R.id.layout_referral);

        updateView();

        new GetMyCreditTask().execute();

        return view;
    }

    /**
     * Each call first hides the referral entry, unticks its box and clears the code, so the entry
     * starts empty after an apply or an edit. Nothing changes when the helper has no user.
     */
    public void updateView() {
        if (getHelper().getUser() != null) {
            User user = getHelper().getUser();

            layoutReferral.setVisibility(View.INVISIBLE);
            chkReferral.setChecked(false);
            edtCode.setText("");

            // The referral box shows only while the stored refer status is unused, in any letter
            // case; a null status hides it.
            if (user.getReferStatus() != null && user.getReferStatus().equalsIgnoreCase("unused")) {
                chkReferral.setVisibility(View.VISIBLE);
            } else {
                chkReferral.setVisibility(View.INVISIBLE);
            }

            if (user.getUserName() != null)
                txtUserName.setText(user.getUserName());
            // M and F map to words; any other code leaves whatever text the view already had.
            if (user.getGender() != null) {
                if (user.getGender().equals("M")) {
                    txtGender.setText("Male");
                } else if (user.getGender().equals("F")) {
                    txtGender.setText("Female");
                }
            }
            // The date is shown only when it contains a slash, as in the day/month/year form
            // written by the edit screen's picker.
            if (user.getDob() != null && user.getDob().contains("/")) {
                txtDOB.setText(user.getDob());

                // The parts at positions 2, 1 and 0 are passed as year, month and day, e.g. 5/3/Y
                // gives getAge(Y, 3, 5). Each part must be a plain integer, since parseInt throws
                // NumberFormatException otherwise.
                String date[] = user.getDob().split("/");
                if (date.length == 3)
                    getAge(Integer.parseInt(date[2]), Integer.parseInt(date[1]), Integer.parseInt(date[0]));
            }
            if (user.getJobProfile() != null)
                txtHomeState.setText(user.getJobProfile());
            if (user.getEmail() != null)
                txtMail.setText(user.getEmail());
            if (user.getMobile() != null)
                txtMobile.setText(user.getMobile());

            if (user.getPhoto() != null && user.getPhoto().trim().length() > 0) {
                Picasso.with(getActivity()).load(user.getPhoto()).placeholder(R.drawable.img_default_user).into(imgUser);
            }
        }
    }

    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }

    /**
     * Counts whole years between the given date and today. It takes the year difference, subtracts
     * one when today's month and day fall before the given ones, and turns a negative result into
     * 0. The month goes to Calendar.set unchanged, so it is read as a zero-based Calendar month.
     */
    public int getAge(int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, age;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Today's fields are read before set overwrites the calendar, and the same object then
        // supplies the given date's fields.
        cal.set(_year, _month, _day);
        age = y - cal.get(Calendar.YEAR);
        // E.g. a year difference of 30 with today's month before the given month gives 29; the
        // same month with an earlier day also gives 29.
        if ((m < cal.get(Calendar.MONTH)) || ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
            --age;
        }
        // A date in the future gives a negative count, which is clamped to 0.
        if (age < 0)
            age = 0;
        return age;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_credits:
                startActivity(new Intent(getActivity(), ReferAndEarnActivity.class));
                break;
            case R.id.img_share:
                shareApplication();
                break;
            case R.id.btn_apply:
                updateUser();
                break;
            // Ticking shows the code entry; unticking removes it from the layout.
            case R.id.chk_referral:
                if (chkReferral.isChecked()) {
                    layoutReferral.setVisibility(View.VISIBLE);
                } else {
                    layoutReferral.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void shareApplication() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The text carries the store listing address built from this app's package name. Any
            // exception while building the message or starting the chooser is only printed.
            String shareBody = "\nLet me recommend you this application\n\n";
            shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "\n\n";
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Valnolio");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Choose One"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing happens unless the referral box is ticked. A non-empty code is written straight onto
     * the shared helper user before the task sends that object, so the code stays on that user
     * even if the request fails.
     */
    private void updateUser() {

        if (chkReferral.isChecked()) {

            String code = edtCode.getText().toString();

            if (!TextUtils.isEmpty(code)) {
                getHelper().getUser().setReferredBy(code);
                new UpdateUserTask().execute();
            } else {
                edtCode.setError("Please enter referral code");
                edtCode.requestFocus();
            }
        }
    }

    /**
     * Unlike the edit screen's task, this one sends the entire helper user, including its new
     * referredBy value.
     */
    class UpdateUserTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        private User user;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", "Updating user...", true, false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();
            String object = gson.toJson(getHelper().getUser());

            Common common_input = new Common();
            common_input.setApiName("UpdateUser");
            common_input.setObject(object);

            HttpInvoker httpInvoker = new HttpInvoker();

            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                // Any non-null reply is parsed into user and counts as a completed call; whether
                // the code was accepted is decided in onPostExecute. An IOException or a null
                // reply gives false.
                if (common != null) {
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
                // Success needs both the status user_updated and a refer status other than unused.
                // An updated user whose code still reads unused is reported as an invalid referral
                // code.
                if (user != null && user.getStatus() != null  && user.getStatus().equals("user_updated")
                        && user.getReferStatus()!=null && !user.getReferStatus().equalsIgnoreCase("unused")) {
                    PreferenceUtil.setLogin(true);
                    PreferenceUtil.setUser(user);

                    // When the helper holds an order, the order's refer status is copied from the
                    // helper user.
                    if(getHelper().getOrder()!=null){
                        getHelper().getOrder().setReferStatus(getHelper().getUser().getReferStatus());
                    }

                    Toast.makeText(getActivity(), "Profile Updated", Toast.LENGTH_SHORT).show();
                    // updateView re-reads the helper user and closes and clears the referral
                    // entry.
                    updateView();
                } else {
                    Toast.makeText(getActivity(), "Invalid referral code", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Error in updating user", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the credit balance once for each view creation, started from onCreateView.
     */
    class GetMyCreditTask extends AsyncTask<Void, Void, Boolean> {

        private Credits credits;

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();

            Common common_input = new Common();
            common_input.setApiName("GetMyCredits");
            // The user id itself is the request object, read from the helper user on the
            // background thread.
            common_input.setObject(getHelper().getUser().getUserId());

            HttpInvoker httpInvoker = new HttpInvoker();

            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                if (common != null) {
                    credits = gson.fromJson(common.getResponse(), Credits.class);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A failed call or a missing balance leaves the points text as the layout set it.
            if (result) {
                if (credits != null && credits.getBalancePoints() != null) {
                    txtCreditPoints.setText(credits.getBalancePoints() + " Points");
                }
            }
        }

    }
}
