/*
 * Runs the forecast and observation services against the server field inherited from AppTestCase.
 * Each test clears the singleton's last-update time so that refresh really fetches, then waits for
 * the asynchronous result before checking it. The forecast test also plants one hour's weather on
 * the server. After checking the parsed list and its cache file, it empties the service and
 * reloads, so its listener hears the cached copy.
 */
package com.zenvavex.coffeelife.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvavex.coffeelife.AppTestCase;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.weather.services.model.observation;
import com.zenvavex.coffeelife.weather.services.model.twentyFourForecasts;

import org.junit.Test;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

/** The weather server (its fixed address reaches the stand-in through the proxy setting): fetched, parsed, cached. */
public class WeatherServicesTest extends AppTestCase {

    @Test
    public void theForecastIsFetchedParsedCachedAndHandedToItsListeners() {
        // The forecast starts at the next hour, so the hour after that, wrapped past midnight by %
        // 24 (hour 23 gives 1), is its second entry.
        server.getState().weather.put((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24, "小雨");
        TwentyFourHourForecastService service = TwentyFourHourForecastService.getInstance();
        AtomicReference<twentyFourForecasts> heard = new AtomicReference<>();
        // Keeps the last list this listener was handed; the waits and checks below read it.
        service.addListener(heard::set);
        service.lastUpdateTime = null;   // a refresh within 20 minutes of the last one is skipped
        service.latitude = 30f;
        service.longitude = 120f;
        service.refresh();
        waitUntil("the forecast", () -> heard.get() != null);

        assertEquals(12, heard.get().twentyFourHoursForecast.size());
        // Epoch milliseconds floored to whole hours, plus one, then turned into seconds: the start
        // of the next hour, which the first entry's dateTime must equal.
        long nextHour = (System.currentTimeMillis() / 3600000L + 1) * 3600L;
        assertEquals(nextHour, heard.get().twentyFourHoursForecast.get(0).dateTime);
        assertEquals("晴", heard.get().twentyFourHoursForecast.get(0).text);
        assertEquals("小雨", heard.get().twentyFourHoursForecast.get(1).text);
        assertTrue(new File(AppUtils.getDataDirectory() + "/TwentyFourHourForeast.xml").exists());

        // the next start reads it from the cache
        heard.set(null);
        // Emptying the service first makes the list heard below come from the cache file rather
        // than from memory.
        service.setForecasts(null);
        service.loadFromCache();
        assertEquals("小雨", heard.get().twentyFourHoursForecast.get(1).text);
    }

    @Test
    public void theObservationIsFetchedParsedAndCached() {
        ObservationService service = ObservationService.getInstance();
        service.lastUpdateTime = null;
        // Cleared so the assertion below proves that this refresh set it.
        service.observation = null;
        service.refresh();
        waitUntil("the refresh", () -> service.lastUpdateTime != null);   // set on the main thread once fetched
        assertNotNull(service.observation);
        assertNotNull(AppUtils.loadXmlObject(observation.class, "RealTime"));
    }
}
