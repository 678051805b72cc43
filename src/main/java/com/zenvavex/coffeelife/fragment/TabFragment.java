/*
 * Fetches the goods of one label from the server and shows them through the inner
 * ChoiceShoppingAdapter in a two-column staggered grid. loadShoppings runs only while the list is
 * empty. Its callback replaces the list under a lock and notifies the adapter, and each row's
 * click calls openDetail with that row's item. The list belongs to the fragment and outlives the
 * view, so a recreated view reuses goods already loaded. When the host is FireFlyChoicesActivity,
 * the request drives that activity's loading indicator.
 */
package com.zenvavex.coffeelife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvavex.coffeelife.FireFlyChoicesActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.ShoppingDetailActivity;
import com.zenvavex.coffeelife.model.ChoiceShoppingListModel;
import com.zenvavex.coffeelife.model.ChoiceShoppingModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.JsonRequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * One tab of FireFlyChoicesActivity: the goods under one label ("所有" for all of them) in a grid
 * of two columns. Tapping one opens ShoppingDetailActivity with it as "ShoppingItem".
 */
public class TabFragment extends Fragment {

    private String label = "";
    /**
     * Shared by the request callback and the adapter. Being final, it guarantees the adapter
     * always reads the list the callback fills.
     */
    private final LinkedList<ChoiceShoppingModel> shoppings = new LinkedList<ChoiceShoppingModel>();
    private ChoiceShoppingAdapter adapter;

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_choices, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_tab_choices_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // A new adapter is made per view but reads the same list, so goods kept from an earlier
        // view show at once.
        adapter = new ChoiceShoppingAdapter();
        recyclerView.setAdapter(adapter);

        // Only an empty list triggers a fetch. A view recreated after a load shows the old goods
        // without refreshing them.
        if (shoppings.isEmpty()) {
            loadShoppings();
        }
        return view;
    }

    private void loadShoppings() {
        String params;
        try {
            // If encoding fails, the raw label is sent unencoded.
            params = "label=" + URLEncoder.encode(label, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            params = "label=" + label;
        }
        JsonRequestTask<ChoiceShoppingListModel> request = new JsonRequestTask<ChoiceShoppingListModel>(getActivity(),
                "http://multinetwork.example/fireflychoices/get_choice_shopping_list",
                params, new HashMap<String, String>(), AppUtils.cacheText, new ChoiceShoppingListModel());
        if (getActivity() instanceof FireFlyChoicesActivity) {
            // The request's loading state calls setLoadingVisible on the host activity; other
            // hosts get no loading indicator.
            request.setLoadingListener(((FireFlyChoicesActivity) getActivity())::setLoadingVisible);
        }
        request.setCallback(data -> {
            // A null response or null list keeps the goods already shown, while an empty list
            // clears them.
            if (data == null || data.ChoiceShoppingList == null) {
                return;
            }
            synchronized (shoppings) {
                // Clearing before adding replaces the whole list, so a repeated load does not
                // duplicate items.
                shoppings.clear();
                shoppings.addAll(data.ChoiceShoppingList);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
        request.start();
    }

    private void openDetail(ChoiceShoppingModel shopping) {
        // Ignores fast repeated taps and taps that arrive after the fragment left its activity.
        if (AppUtils.isDoubleClick() || getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ShoppingDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShoppingItem", shopping);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    class ChoiceShoppingAdapter extends RecyclerView.Adapter<ChoiceShoppingViewHolder> {
        private final DecimalFormat priceFormat = new DecimalFormat("##0.00");

        @Override
        public ChoiceShoppingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_shopping, parent, false);
            return new ChoiceShoppingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChoiceShoppingViewHolder holder, int position) {
            final ChoiceShoppingModel shopping = shoppings.get(position);
            holder.itemView.setTag(shopping);
            holder.image.setController(AppUtils.buildDraweeController("http://api.shop.example" + shopping.ImagePath));
            holder.nameText.setText(shopping.Name);
            // Example: Price 8 shows as "￥8.00".
            holder.priceText.setText("￥" + priceFormat.format(shopping.Price));
            // Each bind sets a new click listener, so a reused holder opens the item it now shows.
            holder.itemView.setOnClickListener(v -> openDetail(shopping));
        }

        @Override
        public int getItemCount() {
            return shoppings.size();
        }
    }

    /**
     * Looks up the three row views once per holder.
     */
    static class ChoiceShoppingViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView nameText;
        final TextView priceText;

        ChoiceShoppingViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.item_choice_shopping_image);
            nameText = (TextView) view.findViewById(R.id.item_choice_shopping_name);
            priceText = (TextView) view.findViewById(R.id.item_choice_shopping_price);
        }
    }
}
