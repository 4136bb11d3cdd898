/*
 * Pairs a hospital code with its name as a bottom-sheet item that can travel through Android
 * Parcels. Equality depends on the hospital code only, and parcelling carries the code, the name
 * and the inherited isSelected flag.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchHospitalBean extends BaseBottomSheetItem implements Parcelable {
    private String hospitalCode, hospitalName;

    public SearchHospitalBean(String hospitalCode, String hospitalName) {
        this.hospitalCode = hospitalCode;
        this.hospitalName = hospitalName;
    }

    /**
     * Two beans with the same code are equal even if their names or selection states differ, so
     * List.contains and indexOf find a hospital by code; if this bean's hospitalCode is null, the
     * call throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SearchHospitalBean) {
            SearchHospitalBean temp = (SearchHospitalBean) obj;
            return hospitalCode.equals(temp.getHospitalCode());
        }
        return false;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    /**
     * The hospital name serves as the item's title.
     */
    @Override
    public String getItemTitle() {
        return hospitalName;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }


    /**
     * Includes the inherited isSelected flag along with the code and name; a null value prints as
     * the text null.
     */
    @Override
    public String toString() {
        return "\"SearchHospitalBean\": {" +
                "\"isSelected\": " + isSelected +
                ", \"hospitalCode\": \"" + hospitalCode + '\"' +
                ", \"hospitalName\": \"" + hospitalName + '\"' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The inherited isSelected flag is stored as one byte after the two strings, 1 for true and 0
     * for false; the Parcel constructor reads any nonzero byte as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected SearchHospitalBean(Parcel in) {
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SearchHospitalBean> CREATOR = new Parcelable.Creator<SearchHospitalBean>() {
        @Override
        public SearchHospitalBean createFromParcel(Parcel source) {
            return new SearchHospitalBean(source);
        }

        @Override
        public SearchHospitalBean[] newArray(int size) {
            return new SearchHospitalBean[size];
        }
    };
}
