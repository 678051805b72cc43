/*
 * Implements the daemon Binder calls for PushService. The tag is PushService.TAG. Start and stop
 * send intents for PushService through the service's base context; start calls release() on the
 * service first. isRunning asks AppUtils whether a service with PushService's class name is
 * running.
 */
package com.zenvavex.coffeelife.services;

import android.content.Intent;

import com.zenvavex.coffeelife.util.AppUtils;

class PushServiceBinder extends DaemonStub {

    final PushService service;

    PushServiceBinder(PushService service) {
        this.service = service;
    }

    @Override
    public String getTag() {
        return PushService.TAG;
    }

    @Override
    public void startService2() {
        service.release();
        Intent intent = new Intent(service.getBaseContext(),
                PushService.class);
        service.getBaseContext().startService(intent);
    }

    @Override
    public void stopService2() {
        final Intent intent = new Intent(service.getBaseContext(),
                PushService.class);
        service.getBaseContext().stopService(intent);
    }

    @Override
    public boolean isRunning() {
        return AppUtils.isServiceRunning(service,
                PushService.class.getName());
    }
}
