/*
 * Binds a list of point transactions to rows of a RecyclerView, inflating one row layout per
 * holder and filling its text views from each record. The adapter keeps the very list it was
 * given, and swap empties and refills that same list in place, then shows or hides an empty-state
 * label. That label must be set through setTxtEmpty before swap is first called. For most fields a
 * null value leaves the recycled row's earlier text in place; points and description fall back to
 * fixed text instead.
 */
package com.valnolio.b2c.adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnolio.b2c.R;
import com.pridarix.common.models.Transaction;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.CustomViewHolder> {
    private List<Transaction> transactionList;
    private Activity activity;
    /**
     * Empty-state label, shown by swap when no rows remain; it stays null until setTxtEmpty is
     * called.
     */
    private TextView txtEmpty;

    public TransactionAdapter(Activity activity, List<Transaction> transactions) {
        this.transactionList = transactions;
        this.activity = activity;
    }

    public TextView getTxtEmpty() {
        return txtEmpty;
    }

    public void setTxtEmpty(TextView txtEmpty) {
        this.txtEmpty = txtEmpty;
    }

    /**
     * Clears the held list first, so the list passed to the constructor is emptied and refilled
     * too. A null or empty argument leaves the adapter with no rows and makes the label visible.
     * getTxtEmpty() must already be set, or this throws a NullPointerException.
     * notifyDataSetChanged redraws every row in both cases.
     */
    public void swap(List<Transaction> transactionList) {
        this.transactionList.clear();
        if (transactionList != null && transactionList.size() > 0) {
            this.transactionList.addAll(transactionList);
            getTxtEmpty().setVisibility(View.GONE);
        } else {
            getTxtEmpty().setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches each row's child views, looked up once when the row is inflated and then reused on
     * every bind.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTransactionName;
        public TextView txtPoints;
        public TextView txtDescription;
        public TextView txtStatusMessage;
        public TextView txtDate;
        public TextView txtBalancePoint;
        public CardView cardView;

        public CustomViewHolder(View view) {
            super(view);
            txtTransactionName = (TextView) view.findViewById(R.id.txt_transaction);
            txtPoints = (TextView) view.findViewById(R.id.txt_points);
            txtDescription = (TextView) view.findViewById(R.id.txt_description);
            txtStatusMessage = (TextView) view.findViewById(R.id.txt_status_message);
            txtDate = (TextView) view.findViewById(R.id.txt_date);
            txtBalancePoint = (TextView) view.findViewById(R.id.txt_balance_point);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_transaction_row, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // The record's name is written first, and a known status code then overwrites it. For
        // example, status "3" shows "Points Expired" whatever the name is, while a code outside 1
        // to 5 keeps the name.
        Transaction transaction = transactionList.get(position);
        if (transaction.getName() != null) {
            holder.txtTransactionName.setText(transaction.getName());
        }
        if (transaction.getStatus()!= null){
            if(transaction.getStatus().equals("1")){
                holder.txtTransactionName.setText("Points Added");
            }else if(transaction.getStatus().equals("2")){
                holder.txtTransactionName.setText("Transaction");
            }else if(transaction.getStatus().equals("3")){
                holder.txtTransactionName.setText("Points Expired");
            } else if(transaction.getStatus().equals("4")){
                holder.txtTransactionName.setText("Partial Transaction");
            }
            else if(transaction.getStatus().equals("5")){
                holder.txtTransactionName.setText("Transaction");
            }
        }
        // Missing points still show a value, "0 Points", so a recycled row never keeps an older
        // amount.
        if (transaction.getPoints() != null) {
            holder.txtPoints.setText(transaction.getPoints()+ " Points");
        }else{
            holder.txtPoints.setText("0"+ " Points");
        }
        if (transaction.getStatusMessage() != null) {
            holder.txtStatusMessage.setText(transaction.getStatusMessage());
        }
        // Order id wins over description because it is written last. With order id 42 the row
        // shows the order-id label ending in 42, even if a description exists.
        if (transaction.getDescription() != null) {
            holder.txtDescription.setText(transaction.getDescription());
        }else{
            holder.txtDescription.setText("Savorly");
        }
        if (transaction.getOrderId() != null) {
            holder.txtDescription.setText("Savorly Order Id : "+transaction.getOrderId());
        }
        // Balance and date are only set when present, so a null here keeps whatever text the
        // recycled row had before.
        if (transaction.getBalancePoints()!= null){
            holder.txtBalancePoint.setText("Balance Points : "+transaction.getBalancePoints());
        }
        if (transaction.getCreateDate() != null) {
            holder.txtDate.setText(transaction.getCreateDate());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return (transactionList != null ? transactionList.size() : 0);
    }
}
