/*
 * Dispatches app broadcasts by action string. A theme update passes its flag to
 * ThemeManager.setDay, and an observation update makes ObservationService notify its listeners. A
 * 24-hour forecast update stores the forecast carried in the intent and notifies that service's
 * listeners. A restartService action starts PushService again. Other actions fall through every
 * branch and nothing happens.
 */
package com.zenvavex.coffeelife.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.weather.services.ObservationService;
import com.zenvavex.coffeelife.weather.services.TwentyFourHourForecastService;
import com.zenvavex.coffeelife.weather.services.model.twentyFourForecasts;

import java.io.Serializable;

public class ActionReceiver extends BroadcastReceiver {
    // True while broadcast weather is handed to the listeners, so PushService's listener does not send it again.
    static boolean relaying = false;

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.zenvavex.coffeelife.util.updateTheme")) {
            boolean colle;
            colle = intent.getBooleanExtra(
                    "data", true);
            ThemeManager.getInstance().setDay(colle);
        } else if (action.equals("com.zenvavex.coffeelife.util.updateObservation")) {
            ObservationService.getInstance().notifyListeners();
        } else if (action.equals("com.zenvavex.coffeelife.util.updateTwentyFourData")) {
            try {
                // A payload of any other type throws ClassCastException at the cast, before
                // setForecasts runs; the exception is caught and printed, so the stored forecasts
                // stay unchanged.
                Serializable model = (Serializable) intent
                        .getSerializableExtra("data");
                TwentyFourHourForecastService.getInstance()
                        .setForecasts((twentyFourForecasts) model);
                relaying = true;
                TwentyFourHourForecastService.getInstance()
                        .notifyListeners();
                relaying = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (action.equals("com.zenvavex.coffeelife.util.warningLight")) {
            String title = intent
                    .getStringExtra("title");
            String content = intent
                    .getStringExtra("content");
        } else if (intent.getAction()
                .equals("restartService")) {
            // An explicit component intent, so only PushService is started.
            Intent service = new Intent();
            service.setClass(context, PushService.class);
            context.startService(service);
        }

    }

}
