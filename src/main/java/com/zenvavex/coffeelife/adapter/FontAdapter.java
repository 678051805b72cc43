/*
 * Binds FontModel entries to rows of item_font. The listeners passed in are shared by all rows,
 * and both the row and the status button carry the font as their tag so that a listener can find
 * the tapped font. On each bind, the status branch sets the button's text, enabled state and
 * listener together from FontStatusType.
 */
package com.zenvavex.coffeelife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.FontModel;
import com.zenvavex.coffeelife.util.AppUtils;

import java.util.LinkedList;

/**
 * Rows of the font list: name, preview, price and a status button. The button reads "下载" for a
 * font not yet downloaded and then goes to the item listener, "使用" for a downloaded font and then
 * goes to the use listener, and "使用中" for the font in use. Row and button carry the FontModel as
 * tag.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    private final Context context;
    private final LinkedList<FontModel> fonts;
    /**
     * Shared by every row; it gets taps on the button of a font that still needs downloading, and
     * the tapped view's tag is that font.
     */
    private final View.OnClickListener itemClickListener;
    /**
     * Shared by every row; it gets taps on the button of a downloaded font that is not in use.
     */
    private final View.OnClickListener useClickListener;

    public FontAdapter(Context context, LinkedList<FontModel> fonts, View.OnClickListener itemClickListener,
                       View.OnClickListener useClickListener) {
        this.context = context;
        this.fonts = fonts;
        this.itemClickListener = itemClickListener;
        this.useClickListener = useClickListener;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        FontModel font = fonts.get(position);
        holder.itemView.setTag(font);
        // The button's tag lets the shared listeners find the tapped font without a position.
        holder.statusButton.setTag(font);

        holder.nameText.setText(font.Name);
        if (font.PreviewUrl != null && font.PreviewUrl.length() > 0) {
            holder.previewImage.setController(AppUtils.buildDraweeController(font.PreviewUrl));
        }
        // The shown cost is twice RewardMoney, e.g. RewardMoney 5 shows 10.
        holder.moneyText.setText("下载所需萤火币：" + font.RewardMoney * 2);

        // Each branch sets text, enabled state and listener together, so a recycled button never
        // keeps the state of its previous font.
        if (font.FontStatusType == FontModel.FontStatusEnum.Used) {
            holder.statusButton.setText("使用中");
            holder.statusButton.setEnabled(false);
            // The font in use gets a disabled button with no listener.
            holder.statusButton.setOnClickListener(null);
        } else if (font.FontStatusType == FontModel.FontStatusEnum.Unuse) {
            holder.statusButton.setText("使用");
            holder.statusButton.setEnabled(true);
            holder.statusButton.setOnClickListener(useClickListener);
        } else {
            holder.statusButton.setText("下载");
            holder.statusButton.setEnabled(true);
            holder.statusButton.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return fonts == null ? 0 : fonts.size();
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final SimpleDraweeView previewImage;
        final TextView moneyText;
        final TextView statusButton;

        FontViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.item_font_name);
            previewImage = (SimpleDraweeView) view.findViewById(R.id.item_font_preview);
            moneyText = (TextView) view.findViewById(R.id.item_font_money);
            statusButton = (TextView) view.findViewById(R.id.item_font_status);
        }
    }
}
