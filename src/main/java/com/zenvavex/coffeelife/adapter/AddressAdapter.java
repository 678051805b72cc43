/*
 * Binds AddressItemModel entries to rows of item_address for AddressListActivity. Each bind fills
 * the texts, shows or hides the selected mark and sets an edit listener for that row's address.
 * The edit listener starts UpdateAddressActivity from the list activity, so the result comes back
 * there.
 */
package com.zenvavex.coffeelife.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavex.coffeelife.AddressListActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.UpdateAddressActivity;
import com.zenvavex.coffeelife.model.AddressItemModel;

import java.util.LinkedList;

/**
 * Rows of the address list: receiver, telephone and address, a mark on the selected address, and
 * an edit button that opens UpdateAddressActivity (request 111, extra "AddressGuid").
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private final AddressListActivity activity;
    /**
     * Kept as passed, not copied, so the adapter shows the caller's current list once the caller
     * notifies it.
     */
    private final LinkedList<AddressItemModel> addresses;

    public AddressAdapter(AddressListActivity activity, LinkedList<AddressItemModel> addresses) {
        this.activity = activity;
        this.addresses = addresses;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        final AddressItemModel address = addresses.get(position);
        // The row's tag is its model, so code holding only the row view can find the address.
        holder.itemView.setTag(address);

        holder.nameText.setText(address.Name);
        holder.telephoneText.setText(address.Telephone);
        holder.addressText.setText(address.Address);
        // INVISIBLE keeps the mark's space, so selected and unselected rows have the same layout.
        holder.selectedMark.setVisibility(address.IsSelected ? View.VISIBLE : View.INVISIBLE);

        // The listener captures this row's model and is replaced on every bind, so a recycled
        // holder always edits the address it shows.
        holder.editButton.setOnClickListener(v -> {
            Intent intent = new Intent(activity, UpdateAddressActivity.class);
            intent.putExtra("AddressGuid", address.Guid);
            // Started from the list activity, so the result of request 111 is delivered to
            // AddressListActivity.
            activity.startActivityForResult(intent, 111);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return addresses == null ? 0 : addresses.size();
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView telephoneText;
        final TextView addressText;
        final View selectedMark;
        final View editButton;

        AddressViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.item_address_name);
            telephoneText = (TextView) view.findViewById(R.id.item_address_telephone);
            addressText = (TextView) view.findViewById(R.id.item_address_detail);
            selectedMark = view.findViewById(R.id.item_address_selected);
            editButton = view.findViewById(R.id.item_address_edit);
        }
    }
}
