/*
 * Handles a service binding: once connected, it makes one getTag call through
 * DaemonStub.asInterface and discards the tag. Disconnection triggers nothing.
 */
package com.zenvavex.coffeelife.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class PushServiceConnection implements ServiceConnection {

    final PushService service;

    PushServiceConnection(PushService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        try {
            DaemonStub.asInterface(iBinder)
                    .getTag();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
