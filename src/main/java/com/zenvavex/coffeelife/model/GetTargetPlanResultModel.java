/*
 * Result code, plan type and an optional target plan, null by default.
 */
package com.zenvavex.coffeelife.model;

public class GetTargetPlanResultModel {
	public int result = 0;
	public String plan_type = "";
	public TargetPlanModel plan = null;
}
