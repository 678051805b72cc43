/*
 * Holds a Result string with an accompanying Info string.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class ProcessResultModel implements Serializable{
	public String Result;
	public String Info;
}
