/*
 * A service that cannot be bound and, each time it is started, briefly takes notification id 100
 * into the foreground, leaves it again and stops itself.
 */
package com.zenvavex.coffeelife.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zenvavex.coffeelife.R;

/**
 * Started by PushService right after its startForeground(100, ...): takes the same notification id
 * into the foreground, then leaves the foreground removing it and stops, so the notification goes
 * away while PushService stays a foreground service.
 */
public class CancelNoticeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below SDK level 18 nothing is shown or removed, and the service does not stop itself.
        if (Build.VERSION.SDK_INT >= 18) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.firebug_small);
            startForeground(100, builder.build());
            // Passing true removes the notification when the foreground ends. The id 100 must stay
            // equal to the one PushService uses, or a different notification would be affected.
            stopForeground(true);
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
