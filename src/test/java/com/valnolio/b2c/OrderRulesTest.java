/*
 * Checks OrderHelper's cart arithmetic through the application-wide singleton. Before each test, a
 * restaurant with id 12 and a tax of 5.0 is installed in ApplicationHelper. Each test then changes
 * the cart through OrderHelper and reads lines, counts and totals back from the singleton's
 * current order. Lines are told apart by menu-item id plus an optional sub-item id. Every expected
 * total is worked out from the string prices given to the local item builder.
 */
package com.valnolio.b2c;

import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.OrderHelper;
import com.pridarix.common.models.CartItem;
import com.pridarix.common.models.Coupon;
import com.pridarix.common.models.MenuItem;
import com.pridarix.common.models.Order;
import com.pridarix.common.models.Restaurant;
import com.pridarix.common.models.SubMenuItem;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** OrderHelper's cart rules: lines, counts and the order total. */
public class OrderRulesTest extends AppTest {

    /**
     * Prices are strings, as MenuItem takes them, and the totals below expect them to be parsed: 2
     * × 59 + 3 × 199 gives 715.
     */
    private final MenuItem soda = item("302", "59"), pizza = item("101", "199");

    @Before
    public void restaurant() {
        Restaurant restaurant = new Restaurant();
        restaurant.setRestaurantId("12");
        // A percentage: on the 350 left after a discount it yields the 17.5 asserted below.
        restaurant.setTax(5.0);
        ApplicationHelper.getInstance().setRestaurant(restaurant);
    }

    /** The same item adds to its line, a sub-item makes its own line, removing the last unit drops the line. */
    @Test
    public void cartLinesAndCounts() {
        // Repeat adds of an item with no sub-item merge into one line. The pizza adds differ only
        // by sub-item, so thin crust (id 1) reaches 2 on its own line and pan crust (id 2) stays
        // at 1.
        OrderHelper.addToCart(soda);
        OrderHelper.addToCart(soda);
        OrderHelper.addToCart(pizza, base("1", "Thin Crust"));
        OrderHelper.addToCart(pizza, base("2", "Pan Crust"));
        OrderHelper.addToCart(pizza, base("1", "Thin Crust"));
        // Read once and checked again after the removals, so those later checks expect the order's
        // own list rather than a copy.
        List<CartItem> lines = order().getCartItems();
        assertEquals(3, lines.size());
        assertEquals(2, (long) line("302", null).getQuantity());
        assertEquals(2, (long) line("101", "1").getQuantity());
        assertEquals(1, (long) line("101", "2").getQuantity());
        // Counts units of item 101 over all its lines, 2 thin plus 1 pan; the cart count adds both
        // sodas for 5.
        assertEquals(3, OrderHelper.checkMenuItemInCart("101"));
        assertEquals(5, OrderHelper.getCartCount());
        assertEquals(2 * 59 + 3 * 199, order().getAmount(), 1e-9);

        // the cart's +/- act on the line with the same sub-item
        CartItem thin = line("101", "1");
        // Two removals take the thin line from 2 to 0, which drops it; one add lifts the pan line
        // from 1 to 2.
        OrderHelper.removeCartItem(thin);
        OrderHelper.removeCartItem(thin);
        OrderHelper.addCartItem(line("101", "2"));
        assertEquals(2, lines.size());
        assertEquals(2, (long) line("101", "2").getQuantity());

        OrderHelper.removeFromCart(soda);
        OrderHelper.removeFromCart(soda);
        assertEquals(1, lines.size());
        assertEquals(2, OrderHelper.getCartCount());
        assertEquals(2 * 199, order().getAmount(), 1e-9);
    }

    /** Tax on the amount after the discount, then credit points off; any cart change drops discount, coupon and points. */
    @Test
    public void totalTaxesAfterDiscountThenTakesCredit() {
        // The amount is 400. Tax is 5% of 400 − 50 = 350, so 17.5, and the final amount is 350 +
        // 17.5 − 20 points = 347.5.
        OrderHelper.addToCart(item("1", "150"));
        OrderHelper.addToCart(item("1", "150"));
        OrderHelper.addToCart(item("2", "100"));
        order().setDiscount(50.0);
        order().setCreditPoints(20L);
        order().setCoupon(new Coupon());
        order().setCouponCode("FLAT50");
        OrderHelper.setCartTotal();
        assertEquals(400.0, order().getAmount(), 1e-9);
        assertEquals(17.5, order().getTax(), 1e-9);
        assertEquals(347.5, order().getFinalAmount(), 1e-9);

        // The add recomputes the totals by itself and clears discount, points and coupon: 500 plus
        // 5% tax gives 525.
        OrderHelper.addToCart(item("2", "100"));
        assertEquals(0.0, order().getDiscount(), 0);
        assertEquals(0L, (long) order().getCreditPoints());
        assertNull(order().getCoupon());
        assertNull(order().getCouponCode());
        assertEquals(525.0, order().getFinalAmount(), 1e-9);

        // no tax: only discount and points come off
        ApplicationHelper.getInstance().getRestaurant().setTax(null);
        order().setDiscount(50.0);
        order().setCreditPoints(20L);
        // With no tax nothing is added: 500 − 50 − 20 = 430.
        OrderHelper.setCartTotal();
        assertEquals(430.0, order().getFinalAmount(), 1e-9);
    }

    private static MenuItem item(String id, String price) {
        MenuItem item = new MenuItem();
        item.setMenuItemId(id);
        item.setMenuItemName("Item " + id);
        item.setPrice(price);
        return item;
    }

    private static SubMenuItem base(String id, String name) {
        SubMenuItem base = new SubMenuItem();
        base.setSubItemId(id);
        base.setSubItemName(name);
        return base;
    }

    private static Order order() {
        return ApplicationHelper.getInstance().getOrder();
    }

    /**
     * A null sub-item id matches only lines without one; a missing line fails the test with its
     * ids in the message.
     */
    private static CartItem line(String menuItemId, String subItemId) {
        for (CartItem line : order().getCartItems())
            if (line.getMenuItemId().equals(menuItemId) && (subItemId == null ? line.getSubItemId() == null : subItemId.equals(line.getSubItemId())))
                return line;
        throw new AssertionError("no line " + menuItemId + "/" + subItemId);
    }
}
