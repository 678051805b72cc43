/*
 * Describes one font entry and passes it between Android components as a Parcel or a Serializable.
 * writeToParcel writes six fields in an order that FontModelCreator reads back identically, so
 * both must change together. FontStatusType is not among them, so a parcelled copy comes back with
 * its Download default.
 */
package com.zenvavex.coffeelife.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FontModel implements Parcelable, Serializable{
	
	/**
	 * Also used by FontModelCreator; whole seconds only, so milliseconds are lost.
	 */
	static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public String Guid = "";
	public String Name = "";
	public String PreviewUrl = "";
	public String Extension = "";
	public int    RewardMoney = 0;
	public Date   PublishTime = Calendar.getInstance().getTime();
	public FontStatusEnum FontStatusType = FontStatusEnum.Download;
		
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int arg1)
	{
		parcel.writeString(Guid);
		parcel.writeString(Name);
		parcel.writeString(PreviewUrl);
		parcel.writeString(Extension);
		parcel.writeInt(RewardMoney);
		parcel.writeString(format.format(PublishTime));
	}
	
	public static final Parcelable.Creator<FontModel> CREATOR = new FontModelCreator();

	public enum FontStatusEnum
	{
		Download, //下载
		Unuse,	//可以使用的，但是没有使用
		Used	//正在使用的
	}
}
