/*
 * Describes one purchasable item and passes it between Android components as a Parcel or a
 * Serializable. writeToParcel writes seven fields in a fixed order, and ChoiceShoppingModelCreator
 * reads them back in that same order, so adding, removing or reordering a field means changing
 * both sides together. CreateTime crosses the parcel as text in the shared date pattern.
 */
package com.zenvavex.coffeelife.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChoiceShoppingModel implements Parcelable, Serializable{
	
	/**
	 * Shared with the creator, which parses with the same pattern; it keeps whole seconds, so
	 * milliseconds are lost in a round trip.
	 */
	static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public String Guid = "";
	public float  Price = 0.0f;
	public String Label = "";
	public Date   CreateTime = Calendar.getInstance().getTime();
	public String ImagePath = "";
	public int PurchaseNumber = 0;
	public String Name = "";
		
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int arg1)
	{
		parcel.writeString(Guid);
		parcel.writeFloat(Price);
		parcel.writeString(Label);
		// CreateTime must be non-null here, since format.format throws on null.
		parcel.writeString(format.format(CreateTime));
		parcel.writeString(ImagePath);
		parcel.writeInt(PurchaseNumber);
		parcel.writeString(Name);
	}
	
	public static final Parcelable.Creator<ChoiceShoppingModel> CREATOR = new ChoiceShoppingModelCreator();
}
