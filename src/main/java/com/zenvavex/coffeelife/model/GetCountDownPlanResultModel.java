/*
 * Result code, plan type and an optional countdown plan, null by default.
 */
package com.zenvavex.coffeelife.model;

public class GetCountDownPlanResultModel {
	public int result = 0;
	public String plan_type = "";
	public CountDownPlanModel plan = null;
}
