/*
 * Binds HeadDescriptionModel entries to rows of item_head_description. Each row shows a head image
 * from a resource id and its description text, and the row view carries the model as its tag.
 */
package com.zenvavex.coffeelife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.HeadDescriptionModel;

import java.util.LinkedList;

/**
 * Rows of the head legend: the head image and the text telling when a user gets it.
 */
public class HeadDescriptionAdapter extends RecyclerView.Adapter<HeadDescriptionAdapter.HeadViewHolder> {

    private final Context context;
    private final LinkedList<HeadDescriptionModel> items;

    public HeadDescriptionAdapter(Context context, LinkedList<HeadDescriptionModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public HeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_head_description, parent, false);
        return new HeadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HeadViewHolder holder, int position) {
        HeadDescriptionModel item = items.get(position);
        holder.itemView.setTag(item);
        // Zero stands for no image. The drawable is cleared so that a recycled row does not keep
        // an earlier head.
        if (item.headResId != 0) {
            holder.headImage.setImageResource(item.headResId);
        } else {
            holder.headImage.setImageDrawable(null);
        }
        // The description is shown as stored, with no prefix.
        holder.descriptionText.setText(item.description);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        final ImageView headImage;
        final TextView descriptionText;

        HeadViewHolder(View view) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.item_head_description_image);
            descriptionText = (TextView) view.findViewById(R.id.item_head_description_text);
        }
    }
}
