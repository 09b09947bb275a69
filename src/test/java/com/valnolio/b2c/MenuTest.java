/*
 * Reaches the menu the way a user does: a fix at LAT/LNG, the home screen's category list, a tap
 * on a category, then MenuActivity built from the intent that tap recorded. page finds the
 * ViewPager's current MenuFragment by the support pager adapter's fragment tag, and rowNames and
 * row read the RecyclerView's attached child views, so they see only rows that have been laid out.
 * One test turns on Robolectric's real view animations and draw traversals; these are static
 * shadow flags, and after resets them so later tests keep the default. The tests cover the
 * category list with pull to refresh and cart badges, the item detail with its meal-base picker,
 * and the type and sub-type filters.
 */
package com.valnolio.b2c;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.models.CartItem;
import com.valnolio.b2c.fragments.menu.MenuFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu by category and the item detail, and MenuFragment.updateList's filters. */
public class MenuTest extends AppTest {

    @Test
    public void menuByCategoryListsRefreshesAndBadges() throws Exception {
        // SwipeRefreshLayout calls its listener when its spinner's view animation ends while
        // drawn: the host draws and animates views for real for this test (reset in after())
        ShadowView.setUseRealViewAnimations(true);
        // Real draw traversals are needed along with real animations so that the spinner's
        // animation runs to its end.
        ShadowView.setUseRealDrawTraversals(true);
        MenuActivity menu = openMenu("Starters");
        TabLayout tabs = menu.findViewById(R.id.tabs);
        // One tab for each of restaurant 12's three categories, with the tapped category already
        // selected.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Pizzas", tabs.getTabAt(0).getText());
        assertEquals("Starters", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        final RecyclerView list = page(menu).getView().findViewById(R.id.recycler_view);
        // Names in on-screen order; the out-of-stock row is checked at the end of the test.
        assertEquals(Arrays.asList("Garlic Bread", "Peri Peri Chicken Wings", "Stuffed Mushrooms"), rowNames(list));

        // pull to refresh: the spinner stops only when the reload has come back
        final SwipeRefreshLayout refresh = page(menu).getView().findViewById(R.id.layout_refresh);
        swipeDown(refresh);
        // Refreshing is true right after the up event and turns false only once the reload
        // returns; the list still holds three rows afterwards.
        assertTrue(refresh.isRefreshing());
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(3, rowNames(list).size());

        // adding a row's item counts on the cart badge and shows the cart button
        row(list, "Garlic Bread").findViewById(R.id.img_add).performClick();
        // The badge counts one added item, and the cart button becomes visible.
        assertEquals("1", badge(menu, R.id.txt_badge_cart));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.fab).getVisibility());
        assertEquals("1", ((TextView) row(list, "Garlic Bread").findViewById(R.id.txt_quantity)).getText().toString());

        // the out-of-stock row offers no add button
        assertEquals(View.GONE, row(list, "Stuffed Mushrooms").findViewById(R.id.img_add).getVisibility());
    }

    @Test
    public void itemDetailAddsWithMealBaseAndRemoves() throws Exception {
        MenuActivity menu = openMenu("Starters");
        // an out-of-stock item's detail offers no add button
        MenuDetailActivity detail = openDetail(menu, "Stuffed Mushrooms");
        // imgAdd and txtOutOfStock are fields of the detail activity, read directly.
        assertEquals(View.GONE, detail.imgAdd.getVisibility());
        assertEquals(View.VISIBLE, detail.txtOutOfStock.getVisibility());

        ((TabLayout) menu.findViewById(R.id.tabs)).getTabAt(0).select();
        // Selecting tab 0 moves the pager, so page now returns the Pizzas page; the wait lasts
        // until its rows are bound.
        waitUntil(() -> rowNames((RecyclerView) page(menu).getView().findViewById(R.id.recycler_view)).contains("Margherita Pizza"));
        detail = openDetail(menu, "Margherita Pizza");
        String screen = texts(detail.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Tomato, mozzarella and basil") && screen.contains("\u20B9 199.00"));

        detail.imgAdd.performClick();
        settle();
        // An item with meal bases opens a picker dialog instead of adding straight to the cart.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertTrue(texts(picker.getWindow().getDecorView()).contains("Cheese Burst"));
        // no meal base chosen: refused
        picker.findViewById(R.id.btn_add_to_cart).performClick();
        // Adding with no base selected is refused with a toast, and the picker stays open.
        assertEquals("Please select meal base", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());

        RecyclerView bases = picker.findViewById(R.id.recycler_view);
        // Picker rows keep their name in txt_menu_name, not txt_menu, hence the three-argument
        // row.
        row(bases, "Pan Crust", R.id.txt_menu_name).findViewById(R.id.chk_select).performClick();
        picker.findViewById(R.id.btn_add_to_cart).performClick();
        assertFalse(picker.isShowing());
        assertEquals("1", detail.txtQuantity.getText().toString());
        // The cart line records both the item id and the chosen base as sub-item id and name.
        CartItem line = ApplicationHelper.getInstance().getOrder().getCartItems().get(0);
        assertEquals("101", line.getMenuItemId());
        assertEquals("2", line.getSubItemId());
        assertEquals("Pan Crust", line.getSubItemName());

        // Removing the single unit hides the quantity and empties the cart.
        detail.imgRemove.performClick();
        assertEquals(View.GONE, detail.txtQuantity.getVisibility());
        assertEquals(0, ApplicationHelper.getInstance().getOrder().getCartItems().size());
    }

    /** A filtered item's type must be chosen, and its sub-type too when it has one. */
    @Test
    public void filtersKeepChosenTypesAndSubTypes() throws Exception {
        MenuActivity menu = openMenu("Pizzas");
        RecyclerView list = page(menu).getView().findViewById(R.id.recycler_view);
        TextView empty = page(menu).getView().findViewById(R.id.txt_empty);

        // Each pickFilter toggles one entry. Veg alone keeps only Margherita; adding the sub-type
        // Very spicy also admits Paneer Tikka; toggling Veg off leaves no type, so nothing shows;
        // Non-veg plus Spicy keeps only Chicken Pepperoni. The badge then counts the three chosen
        // entries: Very spicy, Non-veg and Spicy.
        pickFilter(menu, "Veg");
        assertEquals(Arrays.asList("Margherita Pizza"), rowNames(list));
        pickFilter(menu, "Very spicy");
        assertEquals(Arrays.asList("Margherita Pizza", "Paneer Tikka Pizza"), rowNames(list));
        pickFilter(menu, "Veg");
        // With no type chosen the empty view shows and the list has no rows.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, rowNames(list).size());
        pickFilter(menu, "Non-veg");
        pickFilter(menu, "Spicy");
        assertEquals(Arrays.asList("Chicken Pepperoni Pizza"), rowNames(list));
        assertEquals("3", badge(menu, R.id.txt_badge_filter));
    }

    /** Taps the named row of the menu's list; the detail screen is built from the started intent. */
    private static MenuDetailActivity openDetail(MenuActivity menu, String name) {
        // Throws AssertionError through row if no attached row carries this name.
        row((RecyclerView) page(menu).getView().findViewById(R.id.recycler_view), name).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MenuDetailActivity.class, intent).setup().get();
    }

    @After
    public void after() {
        // Both flags are static, so they are reset after every test, whether or not it set them.
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    /** Home screen with a fix at LAT/LNG, then a tap on the named category; the menu screen is built from the started intent. */
    private MenuActivity openMenu(String category) throws Exception {
        giveFix(LAT, LNG);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The wait asks for more than one child in the home list before any category row is looked
        // up.
        waitUntil(() -> home.findViewById(R.id.recycler_view) != null && ((RecyclerView) home.findViewById(R.id.recycler_view)).getChildCount() > 1);
        row((RecyclerView) home.findViewById(R.id.recycler_view), category, R.id.txt_category_name).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        // The page is null until the pager has created it, and its view is null until inflated,
        // hence the three guarded checks.
        waitUntil(() -> page(menu) != null && page(menu).getView() != null
                && ((RecyclerView) page(menu).getView().findViewById(R.id.recycler_view)).getChildCount() > 0);
        return menu;
    }

    private static MenuFragment page(MenuActivity menu) {
        android.support.v4.view.ViewPager pager = menu.findViewById(R.id.container);
        // The support FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>",
        // and the item id here is taken to be the page position.
        Fragment page = menu.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + pager.getCurrentItem());
        return (MenuFragment) page;
    }

    /** Taps the filter button and, in the popup it opens, the entry with this title. */
    private static void pickFilter(MenuActivity menu, String title) throws Exception {
        ((View) menu.findViewById(R.id.txt_badge_filter).getParent()).performClick();
        settle();
        // The popup lives in its own window, so the view most recently added to the window manager
        // is searched for its ListView.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(menu.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView popup = find(windows.get(windows.size() - 1), ListView.class);
        assertNotNull("filter popup", popup);
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            // Entries are matched on their adapter item's toString.
            if (popup.getAdapter().getItem(i).toString().equals(title)) {
                // Child i is paired with adapter position i, which holds only while the popup list
                // has not scrolled.
                popup.performItemClick(popup.getChildAt(i), i, popup.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no filter " + title);
    }

    /**
     * Depth-first, parent before children; returns the first match, or null when the tree has
     * none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Settles first so the badge reflects any pending update before it is read.
     */
    private static String badge(MenuActivity menu, int id) throws Exception {
        settle();
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /** A finger pulling the list down far enough to refresh. */
    private static void swipeDown(SwipeRefreshLayout layout) throws Exception {
        // Every event shares down time t. The moves go from y=30 to 1200 in 30-pixel steps, 40 in
        // all, with event time t+y, and the up comes at t+1300 at y=1200.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1200; y += 30)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
    }

    /**
     * Only attached children are read, so rows scrolled out of view are not listed.
     */
    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_menu)).getText().toString());
        return names;
    }

    private static View row(RecyclerView list, String name) {
        return row(list, name, R.id.txt_menu);
    }

    /**
     * Throws AssertionError when no attached row's text equals name.
     */
    private static View row(RecyclerView list, String name, int textId) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(name))
                return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }
}
