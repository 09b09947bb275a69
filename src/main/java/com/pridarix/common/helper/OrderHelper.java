/*
 * Maintains the shopping cart kept as the Order inside ApplicationHelper. Items are added or
 * removed one unit at a time, and each change clears any discount, coupon and credit points and
 * then recomputes the totals. prepareOrder needs app details and a restaurant already set in
 * ApplicationHelper; the addToCart methods call it themselves when no order exists. Cart lines are
 * keyed by menu item id, plus sub item id when one is set, and the count helpers sum quantities
 * across lines.
 */
package com.pridarix.common.helper;

import com.pridarix.common.constants.ParamConstants;
import com.pridarix.common.models.CartItem;
import com.pridarix.common.models.MenuItem;
import com.pridarix.common.models.Order;
import com.pridarix.common.models.SubMenuItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/* Helper class to process order */
public class OrderHelper {

    /**
     * Looks for the first line with the same menu item id, ignoring sub item id, and adds one to
     * its quantity. Otherwise it inserts a new line of quantity one at the front, so the newest
     * lines come first.
     */
    public static void addToCart(MenuItem menuItem) {

        /* first check if order state is empty */
        if (ApplicationHelper.getInstance().getOrder() == null) {
            prepareOrder();
        }

        Order order = ApplicationHelper.getInstance().getOrder();
        boolean in_cart = false;
        if (order != null && order.getCartItems().size() > 0) {
            for (CartItem item : order.getCartItems()) {
                if (item.getMenuItemId() != null && item.getMenuItemId().equals(menuItem.getMenuItemId())) {
                    item.setQuantity(item.getQuantity() + 1);
                    in_cart = true;
                    break;
                }
            }
        }

        if (!in_cart) {
            CartItem item = prepareCartItem(menuItem, null);
            order.getCartItems().add(0, item);
        }

        updateCartTotal();

    }

    /**
     * Matches only a line whose menu item id and sub item id both equal the given ones, so the
     * same dish with another sub item gets its own line.
     */
    public static void addToCart(MenuItem menuItem, SubMenuItem subMenuItem) {

        /* first check if order state is empty */
        if (ApplicationHelper.getInstance().getOrder() == null) {
            prepareOrder();
        }

        Order order = ApplicationHelper.getInstance().getOrder();
        boolean in_cart = false;
        if (order != null && order.getCartItems().size() > 0) {
            for (CartItem item : order.getCartItems()) {
                if (item.getMenuItemId() != null && item.getMenuItemId().equals(menuItem.getMenuItemId()) && item.getSubItemId() != null && item.getSubItemId().equals(subMenuItem.getSubItemId())) {
                    item.setQuantity(item.getQuantity() + 1);
                    in_cart = true;
                    break;
                }
            }
        }


        if (!in_cart) {
            CartItem item = prepareCartItem(menuItem, subMenuItem);
            order.getCartItems().add(0, item);
        }

        updateCartTotal();

    }

    /**
     * Finds the first line with this menu item id, whatever its sub item; a quantity of 1 removes
     * the line, and a larger one is reduced by one.
     */
    public static void removeFromCart(MenuItem menuItem) {

        Order order = ApplicationHelper.getInstance().getOrder();
        if (order != null && order.getCartItems().size() > 0) {
            for (CartItem item : order.getCartItems()) {
                if (item.getMenuItemId() != null && item.getMenuItemId().equals(menuItem.getMenuItemId())) {

                    if (item.getQuantity() == 1) {
                        // The loop breaks right after removing, so the for-each iterator is never
                        // advanced over the changed list.
                        order.getCartItems().remove(item);
                    } else if (item.getQuantity() > 1) {
                        item.setQuantity(item.getQuantity() - 1);
                    }
                    break;
                }
            }
        }

        updateCartTotal();

    }

    /**
     * Increments the first existing line that matches the item and never adds a new one, so an
     * unmatched item changes nothing but the recomputed totals.
     */
    public static void addCartItem(CartItem item) {

        Order order = ApplicationHelper.getInstance().getOrder();
        if (order != null && order.getCartItems().size() > 0) {
            for (CartItem obj : order.getCartItems()) {

                // A line with a non-blank sub item id must match on both ids; a line without one
                // matches on menu item id alone.
                if (obj.getSubItemId() != null && obj.getSubItemId().trim().length() > 0) {
                    if (obj.getMenuItemId() != null && obj.getMenuItemId().equals(item.getMenuItemId())) {
                        if (obj.getSubItemId() != null && obj.getSubItemId().equals(item.getSubItemId())) {
                            obj.setQuantity(obj.getQuantity() + 1);
                            break;
                        }
                    }
                } else {
                    if (obj.getMenuItemId() != null && obj.getMenuItemId().equals(item.getMenuItemId())) {
                        obj.setQuantity(obj.getQuantity() + 1);
                        break;
                    }
                }

            }
        }
        updateCartTotal();

    }

    /**
     * Uses the same matching as addCartItem; a matched line at quantity 1 is removed, one above 1
     * is reduced by one, and a quantity of zero or less is left as is.
     */
    public static void removeCartItem(CartItem item) {
        Order order = ApplicationHelper.getInstance().getOrder();
        if (order != null && order.getCartItems().size() > 0) {
            for (CartItem obj : order.getCartItems()) {
                if (obj.getSubItemId() != null && obj.getSubItemId().trim().length() > 0) {
                    if (obj.getMenuItemId() != null && obj.getMenuItemId().equals(item.getMenuItemId())) {
                        if (obj.getSubItemId() != null && obj.getSubItemId().equals(item.getSubItemId())) {
                            if (obj.getQuantity() == 1) {
                                order.getCartItems().remove(obj);
                                break;
                            } else if (obj.getQuantity() > 1) {
                                obj.setQuantity(obj.getQuantity() - 1);
                            }
                            break;
                        }
                    }
                } else {
                    if (obj.getMenuItemId() != null && obj.getMenuItemId().equals(item.getMenuItemId())) {
                        if (obj.getQuantity() == 1) {
                            order.getCartItems().remove(obj);
                        } else if (obj.getQuantity() > 1) {
                            obj.setQuantity(obj.getQuantity() - 1);
                        }
                        break;
                    }
                }
            }
        }
        updateCartTotal();
    }

    /**
     * Clears discount, coupon and credit points so that any applied earlier do not carry over to
     * the changed cart, then rebuilds the totals from scratch.
     */
    private static void updateCartTotal() {
        Order cart = ApplicationHelper.getInstance().getOrder();
        cart.setDiscount(0.0);
        cart.setCoupon(null);
        cart.setCouponCode(null);
        cart.setCreditPoints(0L);
        setCartTotal();
    }


    /**
     * Copies name, id and type from the menu item and parses its price string into the unit price;
     * a null or non-numeric price throws. The sub item fields stay null when no sub item is given,
     * which the matching code treats as a plain line.
     */
    private static CartItem prepareCartItem(MenuItem menuItem, SubMenuItem subMenuItem) {
        CartItem item = new CartItem();
        item.setItemName(menuItem.getMenuItemName());
        if (subMenuItem != null) {
            item.setSubItemName(subMenuItem.getSubItemName());
            item.setSubItemId(subMenuItem.getSubItemId());
        } else {
            item.setSubItemName(null);
            item.setSubItemId(null);
        }
        item.setMenuItemId(menuItem.getMenuItemId());
        item.setUnitPrice(Double.parseDouble(menuItem.getPrice()));
        item.setQuantity((long) 1);
        if (menuItem.getType() != null) {
            item.setItemType(menuItem.getType());
        }
        if (ApplicationHelper.getInstance().getOrder() != null && ApplicationHelper.getInstance().getOrder().getOrderId() != null) {
            item.setOrderId(ApplicationHelper.getInstance().getOrder().getOrderId());
        }
        return item;
    }

    /**
     * Starts a fresh order in the offline cart state, with zero amount, discount and credit points
     * and an empty ArrayList for lines. Customer fields are copied only when app details report a
     * login, and then a user must be set.
     */
    public static void prepareOrder() {
        Order order = new Order();
        ApplicationHelper helper = ApplicationHelper.getInstance();
        order.setDeviceId(helper.getAppDetails().getDeviceId());
        order.setRestaurantId(helper.getRestaurant().getRestaurantId());

        if (helper.getAppDetails().isLogin()) {
            order.setUserId(helper.getUser().getUserId());
            if (helper.getUser().getUserName() != null) {
                order.setCustomerName(helper.getUser().getUserName());
            }
            if (helper.getUser().getMobile() != null) {
                order.setCustomerPhone(helper.getUser().getMobile());
            }
            if (helper.getUser().getEmail() != null) {
                order.setCustomerEmail(helper.getUser().getEmail());
            }
            if (helper.getUser().getUserOrderStatus() != null) {
                order.setUserOrderStatus(helper.getUser().getUserOrderStatus());
            }
            if (helper.getUser().getReferStatus() != null) {
                order.setReferStatus(helper.getUser().getReferStatus());
            }
        }

        String orderDate = DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()));
        order.setOrderDate(orderDate);
        order.setAmount(0.0);
        order.setDiscount(0.0);
        order.setCreditPoints((long) 0);
        order.setOrderState(ParamConstants.ORDER_STATE_OFFLINE_CART);
        order.setCartItems(new ArrayList<CartItem>());
        helper.setOrder(order);

    }

    /**
     * Builds a minimal MenuItem with only id, name and price; the price goes back to text, so
     * 120.0 becomes "120.0", which prepareCartItem can parse again.
     */
    public static MenuItem getMenuItem(CartItem item) {
        MenuItem menuItem = new MenuItem();
        menuItem.setMenuItemId(item.getMenuItemId());
        menuItem.setPrice(String.valueOf(item.getUnitPrice()));
        menuItem.setMenuItemName(item.getItemName());
        return menuItem;

    }


    public static void setCartTotal() {
        ApplicationHelper helper = ApplicationHelper.getInstance();
        double sum = 0;
        Order order = helper.getOrder();
        if (order.getCartItems() != null && order.getCartItems().size() > 0) {
            for (CartItem item : order.getCartItems()) {
                Double price = item.getUnitPrice();
                Long quantity = item.getQuantity();
                Double total = price * quantity;
                sum = sum + total;
            }
        }

        order.setAmount(sum);
        double discount = order.getDiscount();
        double final_sum = sum - discount;
        long credit_points = order.getCreditPoints();

        // Tax is computed and stored only when the restaurant rate is positive; otherwise the
        // final amount is the discounted sum minus credit points.
        if (helper.getRestaurant().getTax() != null && helper.getRestaurant().getTax() > 0) {
            double tax_value = final_sum * helper.getRestaurant().getTax() / 100;
            final_sum = final_sum + tax_value;
            order.setFinalAmount(final_sum - credit_points);
            order.setTax(tax_value);
        } else {
            order.setFinalAmount(final_sum - credit_points);
        }
    }

    /**
     * Counts units, not lines: lines with quantities 2 and 3 give 5.
     */
    public static int getCartCount() {
        int size = 0;
        Order order = ApplicationHelper.getInstance().getOrder();
        if (order != null && order.getCartItems() != null) {
            for (CartItem cartItem : order.getCartItems()) {
                size = size + new Long(cartItem.getQuantity()).intValue();
            }
        }
        return size;
    }

    /**
     * Gives the same unit count as getCartCount, but for any given order rather than the current
     * one.
     */
    public static int getOrderCount(Order order) {
        int size = 0;
        if (order != null && order.getCartItems() != null) {
            for (CartItem cartItem : order.getCartItems()) {
                size = size + new Long(cartItem.getQuantity()).intValue();
            }
        }
        return size;
    }

    /**
     * Utility method
     */
    public static int checkMenuItemInCart(String menuItemId) {
        // Totals the quantity of every line with this menu item id across all its sub items, so
        // the same dish in two sizes with quantities 2 and 1 gives 3. It returns 0 when there is
        // no order or the cart is empty.
        int count = 0;
        Order order = ApplicationHelper.getInstance().getOrder();
        if (order != null && order.getCartItems().size() > 0) {
            for (CartItem item : order.getCartItems()) {
                if (item.getMenuItemId() != null && item.getMenuItemId().equals(menuItemId)) {
                    count = count + item.getQuantity().intValue();
                }
            }
        }
        return count;
    }


}
