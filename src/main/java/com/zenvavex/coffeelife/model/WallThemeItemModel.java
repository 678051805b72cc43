/*
 * Describes one wallpaper theme (its name, default resources, background kind, renderer and
 * wallpaper class names, display image, fees and countdown settings) and moves it through a
 * Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order and
 * with the same encodings. Enums go as their name() text, booleans as one byte of 1 or 0, and both
 * dates as text in the shared second-resolution format. Any field that is added must be written
 * and read at the same position in both methods, or every later value is misread.
 */
package com.zenvavex.coffeelife.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvavex.coffeelife.util.ChangeBacgroundEnum;
import com.zenvavex.coffeelife.util.FeeTypeEnum;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WallThemeItemModel implements Parcelable,Serializable {
    /**
     * Shared by both directions so that formatted dates parse back; milliseconds are not kept.
     */
    static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String Guid = "";
    public String Name = "";
    public int DefaultImageID = -1;
    public int DefaultVideoRawId = -1;
    public int DefaultColor = -1;
    public String RenderClassName = "";
    public ChangeBacgroundEnum UseBackgroundType=ChangeBacgroundEnum.Image;
    public boolean IsDirectApply = false;
    public String DisplayImageUrl = "";
    public int DisplayImageHeight=250;
    public String WallPaperClassName = "";
    public Date LastUpdatedTime = new Date(115, 0, 1, 0, 0, 0);
    public boolean IsHighPerformance = false;
    public String Tip = "";
    public float Fee = 0;
    public Date CountDownTime = new Date(89, 6, 16);
    public boolean IsKillCountDown = false;
    public int UseTime = 0;
    public FeeTypeEnum FeeType = FeeTypeEnum.None;
    public float VideoFee = 0;
    public FeeTypeEnum VideoFeeType = FeeTypeEnum.None;
    public boolean IsLightTheme = true;
    // 主题渲染器读取背景图片/视频路径的设置项名
    public String ImageBackgroundKey = "";
    public String VideoBackgroundKey = "";

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Guid);
        dest.writeString(Name);
        dest.writeInt(DefaultImageID);
        dest.writeInt(DefaultVideoRawId);
        dest.writeInt(DefaultColor);
        dest.writeString(RenderClassName);
        // The enum is sent as its constant name, so the field must not be null; the reader turns
        // the name back with valueOf.
        dest.writeString(UseBackgroundType.name());
        // Booleans are encoded as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte((byte) (IsDirectApply ? 1 : 0));
        dest.writeString(DisplayImageUrl);
        dest.writeInt(DisplayImageHeight);
        dest.writeString(WallPaperClassName);
        dest.writeString(format.format(LastUpdatedTime));

        dest.writeByte((byte) (IsHighPerformance ? 1 : 0));
        dest.writeString(Tip);
        dest.writeFloat(Fee);
        dest.writeString(format.format(CountDownTime));
        dest.writeByte((byte) (IsKillCountDown ? 1 : 0));
        dest.writeInt(UseTime);
        dest.writeString(FeeType.name());

        dest.writeFloat(VideoFee);
        dest.writeString(VideoFeeType.name());

        dest.writeByte((byte) (IsLightTheme ? 1 : 0));
        dest.writeString(ImageBackgroundKey);
        dest.writeString(VideoBackgroundKey);

    }

    public static final Parcelable.Creator<WallThemeItemModel> CREATOR
            = new Parcelable.Creator<WallThemeItemModel>() {
        public WallThemeItemModel createFromParcel(Parcel in) {
            WallThemeItemModel wallThemeItemModel = new WallThemeItemModel();

            wallThemeItemModel.Guid = in.readString();
            wallThemeItemModel.Name = in.readString();
            wallThemeItemModel.DefaultImageID = in.readInt();
            wallThemeItemModel.DefaultVideoRawId = in.readInt();
            wallThemeItemModel.DefaultColor = in.readInt();
            wallThemeItemModel.RenderClassName = in.readString();
            // valueOf throws IllegalArgumentException for a name with no matching constant, so
            // both sides need the same ChangeBacgroundEnum constants.
            wallThemeItemModel.UseBackgroundType=ChangeBacgroundEnum.valueOf(in.readString());
            wallThemeItemModel.IsDirectApply = in.readByte() != 0;
            wallThemeItemModel.DisplayImageUrl = in.readString();
            wallThemeItemModel.DisplayImageHeight=in.readInt();
            wallThemeItemModel.WallPaperClassName = in.readString();
            try {
                // On a parse failure the exception is swallowed and the field keeps its
                // constructor default; the same holds for CountDownTime below.
                wallThemeItemModel.LastUpdatedTime = format.parse(in.readString());
            }catch(Exception ex){

            }
            wallThemeItemModel.IsHighPerformance = in.readByte() != 0;
            wallThemeItemModel.Tip = in.readString();
            wallThemeItemModel.Fee = in.readFloat();
            try {
                wallThemeItemModel.CountDownTime = format.parse(in.readString());
            }catch(Exception ex){

            }
            wallThemeItemModel.IsKillCountDown = in.readByte() != 0;
            wallThemeItemModel.UseTime = in.readInt();
            // FeeType and VideoFeeType are read with valueOf, so an unknown name ends the read
            // with an exception.
            wallThemeItemModel.FeeType=FeeTypeEnum.valueOf(in.readString());

            wallThemeItemModel.VideoFee = in.readFloat();
            wallThemeItemModel.VideoFeeType=FeeTypeEnum.valueOf(in.readString());

            wallThemeItemModel.IsLightTheme=in.readByte() != 0;
            wallThemeItemModel.ImageBackgroundKey = in.readString();
            wallThemeItemModel.VideoBackgroundKey = in.readString();
            return wallThemeItemModel;
        }

        public WallThemeItemModel[] newArray(int size) {
            return new WallThemeItemModel[size];
        }
    };
}
