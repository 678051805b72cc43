/*
 * Calls PushService.launch() for every broadcast it receives, without checking the intent's
 * action.
 */
package com.zenvavex.coffeelife.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushService.launch();
	}

}
