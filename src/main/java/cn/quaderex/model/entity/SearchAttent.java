/*
 * Carries a hospital code and an attention id through Android Parcels, writing and reading the two
 * strings in the same order.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchAttent implements Parcelable {
    /**
     * Both fields start as null, and the accessors store and return them unchanged.
     */
    private String hospitalCode, attentId;

    public SearchAttent() {
    }

    public String getAttentId() {
        return attentId;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setAttentId(String attentId) {
        this.attentId = attentId;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    @Override
    public String toString() {
        return "SearchAttent{" +
                "hospitalCode='" + hospitalCode + '\'' +
                ", attentId='" + attentId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * hospitalCode goes first and attentId second; the Parcel constructor must read them in that
     * order or the two values swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalCode);
        dest.writeString(this.attentId);
    }

    protected SearchAttent(Parcel in) {
        this.hospitalCode = in.readString();
        this.attentId = in.readString();
    }

    /**
     * Lets Android rebuild SearchAttent objects from a Parcel and create typed arrays of them.
     */
    public static final Creator<SearchAttent> CREATOR = new Creator<SearchAttent>() {
        @Override
        public SearchAttent createFromParcel(Parcel source) {
            return new SearchAttent(source);
        }

        @Override
        public SearchAttent[] newArray(int size) {
            return new SearchAttent[size];
        }
    };
}
