/*
 * Binds RankItemModel entries to rows of item_rank. Each row shows the rank, the user name and the
 * tipped total with no decimals, and the row view carries the model as its tag.
 */
package com.zenvavex.coffeelife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.RankItemModel;

import java.text.DecimalFormat;
import java.util.LinkedList;

/**
 * Rows of the tip ranking below the top three: rank, user name and the amount tipped, in whole
 * yuan as GivenRankActivity shows the top three.
 */
public class RankItemAdapter extends RecyclerView.Adapter<RankItemAdapter.RankViewHolder> {

    private final Context context;
    private final LinkedList<RankItemModel> items;
    /**
     * The "#" pattern prints no decimals, and DecimalFormat rounds half-even by default, so 12.5
     * shows "12", 13.5 shows "14" and 12.6 shows "13".
     */
    private final DecimalFormat moneyFormat = new DecimalFormat("#");

    public RankItemAdapter(Context context, LinkedList<RankItemModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rank, parent, false);
        return new RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        RankItemModel item = items.get(position);
        holder.itemView.setTag(item);
        // Adding "" turns the rank into a string, so setText shows the number itself.
        holder.rankText.setText("" + item.rank);
        holder.usernameText.setText(item.username);
        holder.moneyText.setText("打赏：" + moneyFormat.format(item.totalMoney) + "元");
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    static class RankViewHolder extends RecyclerView.ViewHolder {
        final TextView rankText;
        final TextView usernameText;
        final TextView moneyText;

        RankViewHolder(View view) {
            super(view);
            rankText = (TextView) view.findViewById(R.id.item_rank_number);
            usernameText = (TextView) view.findViewById(R.id.item_rank_username);
            moneyText = (TextView) view.findViewById(R.id.item_rank_money);
        }
    }
}
