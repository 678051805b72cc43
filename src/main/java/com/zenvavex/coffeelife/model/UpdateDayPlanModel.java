/*
 * A result string, "1" by default, plus the updated day plan.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class UpdateDayPlanModel implements Serializable {
		public String result = "1";
		public DayPlanModel DayPlan;
}
