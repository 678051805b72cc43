/*
 * Fetches the hourly forecast XML, removes every "class" element, maps the "forecasts" and
 * "hourlyforecast" elements onto model classes with XStream, and caches the result under cacheKey.
 * The single instance keeps the latest forecasts and its own listener list. notifyListeners is
 * called after a background refresh through RefreshHandler, or directly from loadFromCache, and
 * hands the forecasts to each registered listener in the order they were added.
 */
package com.zenvavex.coffeelife.weather.services;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.weather.services.model.twentyFourForecasts;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TwentyFourHourForecastService extends WeatherService {

    private static TwentyFourHourForecastService instance;

    /**
     * Both addListener and notifyListeners lock on this list, because registration and
     * notification can happen on different threads.
     */
    private ArrayList<DataListener<twentyFourForecasts>> listeners;

    /**
     * Null until fetched, loaded from the cache or set; notifyListeners does nothing while it is
     * null.
     */
    private twentyFourForecasts forecasts;

    private TwentyFourHourForecastService() {
        listeners  = new ArrayList<>();
        forecasts = null;

        this.cacheKey = "未来24小时天气预报";
        // This second assignment is the one that stays, so it names the cache entry.
        this.cacheKey = "TwentyFourHourForeast";
        this.units = "m";
        this.endpoint = baseUrl + "DS2/hf/get.xml?";
        this.appId = "YOUR_APP_ID";
        // Sent as the hours query parameter, which buildUrl appends as "&hours=12".
        this.hoursParam = "12";
    }

    public static TwentyFourHourForecastService getInstance() {
        if (instance == null) {
            instance = new TwentyFourHourForecastService();
        }

        return instance;
    }

    public void addListener(DataListener<twentyFourForecasts> listener) {
        // Null listeners are ignored. A listener added twice is kept twice and notified twice.
        if (listener == null) {
            return;
        }

        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Replaces the value without notifying; call notifyListeners afterwards to push it.
     */
    public void setForecasts(twentyFourForecasts forecasts) {
        this.forecasts = forecasts;
    }

    public Boolean notifyListeners() {
        try {
            if (this.forecasts != null) {
                synchronized (this.listeners) {
                    // Returns true only when forecasts are set and no listener throws. An
                    // exception stops the loop, shows a toast and returns false.
                    for (int i = 0; i < listeners.size(); i++) {
                        if (listeners.get(i) != null) {
                            listeners.get(i).onDataUpdated(forecasts);
                        }
                    }
                }
                return true;
            }
        } catch (Exception ex) {
            AppUtils.showToast("更新界面数据失败");
        }

        return false;
    }
    @Override
    public void fetchData() {
        // Cleared first, so any failure below leaves forecasts null.
        this.forecasts = null;
        String url = this.buildUrl();
        InputStream response = null;
        try {
            response = AppUtils.getUrlStream(url);
            if (response == null) {
                return;
            }

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references are not expanded while parsing.
            factory.setExpandEntityReferences(false);
            DocumentBuilder db = factory.newDocumentBuilder();

            Document document = null;
            try {
                document =  db.parse(response);
            } catch (Exception ex) {
                AppUtils.showToast("获取未来24小时天气预报数据失败！");
                return;
            }

            document.getDocumentElement();
            NodeList listOfElements = document.getElementsByTagName("class");

            if (listOfElements.getLength() > 0) {
                // The NodeList is live and shrinks as nodes are removed, so it is walked from the
                // end.
                for (int i = listOfElements.getLength() - 1; i >= 0; i--) {
                    Node n = listOfElements.item(i);
                    n.getParentNode().removeChild(n);
                }
            }

            String xml = AppUtils.documentToString(document).replace("\n", "");

            XStream xStream = new XStream(new DomDriver());
            XStream.setupDefaultSecurity(xStream);
            xStream.allowTypesByWildcard(new String[]{"com.zenvavex.coffeelife.weather.services.model.**"});
            // Annotations on the model classes are read, and the aliases map element names to
            // classes. The implicit collection lets repeated child elements fill
            // twentyFourHoursForecast without a wrapping element.
            xStream.autodetectAnnotations(true);
            xStream.alias("forecasts", com.zenvavex.coffeelife.weather.services.model.twentyFourForecasts.class);
            xStream.alias("hourlyforecast", com.zenvavex.coffeelife.weather.services.model.hourlyforecast.class);
            xStream.addImplicitCollection(com.zenvavex.coffeelife.weather.services.model.twentyFourForecasts.class,
                    "twentyFourHoursForecast");
            this.forecasts = (twentyFourForecasts)xStream.fromXML(xml);

            AppUtils.saveXml(this.forecasts, this.cacheKey);
        } catch (Exception ex) {
            AppUtils.showToast("未来24小时天气预报数据更新失败！");
        } finally {
            // Once the stream is opened it is closed on every path, and errors on close are
            // ignored.
            if(null != response) {
                try {
                    response.close();
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Listeners get the cached value at once, without a network fetch.
     */
    public void loadFromCache() {
        this.forecasts = AppUtils.loadXmlObject(com.zenvavex.coffeelife.weather.services.model.twentyFourForecasts.class, this.cacheKey);
        this.notifyListeners();
    }
}
