/*
 * A filter option's name with a mutable checked flag, passed between screens as a Parcelable.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可勾选的筛选项（检查类型等）：名称与是否选中
 */
public class CheckEntity implements Parcelable {
    private String type;
    private boolean isSelect;

    /**
     * type is fixed once constructed; only the checked flag can change afterwards.
     */
    public CheckEntity(String type, boolean isSelect) {
        this.type = type;
        this.isSelect = isSelect;
    }

    public boolean getSelect() {
        return this.isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "CheckEntity{" +
                "type='" + type + '\'' +
                ", select=" + isSelect +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // The boolean is written as one byte, 1 or 0, and the constructor reads any non-zero byte
        // back as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads type and then the flag, the same order writeToParcel writes them; swapping either side
     * would read the string's data as the flag.
     */
    protected CheckEntity(Parcel in) {
        this.type = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild the entity from a Parcel through the protected constructor;
     * newArray only allocates.
     */
    public static final Parcelable.Creator<CheckEntity> CREATOR = new Parcelable.Creator<CheckEntity>() {
        @Override
        public CheckEntity createFromParcel(Parcel source) {
            return new CheckEntity(source);
        }

        @Override
        public CheckEntity[] newArray(int size) {
            return new CheckEntity[size];
        }
    };
}
