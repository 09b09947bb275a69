/*
 * Runs the checkout step: the user picks on-delivery or online payment on two tabs, may apply
 * credit points, and places the order. All order data lives in the shared ApplicationHelper
 * singleton; applyCredit and onClick write to it, OrderHelper.setCartTotal recomputes its totals,
 * and updateView redraws the amount and pay button from it. The pay button always runs
 * PlaceOrderTask first; for cash that completes the flow, while for online payment it then opens
 * the Razorpay checkout, and a successful payment triggers ProcessOrderTask to mark the order
 * placed on the server. GetMyCreditTask fetches the credit balance once when the screen opens.
 */
package com.valnolio.b2c;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.fragments.payment.CODFragment;
import com.valnolio.b2c.fragments.payment.OnlinePaymentFragment;
import com.pridarix.common.constants.ParamConstants;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.helper.MessagingHelper;
import com.pridarix.common.helper.OrderHelper;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.Credits;
import com.pridarix.common.models.Order;
import com.pridarix.common.utils.ApplicationUtil;
import com.pridarix.common.utils.HttpInvoker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;

import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements HelperInterface, View.OnClickListener, PaymentResultListener {

    private TextView txtTotalPayment, txtTotalDiscount;
    private CheckBox chkPoints;
    private LinearLayout layoutCredit;
    /**
     * Filled by GetMyCreditTask on a background thread; it stays null until that call gets a
     * reply, and applyCredit reads it.
     */
    private Credits credits;
    private Button btnPay;

    /**
     * Switching tabs changes whether the pay button offers cash or online payment, so each page
     * selection redraws the view.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateView();
        }

    };

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutCredit = (LinearLayout) findViewById(R.id.layout_credit);
        txtTotalPayment = (TextView) findViewById(R.id.txt_total_payment);
        txtTotalDiscount = (TextView) findViewById(R.id.txt_total_discount);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);

        chkPoints = (CheckBox) findViewById(R.id.chk_points);
        chkPoints.setOnClickListener(this);

        // Create the adapter that will return a fragment for each of the two
        // payment sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);

        mViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // Called after the adapter is attached, so getCurrentItem reports the first page and the
        // button starts with the cash label.
        updateView();

        // The balance arrives asynchronously; the credit row is made visible only when
        // GetMyCreditTask finds a positive balance.
        new GetMyCreditTask().execute();
    }

    /**
     * Everything here is derived from the order's current values, so it must run after any change
     * to the final amount, the discount or the credit points. Tab index 0 is the on-delivery page
     * and 1 the online page, matching SectionsPagerAdapter.
     */
    private void updateView() {
        txtTotalPayment.setText("₹ " + ApplicationUtil.parseDoubleRound(getHelper().getOrder().getFinalAmount()));

        int option = mViewPager.getCurrentItem();
        if(option == 0) {
            btnPay.setText("Pay ₹ "+ApplicationUtil.parseDoubleRound(getHelper().getOrder().getFinalAmount())+" Cash");
        } else if(option == 1) {
            btnPay.setText("Pay ₹ "+ApplicationUtil.parseDoubleRound(getHelper().getOrder().getFinalAmount())+" Securely");
        }

        // Four cases: a positive discount and positive credits show both, e.g. a discount of 50
        // with 120 credits gives "₹ 50 Discount | 120" plus the credits label; only one positive
        // shows that one; neither clears the text. Credit points can be null, so they are
        // null-checked before the comparison.
        if (getHelper().getOrder().getDiscount() > 0 && getHelper().getOrder().getCreditPoints() != null && getHelper().getOrder().getCreditPoints() > 0) {
            txtTotalDiscount.setText("₹ " + ApplicationUtil.parseDouble(getHelper().getOrder().getDiscount()) + " Discount | " + getHelper().getOrder().getCreditPoints() + " Valnolio Credits");
        } else if (getHelper().getOrder().getDiscount() > 0) {
            txtTotalDiscount.setText("₹ " + ApplicationUtil.parseDouble(getHelper().getOrder().getDiscount()) + " Discount");
        } else if (getHelper().getOrder().getCreditPoints() != null && getHelper().getOrder().getCreditPoints() > 0) {
            txtTotalDiscount.setText(getHelper().getOrder().getCreditPoints() + " Valnolio Credits");
        } else {
            txtTotalDiscount.setText("");
        }
    }

    /**
     * When checked, uses as many balance points as fit and shows the rest as the remaining
     * balance; when unchecked, restores the full balance label and sets the credits used to 0.
     * Both paths then recompute the totals and redraw.
     */
    private void applyCredit() {
        if (chkPoints.isChecked()) {
            long total_credit = Long.parseLong(credits.getBalancePoints());

            // Credits take the amount down to 100 at most; below 100 none are used.
            double cart_total = Math.max(getHelper().getOrder().getFinalAmount() - 100, 0);

            long credit_used = 0;
            long credit_balance = 0;

            // With a final amount of 350 and 500 points, cart_total is 250, so 250 points are used
            // and 250 remain; with 900 and 500 points, all 500 are used and 0 remain; with a final
            // amount of 80, cart_total is 0 and no points are used.
            if (cart_total >= total_credit) {
                credit_used = total_credit;
                credit_balance = 0;
            } else if (cart_total < total_credit) {
                // The cast drops the fractional part, e.g. a cart_total of 250.75 allows only 250
                // points.
                credit_used = (long) cart_total;
                credit_balance = total_credit - (long) cart_total;
            }

            getHelper().getOrder().setCreditPoints(credit_used);
            chkPoints.setText("Use Valnolio Credit. Balance Points : " + credit_balance);
        } else {
            chkPoints.setText("Use Valnolio Credit. Balance Points : " + credits.getBalancePoints());
            getHelper().getOrder().setCreditPoints(0L);
        }

        // Recalculates the order totals so the final amount reflects the credit points just set,
        // then the labels are refreshed from it.
        OrderHelper.setCartTotal();
        updateView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.payment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up and the hardware back button both go through onBack.
        if (id == android.R.id.home) {
            onBack();
        } else if (id == R.id.action_summary) {
            // Opens the read-only summary on top of this screen, which stays open underneath.
            startActivity(new Intent(this, OrderSummaryActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }

    @Override
    public void onClick(View view) {
        ApplicationUtil.hideView(this);

        int id = view.getId();
        if (id == R.id.btn_pay) {
            int option = mViewPager.getCurrentItem();
            // Cash: the order is sent already in the placed state, and the channel comes from
            // whichever radio button on the on-delivery tab is checked; if none is checked or
            // those buttons are not set yet, the order keeps its previous channel.
            if (option == 0) {
                getHelper().getOrder().setPaymentMode("payment_cash");
                getHelper().getOrder().setOrderState(ParamConstants.ORDER_STATE_PLACED);

                if (CODFragment.rdbCOD != null && CODFragment.rdbCOD.isChecked()) {
                    getHelper().getOrder().setPaymentChannel("cod");
                } else if (CODFragment.rdbSodexo != null && CODFragment.rdbSodexo.isChecked()) {
                    getHelper().getOrder().setPaymentChannel("sodexo");
                } else if (CODFragment.rdbPaytm != null && CODFragment.rdbPaytm.isChecked()) {
                    getHelper().getOrder().setPaymentChannel("paytm");
                }
            } else if (option == 1) {
                // Online: the order is first sent in the offline-cart state with no channel; it
                // moves to placed only after the payment succeeds and ProcessOrderTask reports it.
                getHelper().getOrder().setPaymentMode("payment_online");
                getHelper().getOrder().setPaymentChannel(null);
                getHelper().getOrder().setOrderState(ParamConstants.ORDER_STATE_OFFLINE_CART);
            }

            // One task serves both tabs; its result handler branches on the payment mode set
            // above.
            new PlaceOrderTask().execute();
        } else if (id == R.id.chk_points) {
            applyCredit();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Closes this screen and starts the address chooser, so leaving always returns to address
     * selection, whatever else is in the back stack.
     */
    public void onBack() {
        finish();
        startActivity(new Intent(this, ChooseAddressActivity.class));
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        Toast.makeText(this, "Payment Success : " + razorpayPaymentID, Toast.LENGTH_SHORT).show();

        //process order after payment success
        getHelper().getOrder().setPaymentRefNo(razorpayPaymentID);
        getHelper().getOrder().setPaymentStatus("1");
        getHelper().getOrder().setOrderState(ParamConstants.ORDER_STATE_PLACED);

        new ProcessOrderTask(getHelper().getOrder()).execute();
    }

    @Override
    public void onPaymentError(int code, String response) {
        // Only a toast is shown; the order stays in the offline-cart state that PlaceOrderTask
        // sent.
        Toast.makeText(this, "Payment Error : " + response, Toast.LENGTH_SHORT).show();
    }

    /**
     * Must run after PlaceOrderTask has replaced the order with the server's copy, since the
     * description uses that copy's order id.
     */
    public void startPayment() {
        final Checkout co = new Checkout();

        co.setImage(R.mipmap.ic_launcher);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Valnolio");
            options.put("prefill.contact", getHelper().getOrder().getCustomerPhone());
            options.put("prefill.email", getHelper().getOrder().getCustomerEmail());
            options.put("description", "Order Id : " + getHelper().getOrder().getOrderId());
            options.put("currency", "INR");
            // The amount is sent in the smallest currency unit, so the rounded rupee value is
            // multiplied by 100, e.g. 250 becomes 25000.
            double amount = ApplicationUtil.parseDoubleRound(getHelper().getOrder().getFinalAmount()).doubleValue() * 100;
            Log.d("PaymentLog", "Preparing for payment for value amount : " + (long) amount);
            options.put("amount", (long) amount);

            co.open(this, options);

        } catch (Exception e) {
            // Any failure while building the options or opening checkout is only logged; the user
            // gets no message.
            Log.e("PaymentLog", "Error in starting Razorpay Checkout", e);
        }
    }

    private void showRetryDialog() {
        // The dialog cannot be cancelled, so the only way out is Retry; each retry sends the
        // helper's current order again.
        new AlertDialog.Builder(this)
                .setMessage("Sorry, Error in placing order try again. Please click on \"Retry\" to place the order.")
                .setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                new ProcessOrderTask(getHelper().getOrder()).execute();
            }
        }).show();
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the on-delivery tab and 1 the online tab; onClick and updateView rely
            // on this order.
            return position == 0 ? CODFragment.newInstance() : position == 1 ? OnlinePaymentFragment.newInstance() : null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "ON DELIVERY" : position == 1 ? "CARD / NETBANKING / WALLET" : "";
        }
    }

    /**
     * Sends the order given at construction to the ChangeOrderStatus API; it counts as success
     * only for a non-null reply whose response is exactly "success".
     */
    class ProcessOrderTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;
        private Order order;

        public ProcessOrderTask(Order order) {
            this.order = order;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so it blocks input until onPostExecute closes it.
            progressDialog = ProgressDialog.show(PaymentActivity.this, "", "Processing order...", true, false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Common common_input = new Common();
            common_input.setApiName("ChangeOrderStatus");
            common_input.setObject(new Gson().toJson(order));

            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                if (common != null && common.getResponse().equals("success"))
                    return true;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Nothing is shown once the screen is destroyed: its window is gone.
            if (isDestroyed())
                return;
            progressDialog.cancel();
            if (result) {
                MessagingHelper messagingHelper = new MessagingHelper();
                messagingHelper.sendOrderPlaced();

                startActivity(new Intent(PaymentActivity.this, OrderSuccessActivity.class));
                finish();
            } else {
                // A retry is offered only when the payment is already recorded as paid; in every
                // other failure no message is shown.
                if ((getHelper().getOrder().getPaymentStatus() != null) && (getHelper().getOrder().getPaymentStatus().equals("1")))
                    showRetryDialog();
            }
        }
    }

    /**
     * Sends the helper's order to the PlaceOrder API and, when the reply parses, replaces the
     * helper's order with the returned one and copies its refer status onto the user.
     */
    class PlaceOrderTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(PaymentActivity.this, "", "Placing order...", true, false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();
            String object = gson.toJson(getHelper().getOrder());

            Common common_input = new Common();
            common_input.setApiName("PlaceOrder");
            common_input.setObject(object);

            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                if (common != null) {
                    Order order = gson.fromJson(common.getResponse(), Order.class);
                    // A reply that parses to no order, or a malformed one, yields false and leaves
                    // the previous order in the helper.
                    if (order == null)
                        return false;
                    getHelper().setOrder(order);
                    getHelper().getUser().setReferStatus(order.getReferStatus());
                    return true;
                }
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Nothing is shown once the screen is destroyed: its window is gone.
            if (isDestroyed())
                return;
            progressDialog.cancel();
            if (result) {
                // The mode is read from the returned order, so the server's copy decides whether
                // checkout opens or the cash flow completes.
                if (getHelper().getOrder().getPaymentMode().equals("payment_online")) {
                    startPayment();
                } else if (getHelper().getOrder().getPaymentMode().equals("payment_cash")) {
                    MessagingHelper messagingHelper = new MessagingHelper();
                    messagingHelper.sendOrderPlaced();

                    startActivity(new Intent(PaymentActivity.this, OrderSuccessActivity.class));
                    finish();
                }
            } else {
                Toast.makeText(PaymentActivity.this, "Error in placing order try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the credit balance for the current user id; any reply body is parsed into the
     * credits field.
     */
    class GetMyCreditTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();

            Common common_input = new Common();
            common_input.setApiName("GetMyCredits");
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
            if (result && credits != null) {
                // Balance points arrive as a string; the row is shown only when it parses to a
                // number above zero, and a failed request leaves the row as it was.
                if (credits.getBalancePoints() != null && Long.parseLong(credits.getBalancePoints()) > 0) {
                    layoutCredit.setVisibility(View.VISIBLE);
                    chkPoints.setText("Use Valnolio Credit. Balance Points : " + credits.getBalancePoints());
                } else {
                    layoutCredit.setVisibility(View.GONE);
                }
            }
        }
    }
}
