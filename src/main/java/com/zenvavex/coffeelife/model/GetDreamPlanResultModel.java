/*
 * Result code, plan type and an optional dream plan, null by default.
 */
package com.zenvavex.coffeelife.model;

public class GetDreamPlanResultModel {
	public int result = 0;
	public String plan_type = "";
	public DreamPlanModel plan = null;
}
