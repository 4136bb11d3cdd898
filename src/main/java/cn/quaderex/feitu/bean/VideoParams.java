/*
 * Carries whether the camera and the microphone are on, plus a room number. It implements
 * Parcelable so it can be put into an Android Bundle or Intent. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: camera, then microphone, then room number.
 */
package cn.quaderex.feitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoParams implements Parcelable {
    private boolean isCamera;   //相机是否打开
    private boolean isMIC;   //麦克风是否打开
    private String roomNum;   //房间号

    public VideoParams(boolean isCamera, boolean isMIC, String roomNum) {
        this.isCamera = isCamera;
        this.isMIC = isMIC;
        this.roomNum = roomNum;
    }

    public VideoParams() {
    }

    public String getRoomNum() {
        return roomNum;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public boolean isMIC() {
        return isMIC;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public void setMIC(boolean MIC) {
        isMIC = MIC;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false. The reader treats any
        // byte that is not zero as true.
        dest.writeByte(this.isCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMIC ? (byte) 1 : (byte) 0);
        dest.writeString(this.roomNum);
    }

    protected VideoParams(Parcel in) {
        this.isCamera = in.readByte() != 0;
        this.isMIC = in.readByte() != 0;
        this.roomNum = in.readString();
    }

    /**
     * Android's Parcel uses this static CREATOR field to rebuild instances. It hands the work to
     * the protected Parcel constructor.
     */
    public static final Creator<VideoParams> CREATOR = new Creator<VideoParams>() {
        @Override
        public VideoParams createFromParcel(Parcel source) {
            return new VideoParams(source);
        }

        @Override
        public VideoParams[] newArray(int size) {
            return new VideoParams[size];
        }
    };
}
