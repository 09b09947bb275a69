/*
 * Walks one logged-in user through the orders screen: a failed first load, a refresh of both pager
 * pages, then tracking the live order, opening the past order's details and reordering it into the
 * cart. Pages are found by the tags their pager adapter gives them. Each detail fragment is
 * checked to sit directly in the screen's orders frame.
 */
package com.valnolio.b2c;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.models.CartItem;
import com.pridarix.common.models.Order;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders in live and past tabs, tracking, details and reorder. */
public class OrdersTest extends AppTest {

    @Test
    public void liveAndPastOrdersTrackDetailsAndReorder() throws Exception {
        logIn("1");
        startHome();
        // a reply that is no list of orders ends the loading, and a refresh loads them
        replyWith("Error in loading order");
        // The error reply is set before the screen is built, so its first loads get it; drainTasks
        // lets those loads finish.
        OrdersActivity screen = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        drainTasks();
        // Clearing the canned reply lets the refreshes below get the real order lists.
        replyWith(null);
        // Page 0 is live and page 1 is past. Each page's fragment is its own refresh listener, so
        // calling onRefresh acts as a swipe.
        for (int page = 0; page < 2; page++) {
            assertFalse(((SwipeRefreshLayout) list(screen, page).getParent()).isRefreshing());
            ((SwipeRefreshLayout.OnRefreshListener) fragment(screen, page)).onRefresh();
        }
        RecyclerView live = list(screen, 0), past = list(screen, 1);
        waitUntil(() -> rowWith(live, "Order Id : 902") != null && rowWith(past, "Order Id : 901") != null);
        assertNull(rowWith(live, "Order Id : 901"));
        assertNull(rowWith(past, "Order Id : 902"));

        // track the live order (state 8: placed, not yet prepared)
        View row = rowWith(live, "Order Id : 902");
        assertTrue(texts(row).contains("Customer Pickup"));
        // On a live row the first action opens tracking; settle runs the fragment transaction
        // before the view is read.
        row.findViewById(R.id.txt_action1).performClick();
        settle();
        View track = shownFragment(screen, "fragment_track_order");
        assertTrue(texts(track).contains("\u20B9 502"));
        assertEquals(View.VISIBLE, track.findViewById(R.id.img_order_placed).getVisibility());
        assertEquals(View.INVISIBLE, track.findViewById(R.id.img_order_prepared).getVisibility());
        assertEquals(View.INVISIBLE, track.findViewById(R.id.img_order_dispatched).getVisibility());
        screen.onBackPressed();
        settle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("fragment_track_order"));
        assertFalse(screen.isFinishing());

        // details of the past order
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        settle();
        // On a past row the same action opens the order details instead.
        rowWith(past, "Order Id : 901").findViewById(R.id.txt_action1).performClick();
        settle();
        String details = texts(shownFragment(screen, "fragment_order_details"));
        assertTrue(details, details.contains("Margherita Pizza") && details.contains("HOME - B-12, Janpath Lane"));
        screen.onBackPressed();
        settle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("fragment_order_details"));

        // reorder fills the cart with the order's lines
        View reorder = rowWith(past, "Order Id : 901").findViewById(R.id.txt_action2);
        assertEquals(View.VISIBLE, reorder.getVisibility());
        // Reorder opens the cart and rebuilds the current order from the past one: item 101 twice
        // at 199 makes 398, for restaurant 12.
        reorder.performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Order cart = ApplicationHelper.getInstance().getOrder();
        CartItem line = cart.getCartItems().get(0);
        assertEquals("101", line.getMenuItemId());
        assertEquals(2, (long) line.getQuantity());
        assertEquals(398.0, cart.getAmount(), 0.001);
        assertEquals("12", cart.getRestaurantId());
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:" + container id + ":" + position, and
     * this lookup rebuilds that tag.
     */
    private static Fragment fragment(OrdersActivity screen, int page) {
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + page);
    }

    /**
     * The list's parent is the page's refresh layout, which the refreshing check above relies on.
     */
    private static RecyclerView list(OrdersActivity screen, int page) {
        return fragment(screen, page).getView().findViewById(R.id.recycler_view);
    }

    private static View shownFragment(OrdersActivity screen, String tag) {
        View view = screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
        assertEquals(R.id.frame_orders, ((View) view.getParent()).getId());
        return view;
    }
}
