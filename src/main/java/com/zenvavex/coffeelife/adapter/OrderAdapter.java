/*
 * Binds OrderItemModel entries to rows of item_order for PaymentOrderActivity. Each row shows the
 * picture, name, unit price, amount and any note, and the row view carries the model as its tag.
 * The adapter only displays items; it sets no listeners.
 */
package com.zenvavex.coffeelife.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvavex.coffeelife.PaymentOrderActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.OrderItemModel;
import com.zenvavex.coffeelife.util.AppUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;

/**
 * Rows of an order to pay: picture, name, unit price, amount and note of each item.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private final PaymentOrderActivity activity;
    private final LinkedList<OrderItemModel> items;
    /**
     * Two decimals, at least one integer digit: 12 shows "12.00", 0.5 shows "0.50".
     */
    private final DecimalFormat priceFormat = new DecimalFormat("##0.00");

    public OrderAdapter(PaymentOrderActivity activity, LinkedList<OrderItemModel> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        OrderItemModel item = items.get(position);
        holder.itemView.setTag(item);

        // ImagePath is appended to the shop host, as in the cart rows.
        holder.image.setController(AppUtils.buildDraweeController("http://api.shop.example" + item.ImagePath));
        holder.nameText.setText(item.Name);
        // The unit price is shown; the row does not multiply it by the amount.
        holder.priceText.setText("￥" + priceFormat.format(item.Price));
        // The amount appears after an x, e.g. "x 2".
        holder.amountText.setText("x " + item.Amount);
        // A null or blank note leaves the text empty, where the cart shows a prompt to add one.
        holder.tagText.setText(item.Tag == null || item.Tag.trim().length() == 0 ? "" : "备注：" + item.Tag);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView nameText;
        final TextView priceText;
        final TextView amountText;
        final TextView tagText;

        OrderViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.item_order_image);
            nameText = (TextView) view.findViewById(R.id.item_order_name);
            priceText = (TextView) view.findViewById(R.id.item_order_price);
            amountText = (TextView) view.findViewById(R.id.item_order_amount);
            tagText = (TextView) view.findViewById(R.id.item_order_tag);
        }
    }
}
