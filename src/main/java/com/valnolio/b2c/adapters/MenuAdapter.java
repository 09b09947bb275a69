/*
 * Shows menu items as card rows with diet and spice icons, a price, an image fetched from the
 * app's server host and cart add/remove controls. Cart state lives in the static OrderHelper, and
 * each bind reads the row's quantity from it. Every cart change is therefore followed by
 * notifyDataSetChanged and a call to the hosting MenuActivity's updateCartBadge. Items flagged as
 * having sub-items open a dialog, backed by SubMenuItemAdapter, where one sub-item must be picked
 * before adding. setTxtEmpty must be called before swap, and the activity must be a MenuActivity.
 */
package com.valnolio.b2c.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.MenuActivity;
import com.valnolio.b2c.MenuDetailActivity;
import com.valnolio.b2c.R;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.helper.OrderHelper;
import com.pridarix.common.models.MenuItem;
import com.pridarix.common.models.SubMenuItem;
import com.pridarix.common.utils.ApplicationUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.CustomViewHolder> implements HelperInterface {

	private Activity activity;
	/**
	 * Held by reference: swap clears and refills this same list in place.
	 */
	private List<MenuItem> menuItems;
	private TextView txtEmpty;

	public MenuAdapter(Activity activity, List<MenuItem> menuItems) {
		this.menuItems = menuItems;
		this.activity = activity;
	}

	public TextView getTxtEmpty() {
		return txtEmpty;
	}
	public void setTxtEmpty(TextView txtEmpty) {
		this.txtEmpty = txtEmpty;
	}
	/**
	 * Replaces the rows and shows the empty-state view when the new list is null or empty; hides
	 * it with INVISIBLE otherwise.
	 */
	public void swap(List<MenuItem> menuItemList){
		menuItems.clear();
		if(menuItemList!=null && menuItemList.size()>0){
			menuItems.addAll(menuItemList);
			getTxtEmpty().setVisibility(View.INVISIBLE);
		}
		else{
			getTxtEmpty().setVisibility(View.VISIBLE);
		}
		notifyDataSetChanged();
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.layout_menu_row,viewGroup,false);
		return new CustomViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
		final MenuItem menuItem = menuItems.get(i);
		if(menuItem.getSubCatName()!=null){
			customViewHolder.txtSubCategory.setText(menuItem.getSubCatName());
		}
		// Only "vegetarian" or "Non-vegetarian", case ignored, shows an icon. A null or any other
		// type hides it, so a recycled row never keeps an earlier item's icon.
		if(menuItem.getType()!=null && (menuItem.getType().equalsIgnoreCase("vegetarian") || menuItem.getType().equalsIgnoreCase("Non-vegetarian") )){
			customViewHolder.imgType.setVisibility(View.VISIBLE);
			if(menuItem.getType().equalsIgnoreCase("vegetarian")){
				customViewHolder.imgType.setImageResource(R.drawable.ic_veg);
			}
			else if(menuItem.getType().equalsIgnoreCase("Non-vegetarian")){
				customViewHolder.imgType.setImageResource(R.drawable.ic_nonveg);
			}
		}
		else{
			customViewHolder.imgType.setVisibility(View.GONE);
		}

		// Same scheme for spice level: only "Spicy" and "Very Spicy" show an icon, and anything
		// else hides it.
		if(menuItem.getSubType()!=null && (menuItem.getSubType().equalsIgnoreCase("Spicy")
				|| menuItem.getSubType().equalsIgnoreCase("Very Spicy")) ){
			customViewHolder.imgSubType.setVisibility(View.VISIBLE);
			if(menuItem.getSubType().equalsIgnoreCase("Spicy")){
				customViewHolder.imgSubType.setImageResource(R.drawable.ic_spicy);
			}
			else if(menuItem.getSubType().equalsIgnoreCase("Very Spicy")){
				customViewHolder.imgSubType.setImageResource(R.drawable.ic_veryspicy);
			}
		}
		else{
			customViewHolder.imgSubType.setVisibility(View.GONE);
		}
		if(menuItem.getMenuItemName()!=null){
			customViewHolder.txtMenu.setText(menuItem.getMenuItemName());
		}
		if(menuItem.getMenuItemDesc()!=null){
			customViewHolder.txtMenuDesc.setText(menuItem.getMenuItemDesc());
		}
		if(menuItem.getPrice()!=null){
			// The price string must be numeric, since Double.parseDouble throws otherwise. It is
			// formatted by ApplicationUtil.parseDouble and shown after a rupee sign.
			customViewHolder.txtPrice.setText("\u20B9 "+ ApplicationUtil.parseDouble(Double.parseDouble(menuItem.getPrice())));
		}
		if(menuItem.getItemBackgroundImg()!=null && menuItem.getItemBackgroundImg().trim().length()>0){
			String imageBaseUrl = "http://"+ getHelper().getAppDetails().getIp() + "/appimages";
			Picasso.with(activity).load(imageBaseUrl+menuItem.getItemBackgroundImg()).resize(400, 400).placeholder(R.drawable.img_default_small).into(customViewHolder.imgMenu);
		}
		else{
			customViewHolder.imgMenu.setImageResource(R.drawable.img_default_small);
		}
		// Adding is offered only when the restaurant status is "Y", it is serviceable and the
		// item's stock flag is exactly "N". Otherwise the add button hides, and the out-of-stock
		// label appears only for flag "Y", so a closed restaurant with an in-stock item shows
		// neither.
		if(getHelper().getRestaurant().getStatus().equals("Y") && getHelper().getRestaurant().isServiceable() &&
				menuItem.getIsOutOfStock()!=null && menuItem.getIsOutOfStock().equals("N")){
			customViewHolder.imgAdd.setVisibility(View.VISIBLE);
			customViewHolder.txtOutOfStock.setVisibility(View.GONE);
		}
		else{
			customViewHolder.imgAdd.setVisibility(View.GONE);
			if(menuItem.getIsOutOfStock()!=null && menuItem.getIsOutOfStock().equals("Y")){
				customViewHolder.txtOutOfStock.setVisibility(View.VISIBLE);
			}
			else{
				customViewHolder.txtOutOfStock.setVisibility(View.GONE);
			}
		}
		// Quantity is read from the cart on every bind. With a quantity of 0, both the remove
		// button and the count are hidden.
		int quantity = OrderHelper.checkMenuItemInCart(menuItem.getMenuItemId());
		if(quantity>0){
			customViewHolder.imgRemove.setVisibility(View.VISIBLE);
			customViewHolder.txtQuantity.setVisibility(View.VISIBLE);
			customViewHolder.txtQuantity.setText(String.valueOf(quantity));
		}
		else{
			customViewHolder.imgRemove.setVisibility(View.GONE);
			customViewHolder.txtQuantity.setVisibility(View.GONE);
		}
		customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// Sends the item as Gson JSON under "menuItem"; the result comes back to the
					// activity's onActivityResult with request code 111.
					activity.startActivityForResult(new Intent(activity, MenuDetailActivity.class)
							.putExtra("menuItem" ,new Gson().toJson(menuItem)),111);
			}
		});
		customViewHolder.imgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Takes the dialog path only when the flag is "Y" and the sub-item list is
				// non-empty; any other case adds the plain item.
				if(menuItem.getIsSubMenuList()!=null && menuItem.getIsSubMenuList().equals("Y") && menuItem.getSubItemList()!=null && menuItem.getSubItemList().size()>0){
					showSubMenuItems(menuItem);
				}
				else{
					OrderHelper.addToCart(menuItem);
					// Rebinds every row so that this row's quantity and remove button are re-read
					// from the updated cart.
					notifyDataSetChanged();
					((MenuActivity)activity).updateCartBadge();
				}
			}
		});
		customViewHolder.imgRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the same refresh sequence as adding: update the cart, rebind, then refresh
				// the badge.
				OrderHelper.removeFromCart(menuItem);
				notifyDataSetChanged();
				((MenuActivity)activity).updateCartBadge();
			}
		});
	}

	/**
	 * Builds a dialog listing the item's sub-items, and adds the item to the cart only once one
	 * sub-item is chosen.
	 */
	private void showSubMenuItems(final MenuItem menuItem) {
		final AppCompatDialog dialog = new AppCompatDialog(activity,R.style.AppDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setTitle(R.string.select_sub_menuitem);
		dialog.setContentView(R.layout.fragment_dialog_select_sub_menuitem);
		RecyclerView recyclerView = (RecyclerView)dialog.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// The sub-item objects belong to the menu item and keep their flags between dialogs, so
		// any earlier choice is cleared first.
		for(SubMenuItem subMenuItem: menuItem.getSubItemList()){
			subMenuItem.setSelected(false);
		}
		// Starts from a fresh list because swap clears its own list before copying. Passing the
		// item's own sub-item list here would empty it.
		final SubMenuItemAdapter subMenuItemAdapter  = new SubMenuItemAdapter(activity,new ArrayList<SubMenuItem>());
		recyclerView.setAdapter(subMenuItemAdapter);
		subMenuItemAdapter.swap(menuItem.getSubItemList());
		Button btnAddToCart = (Button) dialog.findViewById(R.id.btn_add_to_cart);
		btnAddToCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SubMenuItem subMenuItem = subMenuItemAdapter.getSelectedSubMenuItem();
				// Without a selected sub-item that has an id, the dialog stays open and shows a
				// toast.
				if(subMenuItem!=null && subMenuItem.getSubItemId()!=null){
					OrderHelper.addToCart(menuItem,subMenuItem);
					notifyDataSetChanged();
					((MenuActivity)activity).updateCartBadge();
					dialog.dismiss();
				}
				else{
					Toast.makeText(activity,"Please select meal base",Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.show();
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return (null != menuItems ? menuItems.size() : 0);
	}

	@Override
	public ApplicationHelper getHelper() {
		return ApplicationHelper.getInstance();
	}


	/**
	 * Looks up each row's views once per inflation, and onBindViewHolder reuses them.
	 */
	public static class CustomViewHolder extends RecyclerView.ViewHolder{
		public ImageView imgMenu,imgType,imgSubType,imgAdd,imgRemove;
		public TextView txtSubCategory,txtMenu,txtMenuDesc,txtPrice,txtQuantity,txtOutOfStock;
		public CardView cardView;
		public CustomViewHolder(View view){
			super(view);
			imgMenu = (ImageView)view.findViewById((R.id.img_menu));
			imgType = (ImageView)view.findViewById((R.id.img_type));
			imgSubType = (ImageView)view.findViewById(R.id.img_sub_type);
			txtSubCategory = (TextView)view.findViewById(R.id.txt_sub_category);
			txtMenu = (TextView)view.findViewById(R.id.txt_menu);
			txtMenuDesc = (TextView)view.findViewById(R.id.txt_menu_desc);
			txtPrice = (TextView)view.findViewById(R.id.txt_price);
			txtQuantity = (TextView)view.findViewById(R.id.txt_quantity);
			txtOutOfStock = (TextView)view.findViewById(R.id.txt_out_of_stock);
			imgAdd = (ImageView)view.findViewById(R.id.img_add);
			imgRemove = (ImageView)view.findViewById(R.id.img_remove);
			cardView = (CardView)view.findViewById(R.id.card_view);

		}
	}

}
