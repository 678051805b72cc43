/*
 * Holds one Word string with a PublishTime; the Date constructor counts 115 years from 1900 and
 * months from 0.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.Date;

public class OfficalPraiseItemModel implements Serializable
{
	public String Word = "";
	public Date PublishTime = new Date(115, 0, 1, 0, 0, 0);//默认时间是2015-1-1 0:0:0
}
