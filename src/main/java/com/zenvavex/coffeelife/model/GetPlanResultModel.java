/*
 * Generic result code, plan type and a plan of type T, null by default.
 */
package com.zenvavex.coffeelife.model;

public class GetPlanResultModel<T> {
    public int result = 0;
    public String plan_type = "";
    public T plan = null;
}
