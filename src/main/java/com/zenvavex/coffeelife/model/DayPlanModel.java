/*
 * One day's plans and completion percentage for a user; each new object starts with the AppUtils
 * user id, an empty plan list and zero percent.
 */
package com.zenvavex.coffeelife.model;

import com.zenvavex.coffeelife.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DayPlanModel implements Serializable {
		public String Guid;
		public String UserID;

		public Date PlanDay;
		public List<GeneralPlanModel> Plans;
		public int FinishPercent;
		public Date LastUpdatedPlanTime;

		public DayPlanModel() {
			Guid = "";
			UserID = AppUtils.getUserId();
			// The year argument is offset from 1900 and the month is zero-based.
			PlanDay =  new Date(115, 0, 1, 0, 0, 0);;
			Plans = new ArrayList<GeneralPlanModel>();
			FinishPercent = 0;
			LastUpdatedPlanTime =  new Date(115, 0, 1, 0, 0, 0);;
		}
}
