/*
 * Lists cart items read-only, showing each name, line total and quantity in a RecyclerView with no
 * click handling. swap refills the list given to the constructor in place and toggles the
 * empty-state text, so setTxtEmpty must be called before swap.
 */
package com.valnolio.b2c.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnolio.b2c.R;
import com.pridarix.common.models.CartItem;
import com.pridarix.common.utils.ApplicationUtil;

import java.util.List;

public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.CustomViewHolder> {

    private List<CartItem> cartItems;
    private Activity activity;
    private TextView txtEmpty;

    public CartItemAdapter(Activity activity, List<CartItem> cartItems) {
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
     * A null or empty list clears the rows and shows the empty text; otherwise the text is hidden
     * but keeps its space.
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
        public TextView txtItem;
        public TextView txtPrice;
        public TextView txtQuantity;

        public CustomViewHolder(View view) {
            super(view);
            txtItem = (TextView) view.findViewById(R.id.txt_item);
            txtPrice = (TextView) view.findViewById(R.id.txt_price);
            txtQuantity = (TextView) view.findViewById(R.id.txt_quantity);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_cart_item_row, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        final CartItem cartItem = cartItems.get(i);

        // The sub-item name is appended after a hyphen only when it is not blank, so "Tea" with
        // "Iced" shows "Tea-Iced".
        if (cartItem.getItemName() != null) {
            if (cartItem.getSubItemName() != null && cartItem.getSubItemName().trim().length() > 0) {
                customViewHolder.txtItem.setText(cartItem.getItemName() + "-" + cartItem.getSubItemName());
            } else {
                customViewHolder.txtItem.setText(cartItem.getItemName());
            }
        }
        if (cartItem.getUnitPrice() != null) {
            // The line total is quantity times unit price, so 2 × 45.5 gives 91.0 after the rupee
            // sign.
            customViewHolder.txtPrice.setText("\u20B9 " + ApplicationUtil.parseDouble(cartItem.getQuantity() * cartItem.getUnitPrice()));
        }
        if (cartItem.getQuantity() != null) {
            customViewHolder.txtQuantity.setText(String.valueOf(cartItem.getQuantity()));
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows for a null list.
        return cartItems != null ? cartItems.size() : 0;
    }
}
