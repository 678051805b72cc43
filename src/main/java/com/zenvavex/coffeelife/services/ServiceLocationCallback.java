/*
 * Receives location fixes, narrows the coordinates to float and saves them with the current time
 * into ConfigModel, where the service's 01:00 sunrise calculation reads them. When the upload
 * preference is set, it also sends them through PushService.uploadLocation.
 */
package com.zenvavex.coffeelife.services;

import android.util.Log;

import com.zenvavex.coffeelife.location.LocationCallback;
import com.zenvavex.coffeelife.location.LocationFix;
import com.zenvavex.coffeelife.model.ConfigModel;
import com.zenvavex.coffeelife.util.AppUtils;

import java.util.Calendar;

class ServiceLocationCallback implements LocationCallback {
    final PushService service;

    ServiceLocationCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void onLocation(LocationFix location) {
        ConfigModel.getInstance().Latitude = (float) location.latitude;
        ConfigModel.getInstance().Longitude = (float) location.longitude;
        ConfigModel.getInstance().LastUpdatedSettingTime = Calendar.getInstance().getTime();
        ConfigModel.getInstance().SaveData();
        if (AppUtils.getPrefBoolean("FireBug_User_Is_Upload_Location")) {
            Log.i("coffeelife", "上传位置...！");
            // Reads the coordinates back from ConfigModel, so the upload sends the same float
            // values that were saved.
            service.uploadLocation(ConfigModel.getInstance().Latitude, ConfigModel.getInstance().Longitude);
        }
    }
}
