/*
 * Shows saved addresses as rows with a checkbox, an address-type icon, and delete and edit
 * buttons, and lets one address at a time be selected. Selecting a row unchecks an outside pick-up
 * checkbox, and swap toggles an outside empty-state label, so setChkPickUp and setTxtEmpty must be
 * called before rows are tapped or swap runs. Deleting asks for confirmation; a background task
 * then sends the address to the server and removes it from the list only on a "success" reply.
 * Editing opens an address form fragment over the hosting screen, which must be a
 * ChooseAddressActivity.
 */
package com.valnolio.b2c.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.ChooseAddressActivity;
import com.valnolio.b2c.R;
import com.valnolio.b2c.fragments.address.AddAddressFragment;
import com.pridarix.common.models.Address;
import com.pridarix.common.models.Common;
import com.pridarix.common.utils.HttpInvoker;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

public class ChooseAddressAdapter extends RecyclerView.Adapter<ChooseAddressAdapter.CustomViewHolder> {
    private List<Address> addresses;
    private Activity activity;
    /**
     * Checkbox outside the list, owned by the hosting screen. selectAddress unchecks it, and it is
     * null until setChkPickUp is called.
     */
    private CheckBox chkPickUp;
    /**
     * Label shown when the list is empty; swap dereferences it, so it must be set first.
     */
    private TextView txtEmpty;

    public TextView getTxtEmpty() {
        return txtEmpty;
    }

    public void setTxtEmpty(TextView txtEmpty) {
        this.txtEmpty = txtEmpty;
    }

    public CheckBox getChkPickUp() {
        return chkPickUp;
    }

    public void setChkPickUp(CheckBox chkPickUp) {
        this.chkPickUp = chkPickUp;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView txtAddress1, txtAddress2,  txtCurrentAddress, txtAddressSource;
        public ImageView imgDelete, imgEdit, imgAddressSource;
        public CheckBox chkSelect;

        public CustomViewHolder(View view) {
            super(view);
            this.txtAddress1 = (TextView) view.findViewById(R.id.txt_address1);
            this.txtAddress2 = (TextView) view.findViewById(R.id.txt_address2);
            this.txtAddressSource = (TextView) view.findViewById(R.id.txt_address_source);
             this.txtCurrentAddress = (TextView) view.findViewById(R.id.txt_current_address);
            this.imgDelete = (ImageView) view.findViewById(R.id.img_delete);
            this.imgEdit = (ImageView) view.findViewById(R.id.img_edit);
            this.imgAddressSource = (ImageView) view.findViewById(R.id.img_address_source);
            this.chkSelect = (CheckBox) view.findViewById(R.id.chk_select);
        }
    }

    public ChooseAddressAdapter(Activity activity, List<Address> addresses) {
        this.addresses = addresses;
        this.activity = activity;
    }

    /**
     * Unlike the other swap methods, this one accepts null data: null or empty input leaves the
     * list empty and shows the empty label. Otherwise the label is hidden with INVISIBLE, which
     * keeps its layout space.
     */
    public void swap(List<Address> data) {
        addresses.clear();
        if(data!=null && data.size()>0){
        addresses.addAll(data);
        getTxtEmpty().setVisibility(View.INVISIBLE);
        }
        else {
            getTxtEmpty().setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_choose_address_row, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        final Address address = addresses.get(i);
        customViewHolder.txtAddress1.setText(address.getAddress());
        customViewHolder.txtAddress2.setText(address.getLandmark());
        customViewHolder.txtCurrentAddress.setText(address.getCurrentAddress());
        // getSelected is a nullable Boolean, and null counts as unselected. Both branches set the
        // box because holders are recycled.
        if(address.getSelected()!=null && address.getSelected()) {
            customViewHolder.chkSelect.setChecked(true);
        }
        else {
            customViewHolder.chkSelect.setChecked(false);
        }

        // Codes are "H" for Home, "O" for Office and "T" for Other. A null or unknown code leaves
        // the icon and label empty.
        customViewHolder.imgAddressSource.setImageDrawable(null);
        customViewHolder.txtAddressSource.setText(null);
        if(address.getIsDefault()!=null) {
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
        // Listeners are replaced on every bind so each one captures the address of the row
        // currently shown in a recycled holder.
        customViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogDeleteAddress(address);
            }
        });
        // Tapping an already checked box does not uncheck it: selectAddress marks the same address
        // selected again, and the rebind shows it checked.
        customViewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAddress(address);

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
        // The cast throws ClassCastException unless the adapter was built with a
        // ChooseAddressActivity.
        FragmentTransaction ft = ((ChooseAddressActivity) activity).getSupportFragmentManager().beginTransaction();

        Fragment fragment = AddAddressFragment.newInstance(address);

        // The four animations are used for enter and exit on add, then for enter and exit when the
        // back stack pops.
        ft.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);

        // add keeps the address list underneath instead of replacing it, and the back stack entry
        // lets Back remove the form again.
        ft.add(R.id.frame_choose_address, fragment, "fragment_add_address");
        ft.addToBackStack("fragment_add_address");
        ft.commit();
    }

    private void selectAddress(Address selectedAddress) {

        // An address and pick-up are exclusive, so choosing an address clears the pick-up box.
        // This throws if setChkPickUp was never called.
        chkPickUp.setChecked(false);

        for (Address address : addresses) {

            // Matching by id leaves exactly one row selected when ids are unique: with ids 1, 2
            // and 3, tapping 2 sets 2 true and 1 and 3 false. The selected address's id must not
            // be null.
            if (selectedAddress.getAddressId().equals(address.getAddressId())) {
                address.setSelected(true);
            } else {
                address.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Clears every selection and redraws, after which getSelectedAddress returns null.
     */
    public void deselectAddress(){
        for (Address address : addresses) {
            address.setSelected(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (null != addresses ? addresses.size() : 0);
    }

    private void showDialogDeleteAddress(final Address address) {
        // Not cancelable, so Back or an outside tap cannot dismiss it; only Yes or No closes it,
        // and No does nothing else.
        new AlertDialog.Builder(activity)
                .setTitle("Delete address")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setMessage("Do you really want to delete this address?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new DeleteAddressTask(address).execute();
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
    }

    /**
     * Delete address from server
     */

    class DeleteAddressTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        private Address address;

        public DeleteAddressTask(Address address) {
            this.address = address;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user waits until onPostExecute closes it.
            progressDialog = ProgressDialog.show(activity, "", "Deleting address...", true, false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Gson gson = new Gson();
            // The full address object, not just its id, is serialized and sent.
            String object = gson.toJson(address);

            Common common_input = new Common();
            common_input.setApiName("DeleteSavedAddress");
            common_input.setObject(object);
            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                // Only a non-null reply whose response is exactly "success" counts; a null reply,
                // any other text or an IOException gives false.
                Common common = httpInvoker.loadFromNetwork(common_input);
                if (common != null) {
                    if (common.getResponse().equals("success")) {
                        return true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // Nothing is shown once the screen is destroyed: its window is gone.
            if (activity.isDestroyed())
                return;
            progressDialog.cancel();
            if (res) {
                // The task holds the instance taken from this list, so remove finds it. The list
                // changes only after the server confirms.
                addresses.remove(address);
                notifyDataSetChanged();
            } else {
                Toast.makeText(activity, "Error in deleting address", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the first address whose selected flag is true, or null when none is, for example
     * after deselectAddress.
     */
    public Address getSelectedAddress(){
        for (Address address : addresses) {
            if(address.getSelected()!=null && address.getSelected()) {
                return address;
            }
        }

        return null;
    }

}
