/*
 * Shows notification messages as card rows with a title, time stamp, text, an optional "CODE : "
 * line and an optional banner image. swap replaces the whole list and toggles the empty-state
 * view, so setTxtEmpty must be called before the first swap.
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

import com.valnolio.b2c.R;
import com.pridarix.common.fcm.Message;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHolder> {

	private Activity activity;
	/**
	 * Held by reference; swap clears and refills this same list rather than replacing it.
	 */
	private List<Message> messages;
	private TextView txtEmpty;

	public NotificationAdapter(Activity activity, List<Message> messages) {
		this.messages = messages;
		this.activity = activity;
	}

	public TextView getTxtEmpty() {
		return txtEmpty;
	}
	public void setTxtEmpty(TextView txtEmpty) {
		this.txtEmpty = txtEmpty;
	}
	/**
	 * An empty or null list shows the empty-state view. Otherwise the view is made INVISIBLE,
	 * which keeps its layout space.
	 */
	public void swap(List<Message> messageList){
		messages.clear();
		if(messageList!=null && messageList.size()>0){
			messages.addAll(messageList);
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
				.inflate(R.layout.layout_notification_row,viewGroup,false);
		return new CustomViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
		final Message message = messages.get(i);
		// A null field shows empty, so a recycled row keeps nothing of the message it showed before.
		if(message.getTitle()!=null){
			customViewHolder.txtTitle.setText(message.getTitle());
		}
		else{
			customViewHolder.txtTitle.setText(null);
		}
		if(message.getTimeStamp()!=null){
			customViewHolder.txtTimeStamp.setText(message.getTimeStamp());
		}
		else{
			customViewHolder.txtTimeStamp.setText(null);
		}
		if(message.getMessage()!=null){
			customViewHolder.txtMessage1.setText(message.getMessage());
		}
		else{
			customViewHolder.txtMessage1.setText(null);
		}
		if(message.getCode()!=null){
			// For example, code "ABC" is shown as "CODE : ABC".
			customViewHolder.txtMessage2.setText("CODE : " + message.getCode());
		}
		else{
			customViewHolder.txtMessage2.setText(null);
		}
		// Only messages with an image start a load. Resizing to 500x250 keeps a 2:1 banner shape.
		// Without one, a load still pending for the row is dropped and the row shows no banner.
		if(message.getImage()!=null){
			Picasso.with(activity).load(message.getImage()).resize(500,250)
					.placeholder(R.drawable.img_default).into(customViewHolder.imgPromotion);
		}
		else{
			Picasso.with(activity).cancelRequest(customViewHolder.imgPromotion);
			customViewHolder.imgPromotion.setImageDrawable(null);
		}
		customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return (null != messages ? messages.size() : 0);
	}

	/**
	 * Holds the row's views, looked up once when the row is inflated.
	 */
	public static class CustomViewHolder extends RecyclerView.ViewHolder{
		public ImageView imgPromotion, imgNotification;
		public TextView txtTitle, txtTimeStamp, txtMessage1,txtMessage2;
		public CardView cardView;
		public CustomViewHolder(View view){
			super(view);
			imgPromotion = (ImageView)view.findViewById((R.id.img_promotion));
			imgNotification = (ImageView)view.findViewById(R.id.img_notification);
			txtTitle = (TextView)view.findViewById(R.id.txt_title);
			txtTimeStamp = (TextView)view.findViewById(R.id.txt_time_stamp);
			txtMessage1 = (TextView)view.findViewById(R.id.txt_message1);
			txtMessage2 = (TextView)view.findViewById(R.id.txt_message2);
			cardView = (CardView)view.findViewById(R.id.card_view);
		}
	}

}
