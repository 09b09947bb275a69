/*
 * Shows a read-only summary of the order held in the shared ApplicationHelper singleton: date,
 * delivery address, item count, cart amount, discount, credits, tax and final total, followed by a
 * list of the cart items. All values are read once in onCreate, so changes made to the order after
 * this screen opens appear only when the screen is created again. The payment screen opens it from
 * a menu item, and the Up button closes it back to that screen.
 */
package com.valnolio.b2c;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valnolio.b2c.adapters.CartItemAdapter;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.helper.OrderHelper;
import com.pridarix.common.utils.ApplicationUtil;

import java.util.ArrayList;

public class OrderSummaryActivity extends AppCompatActivity implements HelperInterface, View.OnClickListener {

    private TextView txtOrderDate, txtAddress, txtTotalItems, txtSubTotal, txtTax, txtDiscount, txtValnolioCredit, txtTotal;
    private RecyclerView recyclerView;
    private TextView txtEmpty;
    private CartItemAdapter cartItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtOrderDate = (TextView) findViewById(R.id.txt_order_date);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        txtTotalItems = (TextView) findViewById(R.id.txt_total_items);
        txtSubTotal = (TextView) findViewById(R.id.txt_subtotal);
        txtTax = (TextView) findViewById(R.id.txt_tax);
        txtDiscount = (TextView) findViewById(R.id.txt_discount);
        txtValnolioCredit = (TextView) findViewById(R.id.txt_valnolio_credit);
        txtTotal = (TextView) findViewById(R.id.txt_total);

        // Every figure below comes from the same order object, so this screen shows whatever the
        // payment screen last set on it, including any credit points applied there.
        txtOrderDate.setText(getHelper().getOrder().getOrderDate());
        txtAddress.setText(getHelper().getAppDetails().getCurrentAddress());
        // The total uses the rounding formatter, the same way the payment screen formats the
        // amount on its pay button.
        txtTotal.setText("Total : ₹ " + ApplicationUtil.parseDoubleRound(getHelper().getOrder().getFinalAmount()));
        txtTotalItems.setText(OrderHelper.getCartCount() + " Items");
        txtSubTotal.setText("Cart : ₹ " + ApplicationUtil.parseDouble(getHelper().getOrder().getAmount()));
        txtDiscount.setText("Discount : ₹ " + ApplicationUtil.parseDouble(getHelper().getOrder().getDiscount()));
        txtValnolioCredit.setText("Valnolio Credits : " + getHelper().getOrder().getCreditPoints());
        // The tax line combines the restaurant's rate with the order's computed tax amount, e.g. a
        // rate of 5 and a tax of 12.5 give "Vat 5% : ₹ " followed by 12.5 as formatted by
        // parseDouble.
        txtTax.setText("Vat " + getHelper().getRestaurant().getTax() + "% : ₹ " + ApplicationUtil.parseDouble(getHelper().getOrder().getTax()));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        txtEmpty = (TextView) findViewById(R.id.txt_empty);

        // The adapter starts with an empty list and gets the empty-state view, then is filled
        // through swap once it is attached.
        cartItemAdapter = new CartItemAdapter(this, new ArrayList<>());
        cartItemAdapter.setTxtEmpty(txtEmpty);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cartItemAdapter);

        // Loads the order's cart items into the list now that the adapter is attached to the
        // RecyclerView.
        cartItemAdapter.swap(getHelper().getOrder().getCartItems());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes this screen, so the user returns to the payment screen that started it,
        // which stays in the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ApplicationHelper getHelper() {
        // Returns the process-wide singleton, the same instance PaymentActivity reads and writes.
        return ApplicationHelper.getInstance();
    }

    @Override
    public void onClick(View view) {

    }
}
