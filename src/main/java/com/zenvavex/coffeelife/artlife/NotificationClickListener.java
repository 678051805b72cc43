/*
 * Opens the notification list activity with a slide transition. The icon is switched to the plain
 * notification image before opening. checkUnreadNotification, which runs again on each resume, can
 * set the unread image back.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.Intent;
import android.view.View;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.NotificationListActivity;
import com.zenvavex.coffeelife.R;

class NotificationClickListener implements View.OnClickListener {
    private final ThemeListFragment fragment;

    NotificationClickListener(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.notificationIcon.setImageResource(R.drawable.theme_notification);
        Intent notificationListIntent = new Intent(MainActivity.getInstance(), NotificationListActivity.class);
        this.fragment.startActivity(notificationListIntent);
        MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
