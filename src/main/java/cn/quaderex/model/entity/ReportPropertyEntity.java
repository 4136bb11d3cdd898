/*
 * Represents one report property, keyed by its type string, with selected, user-interaction and
 * shown flags, and lets it travel in a Parcel. Equality and hashing look only at type. Two
 * entities with the same type but different flags therefore count as equal in lists and sets, so
 * finding one by type returns whichever instance is stored.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ReportPropertyEntity implements Parcelable {
    private String type;
    private boolean isSelect, isUserinteraction, isShow;

    public ReportPropertyEntity(String type, boolean isSelect, boolean isUserinteraction, boolean isShow) {
        this.type = type;
        this.isSelect = isSelect;
        this.isUserinteraction = isUserinteraction;
        this.isShow = isShow;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ReportPropertyEntity) {
            if (TextUtils.isEmpty(type)) {
                return false;
            } else {
                return type.equals(((ReportPropertyEntity) obj).type);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal entities share the same non-empty type and therefore the same
        // hash, and a null type hashes to 0.
        return type == null ? 0 : type.hashCode();
    }

    public boolean getSelect() {
        return this.isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean getUserinteraction() {
        return this.isUserinteraction;
    }

    public void setUserinteraction(boolean isUserinteraction) {
        this.isUserinteraction = isUserinteraction;
    }

    public boolean getShow() {
        return this.isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "CheckEntity{" +
                "type='" + type + '\'' +
                ", select=" + isSelect +
                "userinteraction='" + isUserinteraction + '\'' +
                ", show=" + isShow +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // Each flag is written as one byte, 1 for true and 0 for false, after the type string and
        // in the order the Parcel constructor reads them back.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUserinteraction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
    }

    protected ReportPropertyEntity(Parcel in) {
        this.type = in.readString();
        // Any byte other than 0 reads back as true.
        this.isSelect = in.readByte() != 0;
        this.isUserinteraction = in.readByte() != 0;
        this.isShow = in.readByte() != 0;
    }

    /**
     * Android looks up this field by the name CREATOR to unparcel the class, and it builds each
     * entity through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ReportPropertyEntity> CREATOR = new Parcelable.Creator<ReportPropertyEntity>() {
        @Override
        public ReportPropertyEntity createFromParcel(Parcel source) {
            return new ReportPropertyEntity(source);
        }

        @Override
        public ReportPropertyEntity[] newArray(int size) {
            return new ReportPropertyEntity[size];
        }
    };

}
