/*
 * Shows one menu item, passed as JSON in the "menuItem" extra, with its image, type and spiciness
 * icons, description, price, and add and remove controls showing its quantity in the cart. Add is
 * offered only when the restaurant's status is "Y", the restaurant is serviceable and the item's
 * out-of-stock flag is "N". Cart changes go through static OrderHelper methods. After each change
 * the quantity is read again from OrderHelper.checkMenuItemInCart, so the view follows the cart
 * rather than a local counter. Items marked as having a sub-menu open a dialog, and a sub-item
 * must be picked there before adding.
 */
package com.valnolio.b2c;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.adapters.SubMenuItemAdapter;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.helper.OrderHelper;
import com.pridarix.common.models.MenuItem;
import com.pridarix.common.models.SubMenuItem;
import com.pridarix.common.utils.ApplicationUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuDetailActivity extends AppCompatActivity implements HelperInterface, View.OnClickListener {

    private MenuItem menuItem;
    private ImageView imgMenu;
    public ImageView imgRemove, imgAdd, imgType, imgSubType;
    public TextView txtSubCategory, txtMenu, txtMenuDesc, txtPrice, txtQuantity, txtOutOfStock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String str_menu_item = getIntent().getStringExtra("menuItem");
        Gson gson = new Gson();
        // The extra is required: menuItem is used without a null check from here on.
        menuItem = gson.fromJson(str_menu_item, MenuItem.class);
        getSupportActionBar().setTitle(menuItem.getMenuItemName().toUpperCase());
        imgMenu = (ImageView) findViewById(R.id.img_menu);
        imgType = (ImageView) findViewById(R.id.img_type);
        imgSubType = (ImageView) findViewById(R.id.img_sub_type);
        txtSubCategory = (TextView) findViewById(R.id.txt_sub_category);
        txtMenu = (TextView) findViewById(R.id.txt_menu);
        txtMenuDesc = (TextView) findViewById(R.id.txt_menu_desc);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        imgAdd = (ImageView) findViewById(R.id.img_add);
        imgAdd.setOnClickListener(this);
        imgRemove = (ImageView) findViewById(R.id.img_remove);
        imgRemove.setOnClickListener(this);
        txtQuantity = (TextView) findViewById(R.id.txt_quantity);
        txtOutOfStock = (TextView) findViewById(R.id.txt_out_of_stock);
        if (menuItem.getItemBackgroundImg() != null && menuItem.getItemBackgroundImg().trim().length() > 0) {
            String imageBaseUrl = "http://" + getHelper().getAppDetails().getIp() + "/appimages";
            Picasso.with(this).load(imageBaseUrl + menuItem.getItemBackgroundImg()).resize(800, 800).placeholder(R.drawable.img_default).into(imgMenu);
        } else {
            imgMenu.setImageResource(R.drawable.img_default);
        }
        if (menuItem.getSubCatName() != null) {
            txtSubCategory.setText(menuItem.getSubCatName());
        }
        // Only these two type strings, compared ignoring case, get an icon. Any other value, or
        // null, hides the icon with GONE so it takes no space.
        if (menuItem.getType() != null && (menuItem.getType().equalsIgnoreCase("vegetarian") || menuItem.getType().equalsIgnoreCase("Non-vegetarian"))) {
            imgType.setVisibility(View.VISIBLE);
            if (menuItem.getType().equalsIgnoreCase("vegetarian")) {
                imgType.setImageResource(R.drawable.ic_veg);
            } else if (menuItem.getType().equalsIgnoreCase("Non-vegetarian")) {
                imgType.setImageResource(R.drawable.ic_nonveg);
            }
        } else {
            imgType.setVisibility(View.GONE);
        }

        // The same rule applies to spiciness: only "Spicy" and "Very Spicy" show an icon.
        if (menuItem.getSubType() != null && (menuItem.getSubType().equalsIgnoreCase("Spicy") || menuItem.getSubType().equalsIgnoreCase("Very Spicy"))) {
            imgSubType.setVisibility(View.VISIBLE);
            if (menuItem.getSubType().equalsIgnoreCase("Spicy")) {
                imgSubType.setImageResource(R.drawable.ic_spicy);
            } else if (menuItem.getSubType().equalsIgnoreCase("Very Spicy")) {
                imgSubType.setImageResource(R.drawable.ic_veryspicy);
            }
        } else {
            imgSubType.setVisibility(View.GONE);
        }
        if (menuItem.getMenuItemName() != null) {
            txtMenu.setText(menuItem.getMenuItemName());
        }
        if (menuItem.getMenuItemDesc() != null) {
            txtMenuDesc.setText(menuItem.getMenuItemDesc());
        }
        if (menuItem.getPrice() != null) {
            // The price arrives as a string. It is parsed to a double, formatted by
            // ApplicationUtil.parseDouble, and prefixed with the rupee sign. A non-numeric price
            // makes Double.parseDouble throw NumberFormatException.
            txtPrice.setText("\u20B9 " + ApplicationUtil.parseDouble(Double.parseDouble(menuItem.getPrice())));
        }
        // All three conditions must hold for Add to appear. A null out-of-stock flag counts as not
        // addable.
        if (getHelper().getRestaurant().getStatus().equals("Y") && getHelper().getRestaurant().isServiceable() && menuItem.getIsOutOfStock() != null && menuItem.getIsOutOfStock().equals("N")) {
            imgAdd.setVisibility(View.VISIBLE);
            txtOutOfStock.setVisibility(View.GONE);
        } else {
            imgAdd.setVisibility(View.GONE);
            // The out-of-stock label is made visible only for "Y". If the restaurant is closed but
            // the item is in stock, Add is hidden and the label keeps its layout state.
            if (menuItem.getIsOutOfStock() != null && menuItem.getIsOutOfStock().equals("Y")) {
                txtOutOfStock.setVisibility(View.VISIBLE);
            }

        }
        // Starts from the quantity already in the cart, so reopening an item shows what was added
        // before.
        updateQuantityView(OrderHelper.checkMenuItemInCart(menuItem.getMenuItemId()));
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {
            case R.id.img_remove:
                OrderHelper.removeFromCart(menuItem);
                updateQuantityView(OrderHelper.checkMenuItemInCart(menuItem.getMenuItemId()));
                break;
            case R.id.img_add:
                // The sub-menu path needs the flag "Y" and a non-empty list. Otherwise the item is
                // added directly.
                if (menuItem.getIsSubMenuList() != null && menuItem.getIsSubMenuList().equals("Y") && menuItem.getSubItemList() != null && menuItem.getSubItemList().size() > 0) {
                    showSubMenuItems(menuItem);
                } else {
                    OrderHelper.addToCart(menuItem);
                    updateQuantityView(OrderHelper.checkMenuItemInCart(menuItem.getMenuItemId()));
                }
                break;
        }
    }

    private void showSubMenuItems(final MenuItem menuItem) {
        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.AppDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(R.string.select_sub_menuitem);
        dialog.setContentView(R.layout.fragment_dialog_select_sub_menuitem);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Clears the selection flags each time the dialog opens, so an earlier choice is not shown
        // as picked.
        for (SubMenuItem subMenuItem : menuItem.getSubItemList()) {
            subMenuItem.setSelected(false);
        }
        // The adapter starts with an empty list and gets its rows through swap.
        final SubMenuItemAdapter subMenuItemAdapter = new SubMenuItemAdapter(this, new ArrayList<SubMenuItem>());
        recyclerView.setAdapter(subMenuItemAdapter);
        subMenuItemAdapter.swap(menuItem.getSubItemList());
        Button btnAddToCart = (Button) dialog.findViewById(R.id.btn_add_to_cart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubMenuItem subMenuItem = subMenuItemAdapter.getSelectedSubMenuItem();
                // Adding needs a picked sub-item that has an id. Without one, the dialog stays
                // open and a toast asks for a choice.
                if (subMenuItem != null && subMenuItem.getSubItemId() != null) {
                    OrderHelper.addToCart(menuItem, subMenuItem);
                    updateQuantityView(OrderHelper.checkMenuItemInCart(menuItem.getMenuItemId()));
                    dialog.dismiss();
                } else {
                    Toast.makeText(MenuDetailActivity.this, "Please select meal base", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * A quantity of 0 or less hides both the remove control and the count. For example, 2 shows
     * the remove control and "2".
     */
    private void updateQuantityView(int quantity) {
        if (quantity > 0) {
            imgRemove.setVisibility(View.VISIBLE);
            txtQuantity.setVisibility(View.VISIBLE);
            txtQuantity.setText(String.valueOf(quantity));
        } else {
            imgRemove.setVisibility(View.GONE);
            txtQuantity.setVisibility(View.GONE);
        }
    }


}
