/*
 * Shows a restaurant's menu as swipeable tabs, one per category, and keeps a cart badge, a filter
 * badge and a floating cart button in step with the current order. Each tab's page is a
 * MenuFragment built from the category list held by the shared ApplicationHelper. Choices in a
 * filter popup toggle strings in the static filters set, and closing the popup asks the visible
 * page to refresh its list. The cart opens as CartActivity with request code 111 from three
 * places. When it returns, the visible page's adapter is told to redraw so its rows match the
 * cart.
 */
package com.valnolio.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valnolio.b2c.fragments.menu.MenuFragment;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.helper.OrderHelper;

import java.util.HashSet;
import java.util.Set;

public class MenuActivity extends AppCompatActivity implements HelperInterface, PopupMenu.OnMenuItemClickListener {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private int position = 0;
    private TextView txtBadgeCart, txtBadgeFilter;
    private View viewPopup;
    private FloatingActionButton fab;
    /**
     * Static, so code outside this instance can read it as MenuActivity.filters. It is created on
     * the first toggle and may be null before then. It holds the exact strings that
     * onMenuItemClick passes to addFilter.
     */
    public static Set<String> filters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tab index to open, or 0 when the extra is absent. It is applied only at the end of
        // onCreate, after the adapter is attached, because the pager needs the adapter to know how
        // many pages exist.
        position = getIntent().getIntExtra("position", 0);
        viewPopup = findViewById(R.id.view_popup);
        // Create the adapter that will return a fragment for each category.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 111 is the value onActivityResult matches to refresh the visible
                // page after the cart may have changed.
                startActivityForResult(new Intent(MenuActivity.this, CartActivity.class), 111);
            }
        });
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after the detail screen changed
        // quantities, so the badges and the button reflect the current cart.
        updateCartBadge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The set is emptied but kept, so the next opening of the menu starts with no filters
        // ticked and the filter badge reads 0.
        if (filters != null) {
            filters.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Cart and filter use custom action views. A click on an action view does not reach
        // onOptionsItemSelected, so each view gets its own listener here.
        View viewCart = menu.findItem(R.id.action_cart).getActionView();
        txtBadgeCart = (TextView) viewCart.findViewById(R.id.txt_badge_cart);
        viewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MenuActivity.this, CartActivity.class), 111);

            }
        });
        View viewFilter = menu.findItem(R.id.action_filter).getActionView();
        txtBadgeFilter = (TextView) viewFilter.findViewById(R.id.txt_badge_filter);
        viewFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup();
            }
        });
        // The badge TextViews exist only once the menu is inflated, and updateCartBadge skips them
        // while they are null. It runs again here to fill them.
        updateCartBadge();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_cart:
                startActivityForResult(new Intent(MenuActivity.this, CartActivity.class), 111);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.action_veg:
                addFilter("vegetarian");
                break;
            case R.id.action_non_veg:
                addFilter("Non-vegetarian");
                break;
            case R.id.action_spicy:
                addFilter("Spicy");
                break;
            case R.id.action_very_spicy:
                addFilter("Very Spicy");
                break;
        }
        // addFilter also rebuilds the options menu through invalidateOptionsMenu. This call
        // updates the filter count right away.
        updateCartBadge();
        return false;
    }

    public void showFilterPopup() {

        PopupMenu popup = new PopupMenu(this, viewPopup);
        popup.setOnMenuItemClickListener(MenuActivity.this);
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // FragmentPagerAdapter tags each page it adds as "android:switcher:<container
                // id>:<position>", so this finds the fragment for the current tab. The result is
                // null if that page has not been created yet.
                Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + mViewPager.getCurrentItem());
                if (page != null) {
                    ((MenuFragment) page).updateList();
                }

            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.filter, popup.getMenu());
        // A new PopupMenu starts from the menu resource every time, so the items are ticked here
        // from the current set.
        if (filters != null && filters.size() > 0) {
            if (filters.contains("vegetarian")) {
                popup.getMenu().findItem(R.id.action_veg).setChecked(true);
            }
            if (filters.contains("Non-vegetarian")) {
                popup.getMenu().findItem(R.id.action_non_veg).setChecked(true);
            }
            if (filters.contains("Spicy")) {
                popup.getMenu().findItem(R.id.action_spicy).setChecked(true);
            }
            if (filters.contains("Very Spicy")) {
                popup.getMenu().findItem(R.id.action_very_spicy).setChecked(true);

            }
        }
        popup.show();
    }


    /**
     * Toggles membership. For example, with {"Spicy"}, addFilter("Spicy") leaves {} and then
     * addFilter("vegetarian") gives {"vegetarian"}. The strings must match those checked in
     * showFilterPopup exactly, including case.
     */
    private void addFilter(String filter) {
        if (filters == null) {
            filters = new HashSet<>();
        }
        if (filters.contains(filter)) {
            filters.remove(filter);
        } else {
            filters.add(filter);
        }
        invalidateOptionsMenu();
    }

    public void updateCartBadge() {
        if (txtBadgeCart != null) {
            txtBadgeCart.setText(String.valueOf(OrderHelper.getCartCount()));
        }
        // The button shows only when an order exists and has at least one cart item. INVISIBLE
        // keeps the button's layout space while it is hidden.
        if (getHelper().getOrder() != null && getHelper().getOrder().getCartItems() != null && getHelper().getOrder().getCartItems().size() > 0) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.INVISIBLE);
        }
        if (txtBadgeFilter != null) {
            // The badge shows the set size, so two ticked filters show "2". A null set and an
            // empty set both show "0".
            if (MenuActivity.filters != null && MenuActivity.filters.size() > 0) {
                txtBadgeFilter.setText(String.valueOf(MenuActivity.filters.size()));
            } else {
                txtBadgeFilter.setText("0");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            // Uses the same page-tag lookup. notifyDataSetChanged rebinds the rows so they show
            // quantities changed in CartActivity. The result code and data are not read.
            Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + mViewPager.getCurrentItem());
            if (page != null) {
                ((MenuFragment) page).menuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position indexes the restaurant's category list, and getCount returns that
            // list's size, so every position requested is in range. The adapter creates each
            // position's fragment once and afterwards finds it again by tag.
            return MenuFragment.newInstance(getHelper().getRestaurant().getCategories().get(position));
        }

        @Override
        public int getCount() {
            return getHelper().getRestaurant().getCategories().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getHelper().getRestaurant().getCategories().get(position).getCategoryName();
        }
    }

    @Override
    public ApplicationHelper getHelper() {
        // Every screen reads restaurant, order and user state through this single shared instance.
        return ApplicationHelper.getInstance();
    }

}
