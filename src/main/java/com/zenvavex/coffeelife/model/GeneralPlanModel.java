/*
 * One plan item with name, start and end times, type, reminder flag and owner.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.Date;

public class GeneralPlanModel  implements Serializable {
        public String Guid;

        public String Name;
        public Date PlanStartTime;
        public Date PlanEndTime;
        public String PlanType;
        /**
         * Boxed so null can mean no day is set; the constructor starts it at null.
         */
        public Integer PlanTypeDay;
        public String UserID;

        public boolean IsReminded;
        public Date LastUpdatedPlanTime;
        

    public GeneralPlanModel() {
        Guid = "";
        Name = "";
        // The deprecated Date constructor offsets the year from 1900.
        PlanStartTime =  new Date(115, 0, 1, 0, 0, 0);;
        PlanEndTime =  new Date(115, 0, 1, 0, 0, 0);;
        PlanType = "";
        PlanTypeDay = null;
        UserID = "";

        IsReminded = false;
        LastUpdatedPlanTime =  new Date(115, 0, 1, 0, 0, 0);;
        
    }
}
