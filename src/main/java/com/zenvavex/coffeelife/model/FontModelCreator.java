/*
 * Rebuilds a FontModel from a Parcel, reading fields in the order writeToParcel wrote them.
 */
package com.zenvavex.coffeelife.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FontModelCreator implements Parcelable.Creator<FontModel>{

	@Override
	public FontModel createFromParcel(Parcel source)
	{
		FontModel model = new FontModel();
		
		model.Guid = source.readString();
		model.Name = source.readString();
		model.PreviewUrl = source.readString();
		model.Extension = source.readString();
		model.RewardMoney = source.readInt();
		
		try
		{
			// A null or unparsable string makes parse throw; the catch keeps PublishTime at the
			// time the model was constructed, and FontStatusType stays Download.
			model.PublishTime = FontModel.format.parse(source.readString());
		} catch (Exception e)
		{
			// keep the default time when the text can't be parsed
		}
		return model;
	}

	@Override
	public FontModel[] newArray(int size)
	{
		return new FontModel[size];
	}
	
}
