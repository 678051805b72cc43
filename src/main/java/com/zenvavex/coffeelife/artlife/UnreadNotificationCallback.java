/*
 * Reply to checkUnreadNotification: isHaveUnread picks the marked icon image or the plain one. A
 * null model, or an icon that initViews has not yet found, leaves the icon unchanged, and
 * NotificationClickListener later resets it to the plain image.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.UnreadNotificationModel;
import com.zenvavex.coffeelife.util.ValueCallback;

class UnreadNotificationCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    UnreadNotificationCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void applyUnreadState(UnreadNotificationModel unreadNotificationModel) {
        if(unreadNotificationModel == null)
            return;
        if(this.fragment.notificationIcon != null){
            this.fragment.notificationIcon.setImageResource(unreadNotificationModel.isHaveUnread ?
                    R.drawable.theme_have_notification :
                    R.drawable.theme_notification);
        }
    }

    @Override
    public void update(Object value) {
        this.applyUnreadState((UnreadNotificationModel) value);
    }
}
