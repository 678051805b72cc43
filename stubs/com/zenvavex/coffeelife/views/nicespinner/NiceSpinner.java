// Stand-in for the nice-spinner library's NiceSpinner (not served by any registry), under the package the app
// imports it from: a TextView showing the selected item that lists the adapter's items in a drop-down.
package com.zenvavex.coffeelife.views.nicespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * A spinner drawn as a TextView: it shows the selected item's text and, when tapped, lists the
 * adapter's items in a drop-down from which one is picked.
 */
public class NiceSpinner extends TextView {
    private ListAdapter adapter;
    private int selectedIndex = 0;
    private final ListPopupWindow popup;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setSelectedIndex(position);
            popup.dismiss();
        });
        setOnClickListener(view -> {
            if (adapter != null && adapter.getCount() > 0) {
                popup.show();
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int index) {
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        selectedIndex = index;
        setText(String.valueOf(adapter.getItem(index)));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
