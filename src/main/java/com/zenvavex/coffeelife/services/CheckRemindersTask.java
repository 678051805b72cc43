/*
 * Timer task that, on each firing, calls back into the service's reminder check, which the service
 * schedules once a minute.
 */
package com.zenvavex.coffeelife.services;

import java.util.TimerTask;

class CheckRemindersTask extends TimerTask {
    final PushService service;

    CheckRemindersTask(PushService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        service.checkReminders();
    }
}
