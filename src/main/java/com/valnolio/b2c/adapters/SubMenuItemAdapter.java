/*
 * Lists sub-items with checkboxes and keeps at most one selected by id. A checkbox click marks the
 * matching entry and clears every other, then rebinds. getSelectedSubMenuItem returns the first
 * selected entry, or null. MenuAdapter's dialog clears the flags, fills this adapter through swap
 * and reads the choice when adding to the cart.
 */
package com.valnolio.b2c.adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnolio.b2c.R;
import com.pridarix.common.models.SubMenuItem;

import java.util.List;

public class SubMenuItemAdapter extends RecyclerView.Adapter<SubMenuItemAdapter.CustomViewHolder>  {

	private Activity activity;
	private List<SubMenuItem> subMenuItems;

	public SubMenuItemAdapter(Activity activity, List<SubMenuItem> subMenuItems) {
		this.subMenuItems = subMenuItems;
		this.activity = activity;
	}

	/**
	 * Unlike the other adapters, swap has no empty-state view. An empty or null list just leaves
	 * no rows.
	 */
	public void swap(List<SubMenuItem> subMenuItemList){
		subMenuItems.clear();
		if(subMenuItemList!=null && subMenuItemList.size()>0){
			subMenuItems.addAll(subMenuItemList);
		}
		notifyDataSetChanged();
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.layout_sub_menuitem_row,viewGroup,false);
		return new CustomViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
		final SubMenuItem subMenuItem = subMenuItems.get(i);
		if(subMenuItem.getSubItemName()!=null && subMenuItem.getSubItemName().trim().length()>0){
			customViewHolder.txtMenuName.setText(subMenuItem.getSubItemName());
		}
		else{
			customViewHolder.txtMenuName.setText(null);
		}
		// The checkbox always reflects the model flag, so recycled rows never keep a stale tick.
		if(subMenuItem.isSelected()){
			customViewHolder.chkSelect.setChecked(true);
		}
		else{
			customViewHolder.chkSelect.setChecked(false);
		}
		customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Selection goes through the model rather than the checkbox's own state, so a click on a
		// ticked box keeps it ticked.
		customViewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSubMenuItem(subMenuItem);
			}
		});
	}
	/**
	 * The clicked item's id must be non-null. Every entry whose id equals it is selected, and all
	 * others are cleared.
	 */
	private void selectSubMenuItem(SubMenuItem item){
		for(SubMenuItem subMenuItem: subMenuItems){
			if(item.getSubItemId().equals(subMenuItem.getSubItemId())){
				subMenuItem.setSelected(true);
			}
			else {
				subMenuItem.setSelected(false);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns the first entry flagged as selected, or null when none is.
	 */
	public SubMenuItem getSelectedSubMenuItem() {
		SubMenuItem subMenuItem = null;
		for(SubMenuItem item : subMenuItems){
			if(item.isSelected()){
				subMenuItem = item;
				break;
			}
		}
		return subMenuItem;
	}
	@Override
	public int getItemCount() {
		return (null != subMenuItems ? subMenuItems.size() : 0);
	}

	public static class CustomViewHolder extends RecyclerView.ViewHolder{
		public TextView txtMenuName;
		public CardView cardView;
		public CheckBox chkSelect;
		public CustomViewHolder(View view){
			super(view);
			txtMenuName = (TextView)view.findViewById((R.id.txt_menu_name));
			cardView = (CardView)view.findViewById(R.id.card_view);
			chkSelect = (CheckBox)view.findViewById(R.id.chk_select);
		}
	}

}
