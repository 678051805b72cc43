/*
 * Describes one image entry with its reward, descriptive text, paths, download count and review
 * fields, and passes it between Android components as a Parcel or a Serializable. writeToParcel
 * writes all eleven fields in a fixed order that ImageBeautyModelCreator reads back the same way,
 * so a change on one side needs the matching change on the other. CreateTime is the only field
 * sent as formatted text rather than its own type.
 */
package com.zenvavex.coffeelife.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ImageBeautyModel implements Parcelable, Serializable{
	
	/**
	 * Shared with ImageBeautyModelCreator, which parses the text this pattern produces.
	 */
	static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public String Guid = "";
	public int    RewardMoney = 0;
	public String Label = "";
	public Date   CreateTime = Calendar.getInstance().getTime();
	public String ImagePath = "";
	public String PreviewPath = "";
	public int    DownloadTime = 0;
	public String Name = "";
	public String CheckStatus = "";
	public String username = "";
	public String Reason = "";
		
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int arg1)
	{
		parcel.writeString(Guid);
		parcel.writeInt(RewardMoney);
		parcel.writeString(Label);
		// CreateTime travels as text with whole seconds, so milliseconds are dropped; a null
		// CreateTime would make format throw.
		parcel.writeString(format.format(CreateTime));
		parcel.writeString(ImagePath);
		parcel.writeString(PreviewPath);
		parcel.writeInt(DownloadTime);
		parcel.writeString(Name);
		parcel.writeString(CheckStatus);
		parcel.writeString(username);
		parcel.writeString(Reason);
	}
	
	public static final Parcelable.Creator<ImageBeautyModel> CREATOR = new ImageBeautyModelCreator();
}
