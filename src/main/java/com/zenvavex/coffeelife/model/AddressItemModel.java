/*
 * Holds one address entry with contact fields, an owning user guid and a last update time.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.Date;

public class AddressItemModel implements Serializable{
	public String Guid;
	public String Name;
	public String Telephone;
	public String Address;
	public String UserGuid;
	public Date LastUpdateTime = new Date(115, 0, 1, 0, 0, 0);//默认时间是2015-1-1 0:0:0
	
	/**
	 * Transient, so both Java serialization and Gson skip it.
	 */
	public transient boolean IsSelected = false;
}
