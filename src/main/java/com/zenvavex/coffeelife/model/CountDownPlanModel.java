/*
 * Holds one countdown plan (title, target date, owner) as a lazily created shared instance;
 * updateInstance copies another object's values into it.
 */
package com.zenvavex.coffeelife.model;

import com.zenvavex.coffeelife.util.AppUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class CountDownPlanModel implements Serializable {


    private static CountDownPlanModel _instance;

    public String Guid;
    public String CountDownTitle;
    public String UserID;
    public Date CountDownDate;
    public Date LastUpdatedPlanTime;


    private CountDownPlanModel() {
        Guid = "";
        CountDownTitle = "";
        UserID = "";
        CountDownDate = new Date(115, 0, 1, 0, 0, 0);
        LastUpdatedPlanTime = new Date(115, 0, 1, 0, 0, 0);
        // Replaces the empty UserID set above with the id from AppUtils.
        UserID = AppUtils.getUserId();
    }

    public static CountDownPlanModel getInstance() {
        if (_instance == null) {
            _instance = new CountDownPlanModel();
        }

        return _instance;
    }

    /**
     * Copies UserID, date and title and stamps the current time; Guid is not copied, so the shared
     * instance keeps its own.
     */
    public void updateInstance() {
        getInstance().LastUpdatedPlanTime = Calendar.getInstance().getTime();
        getInstance().UserID = UserID;
        getInstance().CountDownDate = CountDownDate;
        getInstance().CountDownTitle = CountDownTitle;
    }
}
