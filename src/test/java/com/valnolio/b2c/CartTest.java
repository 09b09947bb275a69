/*
 * Drives CartActivity under Robolectric using the shared AppTest helpers. openCart prepares an
 * order, adds menu items and builds the screen. Each test then presses views and reads back both
 * the on-screen texts and the Order held by ApplicationHelper. Coupon presses are followed by
 * waitForCoupon, which blocks until the progress dialog closes, and location checks get a
 * simulated network fix through networkFix. Amounts are checked two ways: as displayed strings,
 * where totals are rounded to whole rupees, and as raw doubles on the Order.
 */
package com.valnolio.b2c;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.OrderHelper;
import com.pridarix.common.models.Coupon;
import com.pridarix.common.models.Order;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, a typed coupon and the offer zones, and CartActivity's coupon rules. */
public class CartTest extends AppTest {

    /**
     * Controller from the most recent openCart call. A second openCart in the same test replaces
     * it, so lifecycle steps act only on the last cart screen built.
     */
    private ActivityController<CartActivity> screen;

    @Test
    public void cartRowsTotalsCommentMinimumAndCheckout() throws Exception {
        // Menu items 302, 201 and 102 are added in that order. The pizza is the row removed first,
        // leaving 201 and 302.
        CartActivity cart = openCart("302", "201", "102");
        assertShows(cart, "ITEMS : 3", "Chicken Pepperoni Pizza");
        // the rows below move up into the holders above (newest first): each shows only its own type's icon
        row(cart, "Chicken Pepperoni Pizza").findViewById(R.id.img_remove).performClick();
        // Tax is 5% of the cart: 158 × 0.05 = 7.90. Then 158 + 7.90 = 165.90, which is shown
        // rounded as 166.
        assertShows(cart, "ITEMS : 2", "Cart : \u20B9 158.00", "Total : \u20B9 166", "Garlic Bread", "Fresh Lime Soda");
        assertEquals(View.GONE, row(cart, "Garlic Bread").findViewById(R.id.img_non_veg).getVisibility());
        assertEquals(7.9, order().getTax(), 1e-9);
        assertEquals("Vat 5.0% : \u20B9 7.90", text(cart, R.id.txt_tax));

        // a row's "-" takes its last unit out of the cart: 59 + tax is under the minimum of 100
        row(cart, "Garlic Bread").findViewById(R.id.img_remove).performClick();
        assertShows(cart, "ITEMS : 1", "Cart : \u20B9 59.00");
        // Scans every text in the window, so a leftover row showing zero units would also fail
        // this check.
        assertFalse(texts(cart.getWindow().getDecorView()).contains("Garlic Bread"));
        cart.findViewById(R.id.btn_proceed_to_checkout).performClick();
        assertEquals("Minimum cart value required Rs 100", ShadowToast.getTextOfLatestToast());
        // When the minimum is not met, no activity is started and the toast is the only result.
        assertNull(shadowOf(cart).getNextStartedActivity());

        row(cart, "Fresh Lime Soda").findViewById(R.id.img_add).performClick();
        // Two drinks: 2 × 59 = 118, and 118 + 5.90 tax = 123.90, shown as 124. This is now above
        // the checkout minimum.
        assertShows(cart, "ITEMS : 2", "Cart : \u20B9 118.00", "Total : \u20B9 124");

        // the order comment: a blank one is refused
        shadowOf(cart).clickMenuItem(R.id.action_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the layout's heading only, no window title above it
        assertEquals(2, texts(dialog.getWindow().getDecorView()).split(cart.getString(R.string.add_comment), -1).length);
        EditText comment = dialog.findViewById(R.id.edt_comment);
        dialog.findViewById(R.id.btn_add).performClick();
        assertEquals("Please add comment", comment.getError().toString());
        // After the refused press the dialog stays open; it closes only once a non-blank comment
        // is added, and that comment is stored on the order.
        assertTrue(dialog.isShowing());
        comment.setText("Extra ice");
        dialog.findViewById(R.id.btn_add).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Extra ice", order().getComment());

        // a guest signs in first
        cart.findViewById(R.id.btn_proceed_to_checkout).performClick();
        // Without a signed-in user, the checkout press opens LoginActivity with option "checkout"
        // and finishes the cart screen. That is why a new CartActivity is built after logIn.
        Intent login = shadowOf(cart).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("checkout", login.getStringExtra("option"));
        assertTrue(cart.isFinishing());

        logIn("1");
        // Built with setup() alone rather than openCart, so the order is not prepared again before
        // checkout is pressed.
        CartActivity again = Robolectric.buildActivity(CartActivity.class).setup().get();
        again.findViewById(R.id.btn_proceed_to_checkout).performClick();
        assertEquals(ChooseAddressActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedCouponAppliesAndClears() throws Exception {
        logIn("1");
        CartActivity cart = openCart("102", "201");
        apply(cart, "NOSUCH50");
        assertEquals("Invalid coupon", ShadowToast.getTextOfLatestToast());
        // An unknown code leaves the discount at zero and produces only a toast.
        assertEquals(0.0, order().getDiscount(), 0);
        // a reply that is no coupon
        ShadowToast.reset();
        replyWith("null");
        apply(cart, "FLAT50");
        assertEquals("Invalid coupon", ShadowToast.getTextOfLatestToast());
        // replyWith(null) restores the server's usual answers, so the same code then applies
        // normally below.
        replyWith(null);

        apply(cart, "FLAT50");
        // Cart 398 minus 50 is 348, and 5% tax on 348 is 17.40. The sum 365.40 shows as 365, so
        // tax is taken after the discount.
        assertShows(cart, "Cart : \u20B9 398.00", "Discount : \u20B9 50.00", "Total : \u20B9 365");
        // While a coupon is on the order, the Apply button reads Clear and the code field is
        // locked. Pressing the button again removes the coupon.
        assertEquals("Clear", ((Button) cart.findViewById(R.id.btn_apply)).getText().toString());
        assertFalse(cart.findViewById(R.id.edt_promo_code).isEnabled());
        assertEquals("FLAT50", order().getCouponCode());

        cart.findViewById(R.id.btn_apply).performClick();
        // Without the discount the total returns to 398 + 19.90 = 417.90, shown as 418.
        assertShows(cart, "Discount : \u20B9 0.00", "Total : \u20B9 418");
        assertEquals("Apply", ((Button) cart.findViewById(R.id.btn_apply)).getText().toString());
        assertNull(order().getCoupon());
    }

    @Test
    public void offerZoneAroundTheDeviceAppliesItsCode() throws Exception {
        logIn("1");
        CartActivity cart = openCart("102", "201");
        // pressed before a fix has come: refused
        cart.findViewById(R.id.btn_offers).performClick();
        assertEquals("Kindly check your location", ShadowToast.getTextOfLatestToast());
        // The fix is reported at LAT/LNG, which fall inside the first zone expected in the list
        // and outside the second.
        networkFix(LAT, LNG);
        cart.findViewById(R.id.btn_offers).performClick();
        // Lets the zone dialog finish laying out its list before its texts are read.
        settle();
        Dialog zones = ShadowDialog.getLatestDialog();
        String listed = texts(zones.getWindow().getDecorView());
        assertTrue(listed, listed.contains("Connaught Place") && listed.contains("CPZONE20"));
        assertFalse(listed, listed.contains("Mandi House"));

        RecyclerView rows = zones.findViewById(R.id.recycler_view);
        rows.getChildAt(0).findViewById(R.id.chk_select).performClick();
        zones.findViewById(R.id.btn_apply).performClick();
        // Applying from the zone dialog shows the same progress dialog as a typed code, so the
        // same wait is used. The zone dialog is closed once the coupon is on the order.
        waitForCoupon();
        assertFalse(zones.isShowing());
        assertEquals("CPZONE20", order().getCouponCode());
        // 79.6 / 398 = 0.20, a discount proportional to the cart rather than a fixed sum as with
        // FLAT50.
        assertEquals(79.6, order().getDiscount(), 1e-9);
        assertShows(cart, "Discount : \u20B9 79.60");

        // leaving the cart ends its location updates
        screen.pause().stop().destroy();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager keeps every registered listener. An empty list for the
        // network provider after destroy shows the activity removed its listener.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    /** Minimum cart values (strictly above), bogo with nothing to give free, and geofenced codes. */
    @Test
    public void couponRulesWhenApplying() throws Exception {
        logIn("1");
        // Items 301 and 302 keep the cart below both minimums tested here, 200 and 150, and hold
        // nothing PIZZABOGO can give free.
        CartActivity cart = openCart("301", "302");
        apply(cart, "FLAT50");
        assertEquals("Minimum cart value required : 200 for this coupon", ShadowToast.getTextOfLatestToast());
        apply(cart, "PIZZABOGO");
        assertEquals("Offer not valid on selected menus", ShadowToast.getTextOfLatestToast());
        // a geofenced code needs the device's location first
        apply(cart, "CPZONE20");
        assertEquals("Kindly check your location", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.btn_offers).performClick();
        networkFix(LAT, LNG);
        // After the fix, MHZONE15 is refused on area. CPZONE20 gets past the area check and is
        // refused only on its 150 minimum.
        apply(cart, "MHZONE15");
        assertEquals("Coupon is not applicable in your area", ShadowToast.getTextOfLatestToast());
        apply(cart, "CPZONE20");
        assertEquals("Minimum cart value required : 150 for this coupon", ShadowToast.getTextOfLatestToast());
        // None of the refused codes leaves a discount or a code on the order.
        assertEquals(0.0, order().getDiscount(), 0);
        assertNull(order().getCouponCode());

        // two pizzas: the cheaper one is free, with no minimum
        CartActivity pizzas = openCart("102", "103");
        apply(pizzas, "PIZZABOGO");
        // The pizzas cost 299 + 249 = 548. The cheaper one, 249, is free, leaving 299, and 299 +
        // 14.95 tax = 313.95 shows as 314.
        assertEquals(249.0, order().getDiscount(), 1e-9);
        assertShows(pizzas, "Discount : \u20B9 249.00", "Total : \u20B9 314");
    }

    /** An applied coupon is checked again at checkout; bogo's minimum counts after its discount. */
    @Test
    public void appliedCouponRulesAtCheckout() throws Exception {
        logIn("1");
        CartActivity cart = openCart("102", "103");
        // The two pizzas total 548. With bogo, 548 − 249 = 299 is compared against 300 and
        // refused, while a minimum of 298 further down lets it through.
        assertEquals("Minimum cart value required : 300 after applying discount", checkout(cart, "bogo", "249", "300"));
        // For a flat coupon, the full 548 cart is compared with its 600 minimum.
        assertEquals("Minimum cart value required : 600 for this coupon", checkout(cart, "flat", "50", "600"));
        // The cashback type is refused at checkout even though its status is valid.
        assertEquals("Invalid coupon", checkout(cart, "cashback", "20", "100"));
        assertEquals(ChooseAddressActivity.class.getName(), checkout(cart, "bogo", "249", "298"));
        // The passing case leaves the coupon's 249 discount and its code on the order.
        assertEquals(249.0, order().getDiscount(), 0);
        assertEquals("TEST", order().getCouponCode());
    }

    /** Puts a coupon as ApplyCoupon answers it on the order, presses checkout: the toast or the started screen. */
    private String checkout(CartActivity cart, String type, String amount, String minimum) throws Exception {
        // The coupon goes straight onto the order, skipping the Apply press and its server call,
        // so only the checkout-time rule is exercised.
        Coupon coupon = new Coupon();
        coupon.setStatus("valid coupon");
        coupon.setCouponCode("TEST");
        coupon.setCouponType(type);
        coupon.setCouponAmount(amount);
        coupon.setCartValue(minimum);
        order().setCoupon(coupon);
        // Reset so a null toast text means no toast at all, rather than one left over from an
        // earlier call.
        ShadowToast.reset();
        cart.findViewById(R.id.btn_proceed_to_checkout).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call sees only the activity started
        // by its own press.
        return next != null ? next.getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
    }

    /** Logged-in or guest user at home (restaurant "12"), the items added as the menu screens add them, then the cart screen. */
    private CartActivity openCart(String... menuItemIds) throws Exception {
        // Home is started only when no restaurant is set yet; later calls reuse the one already
        // chosen.
        if (ApplicationHelper.getInstance().getRestaurant() == null)
            startHome();
        // Runs before the items are added, so every cart starts from a newly prepared order.
        OrderHelper.prepareOrder();
        for (String id : menuItemIds)
            addToCart(id);
        screen = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity cart = screen.get();
        // the offer zones load in a background task
        drainTasks();
        return cart;
    }

    /** Types the code and presses Apply; waits for the server's answer. */
    private static void apply(CartActivity cart, String code) throws Exception {
        ((EditText) cart.findViewById(R.id.edt_promo_code)).setText(code);
        cart.findViewById(R.id.btn_apply).performClick();
        // The coupon answer arrives asynchronously while a progress dialog shows, so the helper
        // waits before returning.
        waitForCoupon();
    }

    private static void waitForCoupon() throws Exception {
        // Must run right after the press: it takes whichever dialog is latest, and that is the
        // progress dialog only at that moment.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
    }

    /** The device's network location provider reports a fix (CartActivity listens to that provider). */
    private void networkFix(double lat, double lng) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // Enables the provider before reporting the fix. The main looper is then idled so the
        // activity's listener has received the fix when this method returns.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Order order() {
        // Read afresh on each call, so assertions see whatever order is current in
        // ApplicationHelper.
        return ApplicationHelper.getInstance().getOrder();
    }

    private static void assertShows(CartActivity cart, String... expected) throws Exception {
        // Settles first so queued UI updates are on screen. Checks are substring matches against
        // all texts, and a failure message includes the whole screen.
        settle();
        String screen = texts(cart.getWindow().getDecorView());
        for (String text : expected)
            assertTrue(text + " not in:\n" + screen, screen.contains(text));
    }

    private static View row(CartActivity cart, String name) throws Exception {
        // Settles so pending adapter changes are bound before the row is searched; the test fails
        // here if no row holds the name.
        settle();
        View row = rowWith((RecyclerView) cart.findViewById(R.id.recycler_view), name);
        assertTrue("no row " + name, row != null);
        return row;
    }
}
