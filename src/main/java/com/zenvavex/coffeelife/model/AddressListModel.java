/*
 * Wraps the address list read from the JSON key AddressList; the list starts empty, so a missing
 * key leaves an empty list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressListModel implements Serializable{
	@SerializedName(value = "AddressList")
	public List<AddressItemModel> AddressList = new ArrayList<AddressItemModel>();
}
