/*
 * Carries one video record between Android components: writeToParcel flattens the fields into a
 * Parcel, and CREATOR rebuilds a VideoModel from it, reading values back in exactly the order they
 * were written. The creation time crosses the Parcel as text in the shared format, so it travels
 * at one-second resolution. A fresh instance starts with empty strings, zero counts and the
 * current time.
 */
package com.zenvavex.coffeelife.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VideoModel implements Parcelable,Serializable {
    /**
     * Shared by writeToParcel and CREATOR so that written text always parses back; the pattern has
     * no milliseconds, so they are dropped in transit.
     */
    static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String Guid = "";
    public int RewardMoney = 0;
    public String Label = "";
    public Date CreateTime = Calendar.getInstance().getTime();
    public String ImagePath = "";
    public String VideoPath = "";
    public int DownloadTime = 0;
    public String Name = "";
    public String CheckStatus = "";
    public String username = "";
    public String Reason = "";

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Guid);
        dest.writeInt(RewardMoney);
        dest.writeString(Label);
        // CreateTime must be non-null here, because it is formatted before being written.
        dest.writeString(format.format(CreateTime));
        dest.writeString(ImagePath);
        dest.writeString(VideoPath);
        dest.writeInt(DownloadTime);
        dest.writeString(Name);
        dest.writeString(CheckStatus);
        dest.writeString(username);
        dest.writeString(Reason);

    }

    public static final Parcelable.Creator<VideoModel> CREATOR
            = new Parcelable.Creator<VideoModel>() {
        public VideoModel createFromParcel(Parcel in) {
            VideoModel videoModel = new VideoModel();

            videoModel.Guid = in.readString();
            videoModel.RewardMoney = in.readInt();
            videoModel.Label=in.readString();
            try {
                // If the text does not parse, the exception is swallowed and CreateTime keeps the
                // current time it was given when the instance was created just above.
                videoModel.CreateTime =format.parse(in.readString());
            }catch (Exception ex){

            }
            videoModel.ImagePath=in.readString();
            videoModel.VideoPath=in.readString();
            videoModel.DownloadTime=in.readInt();
            videoModel.Name=in.readString();
            videoModel.CheckStatus = in.readString();
            videoModel.username = in.readString();
            videoModel.Reason = in.readString();
            return videoModel;
        }

        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
}
