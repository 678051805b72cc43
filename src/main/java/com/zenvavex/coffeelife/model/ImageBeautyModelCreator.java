/*
 * Rebuilds an ImageBeautyModel from a Parcel by reading its eleven fields in the exact order
 * writeToParcel wrote them; the model's CREATOR field exposes this class to Android.
 */
package com.zenvavex.coffeelife.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageBeautyModelCreator implements Parcelable.Creator<ImageBeautyModel>{

	@Override
	public ImageBeautyModel createFromParcel(Parcel source)
	{
		ImageBeautyModel model = new ImageBeautyModel();
		
		model.Guid = source.readString();
		model.RewardMoney = source.readInt();
		model.Label = source.readString();
		
		try
		{
			// The string is consumed even when parsing fails, so the reads that follow stay
			// aligned; on a null or malformed value the catch keeps the construction time from the
			// field initializer.
			model.CreateTime = ImageBeautyModel.format.parse(source.readString());
		} catch (Exception e)
		{
			// keep the default time when the text can't be parsed
		}
		
		model.ImagePath = source.readString();
		model.PreviewPath = source.readString();
		model.DownloadTime = source.readInt();
		model.Name = source.readString();
		model.CheckStatus = source.readString();
		model.username = source.readString();
		model.Reason = source.readString();
		return model;
	}

	@Override
	public ImageBeautyModel[] newArray(int size)
	{
		return new ImageBeautyModel[size];
	}
	
}
