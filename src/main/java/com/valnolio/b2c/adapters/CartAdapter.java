/*
 * Binds the editable cart screen: each row shows a vegetarian or non-vegetarian mark, the name,
 * the line total, the quantity, and plus and minus controls. Both controls route the change
 * through OrderHelper and then ask CartActivity to update its total. Plus only redraws the current
 * rows; minus reloads the list from the app-wide order through swap, so dropped items disappear.
 * The host must be a CartActivity, and setTxtEmpty must be called before swap.
 */
package com.valnolio.b2c.adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnolio.b2c.CartActivity;
import com.valnolio.b2c.R;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.OrderHelper;
import com.pridarix.common.models.CartItem;
import com.pridarix.common.utils.ApplicationUtil;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CustomViewHolder> {

    /**
     * Held by reference, so swap clears and refills the caller's list.
     */
    private List<CartItem> cartItems;
    private Activity activity;
    private TextView txtEmpty;

    public CartAdapter(Activity activity, List<CartItem> cartItems) {
        this.cartItems = cartItems;
        this.activity = activity;
    }

    public TextView getTxtEmpty() {
        return txtEmpty;
    }

    public void setTxtEmpty(TextView txtEmpty) {
        this.txtEmpty = txtEmpty;
    }

    /**
     * A null or empty list shows the empty text; otherwise the text is hidden but keeps its space.
     */
    public void swap(List<CartItem> cartItemList) {
        cartItems.clear();
        if (cartItemList != null && cartItemList.size() > 0) {
            cartItems.addAll(cartItemList);
            getTxtEmpty().setVisibility(View.INVISIBLE);
        } else {
            getTxtEmpty().setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgVeg;
        public ImageView imgNonVeg;
        public TextView txtMenu;
        public TextView txtPrice;
        public TextView txtQuantity;
        public ImageView imgAdd;
        public ImageView imgRemove;
        public CardView cardView;

        public CustomViewHolder(View view) {
            super(view);
            imgVeg = (ImageView) view.findViewById(R.id.img_veg);
            imgNonVeg = (ImageView) view.findViewById(R.id.img_non_veg);
            txtMenu = (TextView) view.findViewById(R.id.txt_menu);
            txtPrice = (TextView) view.findViewById(R.id.txt_price);
            txtQuantity = (TextView) view.findViewById(R.id.txt_quantity);
            imgAdd = (ImageView) view.findViewById(R.id.img_add);
            imgRemove = (ImageView) view.findViewById(R.id.img_remove);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_cart_row, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        final CartItem cartItem = cartItems.get(i);
        // getItemType is dereferenced unchecked, so every cart item needs a type. Each matching
        // branch shows its own icon and hides the other.
        if (cartItem.getItemType().equalsIgnoreCase("vegetarian")) {
            customViewHolder.imgVeg.setVisibility(View.VISIBLE);
            customViewHolder.imgNonVeg.setVisibility(View.GONE);
        } else if (cartItem.getItemType().equalsIgnoreCase("Non-vegetarian")) {
            customViewHolder.imgNonVeg.setVisibility(View.VISIBLE);
            customViewHolder.imgVeg.setVisibility(View.GONE);
        } else {
            customViewHolder.imgVeg.setVisibility(View.GONE);
            customViewHolder.imgNonVeg.setVisibility(View.GONE);
        }
        // Name and sub-item are joined with a hyphen, so "Pizza" and "Large" give "Pizza-Large"; a
        // blank sub-item shows the name alone.
        if (cartItem.getItemName() != null) {
            if (cartItem.getSubItemName() != null && cartItem.getSubItemName().trim().length() > 0) {
                customViewHolder.txtMenu.setText(cartItem.getItemName() + "-" + cartItem.getSubItemName());
            } else {
                customViewHolder.txtMenu.setText(cartItem.getItemName());
            }
        }
        if (cartItem.getUnitPrice() != null) {
            // The line total is quantity times unit price, formatted by
            // ApplicationUtil.parseDouble after a rupee sign; for example, 3 × 120.0 gives 360.0.
            customViewHolder.txtPrice.setText("\u20B9 " + ApplicationUtil.parseDouble(cartItem.getQuantity() * cartItem.getUnitPrice()));
        }
        if (cartItem.getQuantity() != null) {
            customViewHolder.txtQuantity.setText(String.valueOf(cartItem.getQuantity()));
        }

        customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        customViewHolder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the change, the running total is updated and the existing rows are redrawn
                // without reloading the list.
                OrderHelper.addCartItem(cartItem);
                ((CartActivity) activity).updateCartTotal();
                notifyDataSetChanged();
            }
        });

        customViewHolder.imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderHelper.removeCartItem(cartItem);
                ((CartActivity) activity).updateCartTotal();
                // Reloading from the order removes the row if the item is no longer in the order,
                // and swap shows the empty text once the cart is empty.
                swap(ApplicationHelper.getInstance().getOrder().getCartItems());
            }
        });


    }

    @Override
    public int getItemCount() {
        // Reports zero rows for a null list.
        return cartItems != null ? cartItems.size() : 0;
    }
}
