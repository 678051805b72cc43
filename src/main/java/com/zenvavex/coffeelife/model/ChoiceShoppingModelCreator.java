/*
 * Rebuilds a ChoiceShoppingModel from a Parcel by reading each field in exactly the order
 * writeToParcel wrote it; the model's CREATOR field exposes this class to Android.
 */
package com.zenvavex.coffeelife.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ChoiceShoppingModelCreator implements Parcelable.Creator<ChoiceShoppingModel>{

	@Override
	public ChoiceShoppingModel createFromParcel(Parcel source)
	{
		ChoiceShoppingModel model = new ChoiceShoppingModel();
		
		model.Guid = source.readString();
		model.Price = source.readFloat();
		model.Label = source.readString();
		try
		{
			// A null or malformed string makes parse throw; the catch leaves CreateTime at the
			// construction time set by the field initializer, and reading goes on with ImagePath.
			model.CreateTime = ChoiceShoppingModel.format.parse(source.readString());
		} catch (Exception e)
		{
			// keep the default time when the text can't be parsed
		}
		model.ImagePath = source.readString();
		model.PurchaseNumber = source.readInt();
		model.Name = source.readString();
		return model;
	}

	@Override
	public ChoiceShoppingModel[] newArray(int size)
	{
		return new ChoiceShoppingModel[size];
	}
	
}
