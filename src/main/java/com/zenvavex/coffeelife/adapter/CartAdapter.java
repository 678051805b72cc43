/*
 * Binds ShoppingCartItemModel entries to cart rows for ShoppingCartActivity. A quantity change
 * calls updateAmount, which posts the amount and waits for the server's reply before it changes
 * the model. An accepted reply triggers the TotalListener; any other reply rebinds the rows so the
 * views match the models again. The loading callback is handed to each request, and taps on the
 * note go to the activity's showTagPanel.
 */
package com.zenvavex.coffeelife.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.ShoppingCartActivity;
import com.zenvavex.coffeelife.model.ShoppingCartItemModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.TotalListener;
import com.zenvavex.coffeelife.views.QuantityListener;
import com.zenvavex.coffeelife.views.QuantityView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Rows of the shopping cart. The amount of an item is changed with its QuantityView (at most its
 * StoreAmount) and saved on the server; once saved, the screen's total is recomputed. Tapping the
 * note opens the screen's note panel for the item.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    private final ShoppingCartActivity activity;
    private final LinkedList<ShoppingCartItemModel> items;
    /**
     * Given to each amount request to show loading while it runs.
     */
    private final BooleanCallback loadingCallback;
    /**
     * Called after an accepted change so the screen recomputes its total from the items.
     */
    private final TotalListener totalListener;
    /**
     * Always two decimals and at least one integer digit: 3.5 shows "3.50", 0.5 shows "0.50".
     */
    private final DecimalFormat priceFormat = new DecimalFormat("##0.00");

    public CartAdapter(ShoppingCartActivity activity, LinkedList<ShoppingCartItemModel> items,
                       BooleanCallback loadingCallback, TotalListener totalListener) {
        this.activity = activity;
        this.items = items;
        this.loadingCallback = loadingCallback;
        this.totalListener = totalListener;
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_shopping_cart, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
        final ShoppingCartItemModel item = items.get(position);
        holder.itemView.setTag(item);

        // ImagePath is appended to the shop host, so it is expected to be a path on that server.
        holder.image.setController(AppUtils.buildDraweeController("http://api.shop.example" + item.ImagePath));
        holder.nameText.setText(item.Name);
        holder.priceText.setText("￥" + priceFormat.format(item.Price));
        holder.storeText.setText("库存：" + item.StoreAmount + " 件");
        // A null or blank Tag shows the prompt to add a note; otherwise the note is shown with its
        // label.
        holder.tagText.setText(item.Tag == null || item.Tag.trim().length() == 0 ? "添加备注" : "备注：" + item.Tag);
        holder.tagText.setOnClickListener(v -> activity.showTagPanel(item));

        // The listener is set after the value, so showing the stored amount sends nothing.
        holder.quantityView.setListener(null);
        holder.quantityView.setMaxQuantity(item.StoreAmount);
        holder.quantityView.setQuantityQuietly(item.Amount);
        holder.quantityView.setListener(new QuantityListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
                updateAmount(item, newQuantity);
            }

            @Override
            public void onLimitReached() {
                AppUtils.showToast("购买数量需在0到库存数量之间！");
            }
        });
    }

    /**
     * Posts the new amount of the item. On "success" the item keeps it and the total is
     * recomputed; otherwise the row is redrawn with the old amount and the reply is shown.
     */
    private void updateAmount(final ShoppingCartItemModel item, final int amount) {
        String params = "userTicket=" + AppUtils.getUserId() + "&guid=" + item.Guid + "&amount=" + amount;
        JsonRequestTask<String> request = new JsonRequestTask<String>(activity,
                "https://api.shop.example/store/update_shoppingcart_amount",
                params, new HashMap<String, String>(), AppUtils.cacheText, "");
        request.setLoadingListener(loadingCallback);
        request.setCallback(data -> {
            // Without a result the rows are only redrawn from the stored amounts, with no message.
            if (data == null) {
                notifyDataSetChanged();
                return;
            }
            if (data.equals("success")) {
                // The model changes only here, after the server accepted the amount.
                item.Amount = amount;
                totalListener.calculateTotal();
            } else {
                // Rebinding every row sets each QuantityView back to its item's stored Amount.
                notifyDataSetChanged();
                AppUtils.showSimpleDialog(activity, "购物车", data);
            }
        });
        request.start();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    static class CartViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView nameText;
        final TextView priceText;
        final TextView storeText;
        final TextView tagText;
        final QuantityView quantityView;

        CartViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.item_shopping_cart_image);
            nameText = (TextView) view.findViewById(R.id.item_shopping_cart_name);
            priceText = (TextView) view.findViewById(R.id.item_shopping_cart_price);
            storeText = (TextView) view.findViewById(R.id.item_shopping_cart_store);
            tagText = (TextView) view.findViewById(R.id.item_shopping_cart_tag);
            quantityView = (QuantityView) view.findViewById(R.id.item_shopping_cart_quantity);
        }
    }
}
