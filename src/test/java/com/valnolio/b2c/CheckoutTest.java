/*
 * Drives ChooseAddressActivity, PaymentActivity and the summary and success screens against the
 * test server from AppTest. The cart helper logs in user 1, starts home and adds items.
 * openPayment then waits until the credit block is visible, which marks the credits as loaded.
 * Tests act on the views, then check the Order in ApplicationHelper and the server's stored
 * orders, point balance and sent push messages. Failing answers are injected with replyWith and
 * undone with replyWith(null), and asynchronous results are awaited with waitUntil.
 */
package com.valnolio.b2c;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.OrderHelper;
import com.pridarix.common.models.Order;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The delivery choice and the payment, and PaymentActivity.applyCredit's rule. */
public class CheckoutTest extends AppTest {

    @Test
    public void deliveryChoiceSavedAddressOrPickUp() throws Exception {
        // Two of item 101 give a 398 cart.
        cart("101", "101");
        // a reply that is no list of addresses ends the loading, and a refresh loads them
        replyWith("Error in loading address");
        ChooseAddressActivity screen = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        drainTasks();
        // A body that is not an address list must still stop the refresh spinner.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.layout_refresh)).isRefreshing());
        replyWith(null);
        ((SwipeRefreshLayout.OnRefreshListener) screen.getSupportFragmentManager().findFragmentByTag("fragment_saved_address")).onRefresh();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Rows arrive asynchronously, so the test waits for one known row before reading the list.
        waitUntil(() -> rowWith(list, "Shop 3, Khan Market") != null);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("14 Connaught Place, New Delhi 110001"));

        // nothing chosen: refused
        screen.findViewById(R.id.btn_deliver_here).performClick();
        assertEquals("Please select delivery option", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the office in Gurugram is refused, and still after its landmark is edited here
        for (int round = 0; round < 2; round++) {
            rowWith(list, "Tower B, 9th Floor").findViewById(R.id.chk_select).performClick();
            screen.findViewById(R.id.btn_deliver_here).performClick();
            assertEquals("Selected address is not serviceable", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
            if (round == 0) {
                rowWith(list, "Tower B, 9th Floor").findViewById(R.id.img_edit).performClick();
                settle();
                ((EditText) screen.findViewById(R.id.edt_address2)).setText("Gate 2");
                screen.findViewById(R.id.btn_save).performClick();
                // Waiting for the new landmark ensures the edited row is shown before round 1
                // selects it again.
                waitUntil(() -> rowWith(list, "Gate 2") != null);
            }
        }
        // The edit changed only the landmark; the city part of the address is unchanged.
        assertTrue(texts(rowWith(list, "Gate 2")).contains("DLF Cyber City, Gurugram, Haryana 122002"));

        // deleted: the Khan Market row (no type, no located address) moves up and shows only its own texts
        rowWith(list, "Tower B, 9th Floor").findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rowWith(list, "Tower B, 9th Floor") == null);
        String moved = texts(rowWith(list, "Shop 3, Khan Market"));
        // "Office" and "DLF" belong to the deleted row, so finding them here would mean a reused
        // row view kept old texts.
        assertFalse(moved, moved.contains("Office") || moved.contains("DLF"));

        // the saved (serviceable) address -> payment
        rowWith(list, "B-12, Janpath Lane").findViewById(R.id.chk_select).performClick();
        screen.findViewById(R.id.btn_deliver_here).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Order order = ApplicationHelper.getInstance().getOrder();
        assertEquals("home_delivery", order.getDeliveryMode());
        assertEquals("1", order.getAddressId());
        // As this example shows, the type appears in capitals ahead of the address parts joined
        // with commas.
        assertEquals("HOME - B-12, Janpath Lane, Near Janpath Market, Janpath, New Delhi, Delhi 110001", order.getAddress());
        assertTrue(screen.isFinishing());

        // pick-up -> payment
        ChooseAddressActivity again = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        again.findViewById(R.id.chk_will_pickup).performClick();
        again.findViewById(R.id.btn_deliver_here).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("pick_up", order.getDeliveryMode());
        assertNull(order.getAddressId());
        assertNull(order.getAddress());
    }

    @Test
    public void cashOrderWithCreditsAndSummary() throws Exception {
        cart("101", "101");
        PaymentActivity pay = openPayment();
        // Cart 398 plus 19.90 tax is 417.90, shown as 418.
        assertEquals("Pay \u20B9 418 Cash", text(pay, R.id.btn_pay));

        shadowOf(pay).clickMenuItem(R.id.action_summary);
        Intent intent = shadowOf(pay).getNextStartedActivity();
        // The summary is built from the intent the menu press started.
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, intent).setup().get();
        settle();
        String shown = texts(summary.getWindow().getDecorView());
        for (String part : new String[]{"2 Items", "Cart : \u20B9 398.00", "Vat 5.0% : \u20B9 19.90", "Total : \u20B9 418", "Margherita Pizza"})
            assertTrue(shown, shown.contains(part));

        pay.findViewById(R.id.chk_points).performClick();
        // All 70 points are used: 417.90 − 70 = 347.90, shown as 348, which stays above 100.
        assertEquals("Pay \u20B9 348 Cash", text(pay, R.id.btn_pay));
        // a reply that is no order is refused, and the order is kept
        for (String reply : new String[]{"Error in placing order", "null"}) {
            replyWith(reply);
            ShadowToast.reset();
            pay.findViewById(R.id.btn_pay).performClick();
            waitUntil(() -> "Error in placing order try again.".equals(ShadowToast.getTextOfLatestToast()));
        }
        replyWith(null);
        pay.findViewById(R.id.btn_pay).performClick();
        // peek does not consume the intent, so getNextStartedActivity on the next line still finds
        // it.
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(OrderSuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        String orderId = ApplicationHelper.getInstance().getOrder().getOrderId();
        JsonObject stored = server.order(orderId);
        // The stored order records cash on delivery and all 70 points, and the user's balance
        // drops to 0.
        assertEquals("7", stored.get("orderState").getAsString());
        assertEquals("payment_cash", stored.get("paymentMode").getAsString());
        assertEquals("cod", stored.get("paymentChannel").getAsString());
        assertEquals(70, stored.get("creditPoints").getAsLong());
        assertEquals(0, server.balance("1"));

        // the restaurant hears of it through the push service
        waitUntil(() -> server.sentMessages().size() == 1);
        JsonObject push = server.sentMessages().get(0);
        // The topic name begins with the restaurant id 12.
        assertEquals("/topics/12_order_status", push.get("to").getAsString());
        // The message field is itself a JSON string, so it is parsed a second time.
        JsonObject message = new JsonParser().parse(push.getAsJsonObject("data").get("message").getAsString()).getAsJsonObject();
        assertEquals("New order allocated", message.get("title").getAsString());
        // The order value in the message, 347.90, is the amount after credits.
        assertTrue(message.get("message").getAsString().startsWith("Order ID : " + orderId + "  Order value : 347.90  Customer : Asha Verma"));

        OrderSuccessActivity success = Robolectric.buildActivity(OrderSuccessActivity.class).setup().get();
        shown = texts(success.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Your Order ID is : " + orderId));
        assertTrue(shown, shown.contains("Please be ready with order amount of \u20B9 347.90."));
    }

    @Test
    public void onlineOrderUnpaidThenPaid() throws Exception {
        cart("102");
        PaymentActivity pay = openPayment();
        ((TabLayout) pay.findViewById(R.id.tabs)).getTabAt(1).select();
        settle();
        // One item 102 at 299 plus 14.95 tax is 313.95, shown as 314.
        assertEquals("Pay \u20B9 314 Securely", text(pay, R.id.btn_pay));

        // the checkout stand-in answers unpaid
        pay.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> "Payment Error : Payment not completed".equals(ShadowToast.getTextOfLatestToast()));
        String orderId = ApplicationHelper.getInstance().getOrder().getOrderId();
        // The unpaid order is already stored on the server with state "6", and no push message is
        // sent.
        assertEquals("6", server.order(orderId).get("orderState").getAsString());
        assertEquals("payment_online", server.order(orderId).get("paymentMode").getAsString());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(server.sentMessages().isEmpty());

        // paid (only a test takes this path)
        pay.onPaymentSuccess("pay_x");
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(OrderSuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        JsonObject stored = server.order(orderId);
        assertEquals("7", stored.get("orderState").getAsString());
        assertEquals("1", stored.get("paymentStatus").getAsString());
        assertEquals("pay_x", stored.get("paymentRefNo").getAsString());
        waitUntil(() -> server.sentMessages().size() == 1);

        OrderSuccessActivity success = Robolectric.buildActivity(OrderSuccessActivity.class).setup().get();
        String shown = texts(success.getWindow().getDecorView());
        // The success screen shows the exact 313.95, not the rounded 314.
        assertTrue(shown, shown.contains("Your payment of \u20B9 313.95 successfully done. Payment reference number pay_x."));
    }

    /** User 1 holds 70 points; credits may bring the amount down to 100 but not below. */
    @Test
    public void creditsAreCappedAtTheAmountAbove100() throws Exception {
        cart("201", "302");
        PaymentActivity pay = openPayment();
        Order order = ApplicationHelper.getInstance().getOrder();
        // Items 201 and 302 cost 99 + 59 = 158, and 158 + 7.90 tax = 165.90.
        assertEquals(165.9, order.getFinalAmount(), 0.001);

        CheckBox points = pay.findViewById(R.id.chk_points);
        points.performClick();
        // Credits stop at the amount above 100: 165.90 − 100 = 65.90, taken as 65. That leaves
        // 100.90 to pay and 70 − 65 = 5 points.
        assertEquals(65, (long) order.getCreditPoints());
        assertEquals(100.9, order.getFinalAmount(), 0.001);
        assertEquals("Use Valnolio Credit. Balance Points : 5", points.getText().toString());
        assertEquals("65 Valnolio Credits", text(pay, R.id.txt_total_discount));

        // Unticking returns all points and restores the 165.90 total.
        points.performClick();
        assertEquals(0, (long) order.getCreditPoints());
        assertEquals(165.9, order.getFinalAmount(), 0.001);
        assertEquals("Use Valnolio Credit. Balance Points : 70", points.getText().toString());

        // a discount brings the amount under 100: no credits are used
        order.setDiscount(70);
        // setCartTotal recomputes after the direct setDiscount: 158 − 70 = 88, plus 4.40 tax,
        // gives 92.40.
        OrderHelper.setCartTotal();
        points.performClick();
        // The amount is already below 100, so ticking uses no points and the balance stays 70.
        assertEquals(0, (long) order.getCreditPoints());
        assertEquals(92.4, order.getFinalAmount(), 0.001);
        assertEquals("Use Valnolio Credit. Balance Points : 70", points.getText().toString());
    }

    /** Logged-in user 1 at home (restaurant "12") with a cart built through OrderHelper, as the menu screens do. */
    private void cart(String... menuItemIds) throws Exception {
        logIn("1");
        // Unlike CartTest's openCart, this starts home on every call and does not prepare the
        // order first.
        startHome();
        for (String menuItemId : menuItemIds)
            addToCart(menuItemId);
    }

    /** The payment screen once the user's credits have loaded. */
    private static PaymentActivity openPayment() throws Exception {
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // The points checkbox needs the user's balance, which is in place once the credit block
        // becomes visible.
        waitUntil(() -> pay.findViewById(R.id.layout_credit).getVisibility() == View.VISIBLE);
        return pay;
    }
}
