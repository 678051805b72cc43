// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView (not served): the list popup built by
// XPopup.Builder.asCenterList, shown as a plain list dialog; a tap reports (position, text).
package com.lxj.xpopup.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class BasePopupView {
    private final Context context;
    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener selectListener;

    public BasePopupView(Context context, CharSequence title, String[] data, OnSelectListener selectListener) {
        this.context = context;
        this.title = title;
        this.data = data;
        this.selectListener = selectListener;
    }

    public BasePopupView show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(data, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectListener != null) {
                            selectListener.onSelect(which, data[which]);
                        }
                    }
                })
                .show();
        return this;
    }
}
