// Stand-in for XPopup's com.lxj.xpopup.XPopup (not served): only the list popup the app calls,
// XPopup.Builder(context).asCenterList(title, items, listener).show(). It shows the items in a
// plain list dialog and reports the tapped one to the listener.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public BasePopupView asCenterList(CharSequence title, String[] data, OnSelectListener selectListener) {
            return new BasePopupView(context, title, data, selectListener);
        }
    }
}
