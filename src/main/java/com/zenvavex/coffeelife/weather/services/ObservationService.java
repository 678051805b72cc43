/*
 * Fetches the current-observation XML from the weather endpoint, removes every "class" element,
 * turns the rest into an observation with XStream, and caches it under cacheKey. The single
 * instance holds the last parsed value and pushes it to the static listener list. A background
 * RefreshTask calls fetchData, then RefreshHandler calls notifyListeners; loadFromCache fills the
 * value from the cache instead and notifies right away.
 */
package com.zenvavex.coffeelife.weather.services;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.weather.services.model.observation;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ObservationService extends WeatherService {

    /**
     * Static, so it is shared by every access through the singleton; notifyListeners locks on this
     * list while iterating.
     */
    private static List<DataListener<observation>> observers = new ArrayList<>();

    private static ObservationService instance = null;

    /**
     * Null until a fetch or a cache load succeeds. fetchData clears it first, so a failed fetch
     * leaves it null and notifyListeners then returns false.
     */
    public observation observation = null;

    private ObservationService() {
        this.cacheKey = "天气实况数据";
        // This second assignment is the one that stays, so it names the cache entry.
        this.cacheKey = "RealTime";
        this.units = "m";
        this.endpoint = baseUrl + "DS2/obs/get.xml?";
        this.appId = "YOUR_APP_ID";
    }

    /**
     * The instance is created lazily on the first call.
     */
    public static ObservationService getInstance() {
        if (instance == null) {
            instance = new ObservationService();
        }

        return instance;
    }



    public Boolean notifyListeners() {
        try {
            if (this.observation != null) {
                synchronized (this.observers) {
                    // Null entries are skipped. Returns true only when a value exists and no
                    // listener throws; an exception shows a toast and the method returns false.
                    for (int i = 0; i < observers.size(); i++) {
                        if (observers.get(i) != null) {
                            observers.get(i).onDataUpdated(observation);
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

    public void fetchData() {
        this.observation = null;
        String url = this.buildUrl();

        try {
            InputStream response = AppUtils.getUrlStream(url);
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
                AppUtils.showToast("获取天气实况数据失败！");
                return;
            }

            document.getDocumentElement();
            NodeList listOfElements = document.getElementsByTagName("class");

            if (listOfElements.getLength() > 0) {
                // The NodeList from getElementsByTagName is live and shrinks as nodes are removed,
                // so it is walked from the end.
                for (int i = listOfElements.getLength() - 1; i >= 0; i--) {
                    Node n = listOfElements.item(i);
                    n.getParentNode().removeChild(n);
                }
            }

            String xml = AppUtils.documentToString(document).replace("\n", "");

            XStream xStream = new XStream(new DomDriver());
            // After XStream's default security setup, only the model package and its subpackages
            // are allowed, and the root element "observation" is mapped to its class.
            XStream.setupDefaultSecurity(xStream);
            xStream.allowTypesByWildcard(new String[]{"com.zenvavex.coffeelife.weather.services.model.**"});
            xStream.alias("observation", com.zenvavex.coffeelife.weather.services.model.observation.class);
            this.observation = (com.zenvavex.coffeelife.weather.services.model.observation)xStream.fromXML(xml);

            // Only a fully parsed value reaches the cache.
            AppUtils.saveXml(this.observation, this.cacheKey);
        } catch (Exception ex) {
            AppUtils.showToast("实况数据获取及序列化失败！");
        }

    }

    public void loadFromCache() {
        this.observation = AppUtils.loadXmlObject(com.zenvavex.coffeelife.weather.services.model.observation.class, this.cacheKey);
        this.notifyListeners();
    }
}
