/*
 * Shows orders as rows whose action buttons depend on the tab index passed at construction. Index
 * 0 offers "Track Order", which stacks a TrackOrderFragment. Index 1 offers "View Details", which
 * stacks an OrderDetailFragment, plus a reorder action when the restaurant is open and
 * serviceable. Fragments go into frame_orders of the host, which must be an OrdersActivity.
 * Reordering rebuilds the shared cart from the order's items and opens CartActivity.
 */
package com.valnolio.b2c.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnolio.b2c.CartActivity;
import com.valnolio.b2c.OrdersActivity;
import com.valnolio.b2c.R;
import com.valnolio.b2c.fragments.order.OrderDetailFragment;
import com.valnolio.b2c.fragments.order.TrackOrderFragment;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.helper.OrderHelper;
import com.pridarix.common.models.Order;
import com.pridarix.common.utils.ApplicationUtil;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.CustomViewHolder> implements HelperInterface {

	private Activity activity;
	private List<Order> orders;
	private TextView txtEmpty;
	/**
	 * Tab index that is fixed for the adapter's lifetime. Values other than 0 and 1 leave the
	 * action views as the layout or the previous binding set them, and clicking the first action
	 * does nothing.
	 */
	private int position;

	public OrderAdapter(Activity activity,List<Order> orders,int position) {
		this.orders = orders;
		this.activity = activity;
		this.position = position;
	}

	public TextView getTxtEmpty() {
		return txtEmpty;
	}

	public void setTxtEmpty(TextView txtEmpty) {
		this.txtEmpty = txtEmpty;
	}

	/**
	 * Refills the held list in place and toggles the empty-state view, which setTxtEmpty must have
	 * supplied.
	 */
	public void swap(List<Order> orderList) {
		orders.clear();
		if (orderList != null && orderList.size() > 0) {
			orders.addAll(orderList);
			getTxtEmpty().setVisibility(View.INVISIBLE);
		} else {
			getTxtEmpty().setVisibility(View.VISIBLE);
		}
		notifyDataSetChanged();
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.layout_order_row, viewGroup, false);
		return new CustomViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
		final Order order = orders.get(i);
		if(order.getOrderId()!=null){
			customViewHolder.txtOrderId.setText("Order Id : " +  order.getOrderId());
		}
		if(order.getOrderDate()!=null){
			customViewHolder.txtOrderDate.setText(order.getOrderDate());
		}
		if(order.getFinalAmount()!=null){
			// The final amount is rounded by ApplicationUtil.parseDoubleRound and shown after a
			// rupee sign.
			customViewHolder.txtTotal.setText("\u20B9 "+  ApplicationUtil.parseDoubleRound(order.getFinalAmount()));
		}
		// Only "pick_up" and "home_delivery" set the address text. Home delivery also needs a
		// non-null address; otherwise the text is empty.
		if(order.getDeliveryMode()!=null && order.getDeliveryMode().equals("pick_up") ){
			customViewHolder.txtAddress.setText("Customer Pickup");
		}
		else if(order.getDeliveryMode()!=null && order.getDeliveryMode().equals("home_delivery") && order.getAddress()!=null){
			customViewHolder.txtAddress.setText(order.getAddress());
		}
		else{
			customViewHolder.txtAddress.setText(null);
		}

		// INVISIBLE rather than GONE keeps the second action's space, so the first action stays
		// where it is in both tabs.
		if (position == 0) {
			customViewHolder.txtAction1.setVisibility(View.VISIBLE);
			customViewHolder.txtAction2.setVisibility(View.INVISIBLE);
			customViewHolder.txtAction1.setText("Track Order");
		} else if (position == 1) {
			customViewHolder.txtAction1.setVisibility(View.VISIBLE);
			// Reorder is offered only when a restaurant is loaded, its status is "Y" and it is
			// serviceable.
			if(getHelper().getRestaurant()!=null && getHelper().getRestaurant().getStatus().equals("Y") && getHelper().getRestaurant().isServiceable()){
				customViewHolder.txtAction2.setVisibility(View.VISIBLE);
			}
			else{
				customViewHolder.txtAction2.setVisibility(View.INVISIBLE);
			}
			customViewHolder.txtAction1.setText("View Details");
		}
		// Listeners are set again on each bind so that they act on the order currently bound to
		// this recycled row.
		customViewHolder.txtAction1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 0) {
					addTrackOrder(order);
				} else if (position == 1) {
					addOrderDetails(order);
				}
			}
		});
		customViewHolder.txtAction2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				placeReorder(order);
			}
		});
	}

	private void addTrackOrder(Order order){
		// add, not replace, keeps the order list underneath. The back-stack entry lets Back remove
		// the fragment using the last two animations, which slide it out to the right.
		FragmentTransaction transaction = ((OrdersActivity)activity).getSupportFragmentManager().beginTransaction();
		Fragment fragment = TrackOrderFragment.newInstance(order);
		transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left, R.anim.enter_from_left,R.anim.exit_to_right);
		transaction.add(R.id.frame_orders,fragment,"fragment_track_order");
		transaction.addToBackStack("fragment_track_order");
		transaction.commit();
	}
	private void addOrderDetails(Order order){
		FragmentTransaction transaction = ((OrdersActivity)activity).getSupportFragmentManager().beginTransaction();
		Fragment fragment = OrderDetailFragment.newInstance(order);
		transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left, R.anim.enter_from_left,R.anim.exit_to_right);
		transaction.add(R.id.frame_orders,fragment,"fragment_order_details");
		transaction.addToBackStack("fragment_order_details");
		transaction.commit();
	}
	/**
	 * Order of steps matters: prepareOrder sets up the shared order first, the items then go into
	 * it, and setCartTotal computes the total from those items before the cart screen opens.
	 */
	private void placeReorder(Order order){
		OrderHelper.prepareOrder();
		getHelper().getOrder().setCartItems(order.getCartItems());
		OrderHelper.setCartTotal();
		activity.startActivity(new Intent(activity, CartActivity.class));
	}
	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return (null != orders ? orders.size() : 0);
	}

	@Override
	public ApplicationHelper getHelper() {return ApplicationHelper.getInstance();}

	/**
	 * Holds the row's text views, looked up once per inflation.
	 */
	public static class CustomViewHolder extends RecyclerView.ViewHolder{
		public TextView txtOrderId, txtOrderDate, txtTotal,txtAddress,txtAction1,txtAction2;
		public CustomViewHolder(View view){
			super(view);
			txtOrderId = (TextView)view.findViewById((R.id.txt_order_id));
			txtOrderDate = (TextView)view.findViewById((R.id.txt_order_date));
			txtTotal = (TextView)view.findViewById((R.id.txt_total));
			txtAddress = (TextView)view.findViewById((R.id.txt_address));
			txtAction1 = (TextView)view.findViewById(R.id.txt_action1);
			txtAction2 = (TextView)view.findViewById(R.id.txt_action2);
		}
	}
}
