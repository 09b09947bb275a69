/*
 * Confirms a placed order, showing the current order's id and a payment message chosen by payment
 * mode, all read from the shared helper. Each of the three exits (home arrow, back key and Track
 * button) sets the helper's order to null before leaving. The Track button also opens
 * OrdersActivity.
 */
package com.valnolio.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.utils.ApplicationUtil;

public class OrderSuccessActivity extends AppCompatActivity implements HelperInterface, View.OnClickListener {

    private TextView txtTrackingId, txtPaymentId;
    private Button btnTrackOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtTrackingId = (TextView) findViewById(R.id.txt_tracking_id);
        txtPaymentId = (TextView) findViewById(R.id.txt_payment_id);
        btnTrackOrder = (Button) findViewById(R.id.btn_track_order);
        btnTrackOrder.setOnClickListener(this);
        txtTrackingId.setText("Your Order ID is : " + getHelper().getOrder().getOrderId());
        // Only "payment_cash" and "payment_online" produce a message. Any other mode leaves the
        // payment text as the layout sets it.
        if(getHelper().getOrder().getPaymentMode() !=null){
            if(getHelper().getOrder().getPaymentMode().equals("payment_cash")){
                txtPaymentId.setText("Please be ready with order amount of \u20B9 "+ApplicationUtil.parseDouble(getHelper().getOrder().getFinalAmount())+".");
            }
            else if (getHelper().getOrder().getPaymentMode().equals("payment_online")){
                txtPaymentId.setText("Your payment of \u20B9 "+ApplicationUtil.parseDouble(getHelper().getOrder().getFinalAmount())+" successfully done. Payment reference number " + getHelper().getOrder().getPaymentRefNo()+".");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
           onBack();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes through onBack so the order is cleared the same way as with the home arrow.
        onBack();
    }

    public void onBack(){
        // Clearing the shared order means later screens no longer see this order as the current
        // one.
        getHelper().setOrder(null);
        finish();
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.btn_track_order){
            // The order is cleared before moving to the orders list, and finish removes this
            // screen so back does not return to it.
            getHelper().setOrder(null);
            startActivity(new Intent(this,OrdersActivity.class));
            finish();
        }
    }
}
