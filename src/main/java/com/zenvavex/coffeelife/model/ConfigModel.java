/*
 * Keeps location settings in one lazily created shared instance and stores them twice: as
 * preference values and as an XML file. PreLoadData fills the called object from preferences,
 * then, when the XML file exists, loads it and pushes it into the shared instance through
 * updateInstance. SaveData writes preferences from the called object but XML from the shared
 * instance, so calling both on getInstance() keeps the two stores in step.
 */
package com.zenvavex.coffeelife.model;

import com.zenvavex.coffeelife.util.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class ConfigModel implements Serializable {
    private static ConfigModel _instance;
    public float Latitude;// 纬度
    public float Longitude;// 经度
    public String CityName;// 城市名称
    public Date LastUpdatedSettingTime;

    /**
     * Preference keys; transient keeps them out of Java serialization.
     */
    final transient String FireBug_Config_Latitude = "FireBug_Config_Latitude";
    final transient String FireBug_Config_Longitude = "FireBug_Config_Longitude";
    final transient String FireBug_Config_Cityname = "FireBug_Config_Cityname";
    final transient String FireBug_Config_UpdateTime = "FireBug_Config_UpdateTime";

    protected static final String locationConfigFile = "Location.xml";

    private ConfigModel() {
        Latitude = (float) 39.92;
        Longitude = (float) 116.46;
        // The deprecated Date constructor takes the year minus 1900 and a zero-based month.
        LastUpdatedSettingTime = new Date(115, 0, 1, 0, 0, 0);
        CityName = "";
    }

    public static ConfigModel getInstance() {
        if (_instance == null) {
            _instance = new ConfigModel();
        }
        return _instance;
    }

    public void PreLoadData() {
        File file = new File(AppUtils.getDataDirectory() + "/" + locationConfigFile);
        try {
            // Preferences are read first, so their values stand whenever the XML file is missing
            // or fails to load.
            Latitude = AppUtils.getPrefFloat(FireBug_Config_Latitude);
            Longitude = AppUtils.getPrefFloat(FireBug_Config_Longitude);
            CityName = AppUtils.getPrefString(FireBug_Config_Cityname);
            Long val = AppUtils.getPrefLong(FireBug_Config_UpdateTime);
            // If val is null, unboxing throws here; the catch below logs it and keeps the fields
            // already assigned.
            LastUpdatedSettingTime = new Date(val);

            if (file.exists()) {
                ConfigModel _tempInstance = AppUtils.loadXmlObject(ConfigModel.class, locationConfigFile);
                if (_tempInstance != null) {
                    // Copies into the shared instance but stamps the current time instead of the
                    // loaded update time.
                    _tempInstance.updateInstance();
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    public void SaveData() {
        AppUtils.putFloat(FireBug_Config_Latitude, Latitude);
        AppUtils.putFloat(FireBug_Config_Longitude, Longitude);
        AppUtils.putString(FireBug_Config_Cityname, CityName);
        AppUtils.putLong(FireBug_Config_UpdateTime, LastUpdatedSettingTime.getTime());
        try {
            // The XML file always gets the shared instance, and any write failure is ignored.
            AppUtils.saveXml((ConfigModel)getInstance(), locationConfigFile);
        } catch (Exception e) {
        }
    }

    public void updateInstance() {
        getInstance().Latitude = Latitude;
        getInstance().Longitude = Longitude;
        getInstance().LastUpdatedSettingTime = Calendar.getInstance().getTime();
        getInstance().CityName = CityName;
    }
}
