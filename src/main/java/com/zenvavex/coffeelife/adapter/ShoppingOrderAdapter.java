/*
 * Binds a list of shop orders to RecyclerView rows. onCreateViewHolder inflates one row layout,
 * and ShoppingOrderViewHolder looks up its views once. onBindViewHolder then fills those views
 * from the order at that position. The adapter keeps the list passed to its constructor, not a
 * copy, so whoever changes that list must call the adapter's notify methods afterwards. Each row's
 * view carries its order as its tag, so a click handler can read the order back from the view.
 */
package com.zenvavex.coffeelife.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.ShoppingOrderActivity;
import com.zenvavex.coffeelife.model.ShoppingOrderItemModel;
import com.zenvavex.coffeelife.util.AppUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

/**
 * Rows of the user's shop orders: the item bought, its receiver and address, and the delivery
 * company with its tracking number once it has shipped.
 */
public class ShoppingOrderAdapter extends RecyclerView.Adapter<ShoppingOrderAdapter.ShoppingOrderViewHolder> {

    private final ShoppingOrderActivity activity;
    private final LinkedList<ShoppingOrderItemModel> orders;
    /**
     * Always prints two decimals and at least one integer digit, e.g. 5.5 becomes "5.50" and 0.3
     * becomes "0.30".
     */
    private final DecimalFormat priceFormat = new DecimalFormat("##0.00");
    /**
     * Used only for LastUpdateTime, in the device's default locale and time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ShoppingOrderAdapter(ShoppingOrderActivity activity, LinkedList<ShoppingOrderItemModel> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public ShoppingOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_shopping_order, parent, false);
        return new ShoppingOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShoppingOrderViewHolder holder, int position) {
        ShoppingOrderItemModel order = orders.get(position);
        holder.itemView.setTag(order);

        // ImagePath is appended directly to the shop server's base address, with no separator
        // added in between.
        holder.image.setController(AppUtils.buildDraweeController("http://api.shop.example" + order.ImagePath));
        holder.nameText.setText(order.Name);
        // Example: Price 12.5 and Amount 3 show as "￥12.50 x 3".
        holder.priceText.setText("￥" + priceFormat.format(order.Price) + " x " + order.Amount);
        // A null, empty or whitespace-only Tag leaves the line blank; any other tag is shown after
        // a fixed prefix.
        holder.tagText.setText(order.Tag == null || order.Tag.trim().length() == 0 ? "" : "备注：" + order.Tag);
        holder.receiverText.setText(order.Receiver + "  " + order.Telephone);
        holder.addressText.setText(order.Address);
        // An order without a tracking number (null or blank DeliveryGuid) counts as not yet
        // shipped, so it shows a fixed pending text instead of the company and number.
        if (order.DeliveryGuid == null || order.DeliveryGuid.trim().length() == 0) {
            holder.deliveryText.setText("待发货");
        } else {
            holder.deliveryText.setText(order.DeliveryCompany + "：" + order.DeliveryGuid);
        }
        // A missing update time shows as empty text, so format is never handed null.
        holder.timeText.setText(order.LastUpdateTime == null ? "" : dateFormat.format(order.LastUpdateTime));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return orders == null ? 0 : orders.size();
    }

    /**
     * Holds a row's views so that findViewById runs once per row, not on every bind.
     */
    static class ShoppingOrderViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView nameText;
        final TextView priceText;
        final TextView tagText;
        final TextView receiverText;
        final TextView addressText;
        final TextView deliveryText;
        final TextView timeText;

        ShoppingOrderViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.item_shopping_order_image);
            nameText = (TextView) view.findViewById(R.id.item_shopping_order_name);
            priceText = (TextView) view.findViewById(R.id.item_shopping_order_price);
            tagText = (TextView) view.findViewById(R.id.item_shopping_order_tag);
            receiverText = (TextView) view.findViewById(R.id.item_shopping_order_receiver);
            addressText = (TextView) view.findViewById(R.id.item_shopping_order_address);
            deliveryText = (TextView) view.findViewById(R.id.item_shopping_order_delivery);
            timeText = (TextView) view.findViewById(R.id.item_shopping_order_time);
        }
    }
}
