/*
 * Verifies a sign-in code for the user passed in as JSON arguments. The code is either typed into
 * the field or filled in from an incoming SMS while the fragment is resumed. Verifying compares
 * the six-character entry with the code held in the user object, then either stacks the sign-up
 * fragment for a new user or saves the login and opens the follow-up screen for an existing one.
 * Resend posts the user to the "Login" API and replaces the held user with the response, so later
 * checks use the new code. The SMS receiver lives between onResume and onPause, guarded by a flag.
 */
package com.valnolio.b2c.fragments.signin;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Implements the click listener for both buttons, and HelperInterface so the shared
 * ApplicationHelper singleton is reached through getHelper.
 */
public class VerifySignInFragment extends Fragment implements
		OnClickListener, HelperInterface {

	private Button btnVerify, btnResend;
	private EditText edtCode;

	/**
	 * User being signed in: it carries the expected code and the status that picks the route after
	 * verification, and each successful resend replaces it.
	 */
	private User user;

	/**
	 * Keeps onResume from registering the same receiver twice; onPause clears it after
	 * unregistering.
	 */
	private boolean isReceiverRegistered;

	/**
	 * Serialises the user with Gson into the "user" argument so it survives fragment recreation;
	 * onCreate reverses this.
	 */
	public static Fragment newInstance(User user) {
		VerifySignInFragment verifySignInFragment = new VerifySignInFragment();
		Bundle bundle = new Bundle();
		Gson gson = new Gson();
		String str_user = gson.toJson(user);
		bundle.putString("user", str_user);
		verifySignInFragment.setArguments(bundle);
		return verifySignInFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Depends on the "user" argument written by newInstance.
		Bundle bundle = getArguments();
		String str_user = bundle.getString("user");
		Gson gson = new Gson();
		user = gson.fromJson(str_user, User.class);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_verify_signin,
				container, false);

		btnResend = (Button) view.findViewById(R.id.btn_resend);
		btnResend.setOnClickListener(this);
		btnVerify = (Button) view.findViewById(R.id.btn_verify);
		btnVerify.setOnClickListener(this);

		edtCode = (EditText) view.findViewById(R.id.edt_code);

		return view;
	}

	/**
	 * Registers for the SMS broadcast with a high priority, so this receiver sits ahead of
	 * lower-priority ones; the flag check makes repeated calls harmless.
	 */
	private void registerReceiver() {
		if (!isReceiverRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
			intentFilter.setPriority(9999);
			getActivity().registerReceiver(smsReceiver,
					intentFilter);
			isReceiverRegistered = true;
			Log.i("devlog", "sms receiver registered");
		}
	}

	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("devlog", "got receiver call");
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				try {
					// Each part of the message arrives as a raw PDU byte array under "pdus" and is
					// parsed separately.
					Object[] pdusObj = (Object[]) bundle.get("pdus");
					for (Object aPdusObj : pdusObj) {
						SmsMessage currentMessage = SmsMessage
								.createFromPdu((byte[]) aPdusObj);
						String senderAddress = currentMessage
								.getDisplayOriginatingAddress();
						String message = currentMessage.getDisplayMessageBody();
						Log.i("devlog", "Received SMS, Sender: " + senderAddress);

						// Only SMS from the app's sender id carry the code
						if (!(senderAddress.toLowerCase())
								.contains("-DELZYO".toLowerCase())) {
							Log.e("devlog", "SMS is not for our app!");
							// Returning here also drops any later parts of the same broadcast.
							return;
						}

						String verificationCode = getVerificationCode(message);
						Log.i("devlog", "OTP received");

						// Filling the field and calling verifyUser reuses the manual path, so the
						// same six-character check applies to codes taken from SMS.
						edtCode.setText(verificationCode);
						verifyUser();

					}
				} catch (Exception e) {
					// Any parsing failure, such as a message too short to hold six characters
					// after the colon, is logged and the broadcast is ignored.
					Log.e("devlog", "Exception: " + e.getMessage());
				}
			}
		}
	};

	// The code is the 6 characters following ": " in the message
	private String getVerificationCode(String message) {
		String code = null;
		// Only the first colon counts. For "Your code: 482913" the colon is at index 9, so start
		// is 11 and substring(11, 17) yields "482913". With no colon the method returns null.
		int index = message.indexOf(":");

		if (index != -1) {
			// Skips the colon and the one character after it, expected to be a space.
			int start = index + 2;
			int length = 6;
			code = message.substring(start, start + length);
			return code;
		}

		return code;
	}

	@Override
	public void onResume() {
		registerReceiver();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Unregisters without checking the flag, relying on onResume having registered; the flag
		// is reset so the next resume registers again.
		getActivity().unregisterReceiver(smsReceiver);
		isReceiverRegistered = false;
		Log.i("devlog", "sms receiver unregistered");
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		ApplicationUtil.hideView(getActivity());

		switch (v.getId()) {

		case R.id.btn_resend:
			new SendCodeTask().execute();
			break;
		case R.id.btn_verify:
			verifyUser();
			break;
		}
	}

	private void verifyUser() {
		String code = edtCode.getText().toString();

		// Entries whose trimmed length isn't six are rejected here without starting a task.
		if (code != null && code.trim().length() == 6) {
			new VerifyCodeTask(code).execute();
		} else {
			edtCode.setError("Please enter valid code");
			edtCode.requestFocus();
		}
	}

	/**
	 * Adds rather than replaces, so this fragment stays underneath and back navigation, with the
	 * reverse animations, returns to it.
	 */
	private void addSignUp(User user) {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		Fragment fragment = SignUpFragment.newInstance(user);
		fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
				R.anim.exit_to_left, R.anim.enter_from_left,
				R.anim.exit_to_right);
		fragmentTransaction.add(R.id.frame_sign_in, fragment,
				"fragment_sign _up");
		fragmentTransaction.addToBackStack("fragment_sign _up");
		// Commit the transaction
		fragmentTransaction.commit();
	}

	/**
	 * Shows a non-cancelable dialog, waits in the background, then does the actual comparison on
	 * the UI thread in onPostExecute.
	 */
	class VerifyCodeTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;
		private String code;

		public VerifyCodeTask(String code) {
			this.code = code;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(getActivity(), "",
					"Verifying code...", true, false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The sleep only keeps the progress dialog on screen; no other work happens in the
				// background.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Nothing is done once the fragment is detached: its window is gone with the activity.
			if (getActivity() == null)
				return;
			progressDialog.cancel();
			// Compares against the code in the user from the arguments or the last resend; a null
			// user or a mismatch shows "Incorrect code".
			if (user != null && code.equals(user.getCode())) {

				// A matching code with any status other than the two checked leads to no action.
				if (user.getStatus().equals("code_sent_new_user")) {
					addSignUp(user);
				} else if (user.getStatus().equals("code_sent_old_user")) {
					// Stores the login before the order is filled; the order fields below are
					// copied from getHelper().getUser(), not from the local user.
					PreferenceUtil.setLogin(true);
					PreferenceUtil.setUser(user);

					// Only a pending order is updated, so a checkout started before sign-in gets
					// the customer's id, name, phone, email and statuses.
					if (getHelper().getOrder() != null) {
						getHelper().getOrder()
								.setUserId(getHelper().getUser().getUserId());
						getHelper().getOrder()
								.setCustomerName(
										getHelper().getUser().getUserName());
						getHelper()
								.getOrder()
								.setCustomerPhone(
										getHelper().getUser().getMobile());
						getHelper()
								.getOrder()
								.setCustomerEmail(
										getHelper().getUser().getEmail());
						getHelper().getOrder().setUserOrderStatus(
								getHelper().getUser().getUserOrderStatus());
						getHelper().getOrder().setReferStatus(
								getHelper().getUser().getReferStatus());
					}

					// The "option" extra on the hosting activity's intent picks the next screen; a
					// missing, blank or unknown value opens nothing and the activity just
					// finishes.
					String option = getActivity().getIntent().getStringExtra(
							"option");
					if (option != null && option.trim().length() > 0) {
						if (option.equals("checkout")) {
							Intent intent = new Intent(getActivity(),
									ChooseAddressActivity.class);
							startActivity(intent);
						} else if (option.equals("address")) {
							Intent intent = new Intent(getActivity(),
									AddressActivity.class);
							startActivity(intent);
						} else if (option.equals("profile")) {
							Intent intent = new Intent(getActivity(),
									ProfileActivity.class);
							startActivity(intent);
						} else if (option.equals("orders")) {
							Intent intent = new Intent(getActivity(),
									OrdersActivity.class);
							startActivity(intent);
						} else if (option.equals("rne")) {

							Intent intent = new Intent(getActivity(),
									ReferAndEarnActivity.class);
							startActivity(intent);
						} else if (option
								.equals("my_credits")) {

							Intent intent = new Intent(getActivity(),
									MyCreditsActivity.class);
							startActivity(intent);
						}
					}

					String token = FirebaseInstanceId.getInstance().getToken();
					// A missing or blank push token skips registration.
					if (token != null && token.trim().length() > 0) {
						sendRegistrationToServer(token);
					}

					// Finishing removes the sign-in screen; any activity started above is already
					// on its way.
					getActivity().finish();

				}
			} else {
				edtCode.setError("Incorrect code");
				edtCode.requestFocus();
			}
		}
	}

	@Override
	public ApplicationHelper getHelper() {
		return ApplicationHelper.getInstance();
	}

	/**
	 * Posts the current user to the "Login" API; a non-null response replaces the user field,
	 * which the next verification compares against.
	 */
	class SendCodeTask extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(getActivity(), "",
					"Sending code...", true, false);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Gson gson = new Gson();
			String object = gson.toJson(user);

			Common common_input = new Common();
			common_input.setApiName("Login");
			common_input.setObject(object);

			HttpInvoker httpInvoker = new HttpInvoker();
			try {
				Common common = httpInvoker.loadFromNetwork(common_input);

				if (common != null) {
					// Writes the field from the background thread; onPostExecute and
					// VerifyCodeTask read it later on the UI thread.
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
			// Success needs both a response and one of the two code-sent statuses; anything else,
			// including a failed request, shows the same error toast.
			if (result) {
				if (user != null && user.getStatus() != null
						&& (user.getStatus().equals("code_sent_new_user")

						|| user.getStatus().equals("code_sent_old_user"))) {

					Toast.makeText(getActivity(),
							"Verification code sent",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "Error in sending code",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "Error in sending code",
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Sends the token with the "RegisterGcmId" API in a fresh User holding only the id, email and
	 * token, so the rest of the helper's user isn't posted; nothing is sent when the helper has no
	 * user.
	 */
	private void sendRegistrationToServer(final String token) {
		// sending gcm token to server
		Log.d("devlog", "Refreshed sending token to server");

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				Common common = new Common();
				common.setApiName("RegisterGcmId");

				User user = ApplicationHelper.getInstance().getUser();
				if (user != null) {
					HttpInvoker httpInvoker = new HttpInvoker();
					Gson gson = new Gson();
					User new_user = new User();
					new_user.setUserId(user.getUserId());
					new_user.setEmail(user.getEmail());
					new_user.setGcmRegistrationId(token);
					// The helper's own user also keeps the token.
					user.setGcmRegistrationId(token);
					String str_user = gson.toJson(new_user);
					common.setObject(str_user);
					try {
						httpInvoker.loadFromNetwork(common);
					} catch (IOException e) {
						// A network failure is only printed; the request isn't retried.
						e.printStackTrace();
					}
				}
				return null;
			}
		}.execute();
	}
}
