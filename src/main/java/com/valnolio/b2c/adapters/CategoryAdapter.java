/*
 * Binds a list of categories to card rows in a RecyclerView. Each row shows a name and an image
 * fetched from the application server. Tapping a card opens MenuActivity with that row's index.
 * The list given to the constructor is the one displayed, and swap refills it in place. The server
 * host is read from the ApplicationHelper singleton on every bind.
 */
package com.valnolio.b2c.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnolio.b2c.MenuActivity;
import com.valnolio.b2c.R;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Category;
import com.pridarix.common.views.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CustomViewHolder> implements HelperInterface{
    private List<Category> categories;
    private Activity activity;

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView txtCategoryName;
        public SquareImageView imgCategory;
        public CardView cardView;

        public CustomViewHolder(View view) {
            super(view);

            this.txtCategoryName = (TextView) view.findViewById(R.id.txt_category_name);
            this.imgCategory = (SquareImageView) view.findViewById(R.id.img_category);
            this.cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    public CategoryAdapter(Activity activity, List<Category> categories) {
        this.categories = categories;
        this.activity = activity;
    }

    /**
     * Replaces the contents of the constructor's list in place, so the caller's list changes as
     * well, then redraws every row. data must not be null, because addAll throws on null.
     */
    public void swap(List<Category> data) {
        categories.clear();
        categories.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_categoy_row, viewGroup, false);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        Category category = categories.get(i);
        // Copied to a final local so the click listener below can capture the index as it was at
        // bind time.
        final int position = i;

        if (category.getCategoryName() != null) {
            customViewHolder.txtCategoryName.setText(category.getCategoryName());
        }

        if (category.getCategoryBackgroundImg() != null && category.getCategoryBackgroundImg().trim().length() > 0) {
            String imageBaseUrl = "http://"+getHelper().getAppDetails().getIp() + "/appimages";
            Picasso.with(activity).load(imageBaseUrl + category.getCategoryBackgroundImg()).resize(800, 800).placeholder(R.drawable.img_default).into(customViewHolder.imgCategory);
        } else {
            // Set explicitly because holders are recycled; without it a row with no image could
            // keep a previous row's picture.
            customViewHolder.imgCategory.setImageResource(R.drawable.img_default);
        }

        customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, MenuActivity.class).putExtra("position", position));
            }
        });

    }

   @Override
    public int getItemCount() {
        return (null != categories ? categories.size() : 0);
    }


    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }
}
