/*
 * Lists offer zones as rows showing a name, a coupon code and a checkbox, using each zone's string
 * flag, "Y" for selected and "N" otherwise. Tapping a checkbox rewrites the flags of every zone in
 * the list by geofencing id, so only the tapped zone ends up "Y", and then redraws.
 * getSelectedOfferZone reads the flags back to report the chosen zone.
 */
package com.valnolio.b2c.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnolio.b2c.R;
import com.valnolio.b2c.helper.OfferZone;

import java.util.List;

public class ChooseOfferZoneAdapter extends RecyclerView.Adapter<ChooseOfferZoneAdapter.CustomViewHolder> {
    private List<OfferZone> offerZones;
    private Activity activity;

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public TextView txtCode;
        public CheckBox chkSelect;

        public CustomViewHolder(View view) {
            super(view);
            this.txtName = (TextView) view.findViewById(R.id.txt_name);
            this.txtCode = (TextView) view.findViewById(R.id.txt_offer_code);
            this.chkSelect = (CheckBox) view.findViewById(R.id.chk_select);
        }
    }

    public ChooseOfferZoneAdapter(Activity activity, List<OfferZone> offerZones) {
        this.offerZones = offerZones;
        this.activity = activity;
    }

    /**
     * Refills the constructor's list in place and redraws; data must not be null.
     */
    public void swap(List<OfferZone> data) {
        offerZones.clear();
        offerZones.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_offer_row, viewGroup, false);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        final OfferZone offerZone = offerZones.get(i);

        if (offerZone.getName() != null) {
            customViewHolder.txtName.setText(offerZone.getName());
        }

        if (offerZone.getCouponCode() != null) {
            customViewHolder.txtCode.setText(offerZone.getCouponCode());
        }

        // The test ignores case, so a flag of "y" from the data also checks the box. Null or any
        // other value leaves it unchecked, which matters because holders are recycled.
        if(offerZone.getIsSelected()!=null && offerZone.getIsSelected().equalsIgnoreCase("Y")) {
            customViewHolder.chkSelect.setChecked(true);
        }
        else {
            customViewHolder.chkSelect.setChecked(false);
        }


        customViewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOfferZone(offerZone);

            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != offerZones ? offerZones.size() : 0);
    }


    private void selectOfferZone(OfferZone selectedZone) {
        for (OfferZone offerZone : offerZones) {

            // With ids A, B and C, tapping B sets B to "Y" and A and C to "N"; tapping an already
            // checked zone keeps it checked. The tapped zone's id must not be null.
            if (selectedZone.getGeoFencingId().equals(offerZone.getGeoFencingId())) {
                offerZone.setIsSelected("Y");
            } else {
                offerZone.setIsSelected("N");
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the first zone flagged "Y" in any case, or null if none is.
     */
    public OfferZone getSelectedOfferZone(){
        for (OfferZone offer : offerZones) {
            if(offer.getIsSelected()!=null && offer.getIsSelected().equalsIgnoreCase("Y")) {
                return offer;
            }
        }

        return null;
    }
}
