// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (not served): only
// the members the app calls. show() opens a single-choice dialog over the items: each change of the
// choice goes to the change listener, "确定" to the select listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final String title;
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private List<T> items = new ArrayList<T>();
    private int option1 = 0;

    public OptionsPickerView(Context context, String title, OnOptionsSelectListener selectListener,
                             OnOptionsSelectChangeListener changeListener) {
        this.context = context;
        this.title = title;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
    }

    public void setPicker(List<T> optionsItems) {
        this.items = optionsItems;
    }

    public void show() {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(labels, option1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        option1 = which;
                        if (changeListener != null) {
                            // The second and third indices are always 0 here, since this picker
                            // holds one list.
                            changeListener.onOptionsSelectChanged(which, 0, 0);
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectListener != null) {
                            // Passes null as the view here; the library hands the clicked view to
                            // onOptionsSelect.
                            selectListener.onOptionsSelect(option1, 0, 0, null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
