/*
 * Lists saved addresses in a RecyclerView, labels each by a one-letter type, and offers edit and
 * delete on every row. Edit opens AddAddressFragment for that address in the host activity's
 * frame_address container. Delete asks for confirmation, then DeleteAddressTask sends the address
 * to the server and removes the row only when the reply is "success". swap and delete both change
 * the list given to the constructor in place. setTxtEmpty must be called before swap, because swap
 * uses the empty-state view without a null check.
 */
package com.valnolio.b2c.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.AddressActivity;
import com.valnolio.b2c.R;
import com.valnolio.b2c.fragments.address.AddAddressFragment;
import com.pridarix.common.models.Address;
import com.pridarix.common.models.Common;
import com.pridarix.common.utils.HttpInvoker;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.CustomViewHolder> {

    /**
     * The caller's list is kept by reference, so swap and delete change that same list.
     */
    private List<Address> addresses;
    /**
     * Used for dialogs and toasts, and cast to AddressActivity when editing.
     */
    private Activity activity;
    /**
     * Empty-state text that swap shows or hides.
     */
    private TextView txtEmpty;

    public AddressAdapter(Activity activity, List<Address> addresses) {
        this.addresses = addresses;
        this.activity = activity;
    }

    public TextView getTxtEmpty() {
        return txtEmpty;
    }

    public void setTxtEmpty(TextView txtEmpty) {
        this.txtEmpty = txtEmpty;
    }

    /**
     * A null or empty list clears the rows and shows the empty text; INVISIBLE keeps the text's
     * layout space while rows are shown.
     */
    public void swap(List<Address> addressList) {
        addresses.clear();
        if (addressList != null && addressList.size() > 0) {
            addresses.addAll(addressList);
            getTxtEmpty().setVisibility(View.INVISIBLE);
        } else {
            getTxtEmpty().setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    /**
     * Finds each row's child views once, when its layout is inflated, so binding reuses them.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView txtAddress1;
        public TextView txtAddress2;
        public TextView txtAddressSource;
        public TextView txtCurrentAddress;
        public ImageView imgDelete;
        public ImageView imgAddressSource;
        public ImageView imgEdit;

        public CustomViewHolder(View view) {
            super(view);
            txtAddress1 = (TextView) view.findViewById(R.id.txt_address1);
            txtAddress2 = (TextView) view.findViewById(R.id.txt_address2);
            txtAddressSource = (TextView) view.findViewById(R.id.txt_address_source);
            txtCurrentAddress = (TextView) view.findViewById(R.id.txt_current_address);
            imgDelete = (ImageView) view.findViewById(R.id.img_delete);
            imgAddressSource = (ImageView) view.findViewById(R.id.img_address_source);
            imgEdit = (ImageView) view.findViewById(R.id.img_edit);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_address_row, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        final Address address = addresses.get(i);
        // Every text is bound on every bind, so a null field shows empty in a recycled holder.
        customViewHolder.txtAddress1.setText(address.getAddress());
        customViewHolder.txtAddress2.setText(address.getLandmark());
        customViewHolder.txtCurrentAddress.setText(address.getCurrentAddress());
        // A one-letter code picks the row's type: H home, O office, T other. Any other code, or
        // null, leaves the icon and label empty.
        customViewHolder.imgAddressSource.setImageDrawable(null);
        customViewHolder.txtAddressSource.setText(null);
        if (address.getIsDefault() != null) {
            if (address.getIsDefault().equals("H")) {
                customViewHolder.imgAddressSource.setImageResource(R.drawable.ic_home_dark);
                customViewHolder.txtAddressSource.setText("Home");
            } else if (address.getIsDefault().equals("O")) {
                customViewHolder.imgAddressSource.setImageResource(R.drawable.ic_work_dark);
                customViewHolder.txtAddressSource.setText("Office");
            } else if (address.getIsDefault().equals("T")) {
                customViewHolder.imgAddressSource.setImageResource(R.drawable.ic_address_dark);
                customViewHolder.txtAddressSource.setText("Other");
            }
        }
        // Listeners are set again on each bind so they capture this row's address, not one left
        // over in a recycled holder.
        customViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogDeleteAddress(address);
            }
        });
        customViewHolder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddAddress(address);
            }
        });
    }

    private void addAddAddress(Address address) {
        // The activity must be an AddressActivity, or this cast throws ClassCastException.
        FragmentManager fragmentManager = ((AddressActivity) activity).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = AddAddressFragment.newInstance(address);
        // The four animations are enter, exit, pop-enter and pop-exit, so a back press slides the
        // form out the other way.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // add keeps the list fragment underneath, and the back-stack entry lets a back press
        // remove the form.
        fragmentTransaction.add(R.id.frame_address, fragment, "fragment_add_address");
        fragmentTransaction.addToBackStack("fragment_add_address");
        fragmentTransaction.commit();
    }

    @Override
    public int getItemCount() {
        // Reports zero rows for a null list.
        return addresses != null ? addresses.size() : 0;
    }

    private void showDialogDeleteAddress(final Address address) {
        new AlertDialog.Builder(activity)
                .setTitle("Delete address")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setMessage("Do you really want to delete this address?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Nothing is removed locally until the server confirms.
                        new DeleteAddressTask(address).execute();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    // "No" does nothing more; the dialog closes itself.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).show();
    }

    class DeleteAddressTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        /**
         * The same address is sent to the server and later removed from the list by equality.
         */
        private Address address;

        public DeleteAddressTask(Address address) {
            this.address = address;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Deleting address...", true,
                    false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();
            // The whole address is serialised to JSON as the request object.
            String object = gson.toJson(address);
            Common common_input = new Common();
            common_input.setApiName("DeleteSavedAddress");
            common_input.setObject(object);

            HttpInvoker httpInvoker = new HttpInvoker();
            try {

                Common common = httpInvoker.loadFromNetwork(common_input);
                // Only the exact reply "success" counts; any other reply, a null reply or an
                // IOException gives false.
                if (common != null && common.getResponse().equals("success")) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Nothing is shown once the screen is destroyed: its window is gone.
            if (activity.isDestroyed())
                return;
            progressDialog.cancel();
            if (result) {
                // remove matches by equals, and the full refresh rebinds every row.
                addresses.remove(address);
                notifyDataSetChanged();
            } else {
                // On failure the row stays and a toast reports the error.
                Toast.makeText(activity, "Error in deleting address", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
