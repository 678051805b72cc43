/*
 * Holds one dream plan's title and owner as a lazily created shared instance that updateInstance
 * refreshes from another object.
 */
package com.zenvavex.coffeelife.model;

import com.zenvavex.coffeelife.util.AppUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class DreamPlanModel implements Serializable {
    private static DreamPlanModel _instance;

    public String Guid;
    public String DreamTitle;
    public String UserID;
    public Date LastUpdatedPlanTime;


    private DreamPlanModel() {
        Guid = "";
        DreamTitle = "";
        UserID = "";
        LastUpdatedPlanTime = new Date(115, 0, 1, 0, 0, 0);
        // Overrides the empty UserID with the id from AppUtils.
        UserID = AppUtils.getUserId();
    }

    public static DreamPlanModel getInstance() {
        if (_instance == null) {
            _instance = new DreamPlanModel();
        }

        return _instance;
    }

    /**
     * Copies UserID and title and stamps the current time; Guid stays as it was.
     */
    public void updateInstance() {
        getInstance().LastUpdatedPlanTime = Calendar.getInstance().getTime();
        getInstance().UserID = UserID;
        getInstance().DreamTitle = DreamTitle;
    }
}
