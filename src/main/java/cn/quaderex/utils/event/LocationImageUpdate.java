/*
 * Carries a series' study and hospital identifiers and an image key through an intent as a
 * Parcelable. The five identifiers are fixed at construction, while the raw key is set afterwards
 * and is parcelled with them. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so adding or reordering a field means changing both together.
 */
package cn.quaderex.utils.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The localizer image of a series, posted once it is downloaded and handed to the image screen
 * as the intent extra "location_data". The image key is the raw key of that image.
 */
public class LocationImageUpdate implements Parcelable {
    private final String pntStudyUuid;
    private final String seriesId;
    private final String seriesUuid;
    private final String hospitalCode;
    private final String studyUuid;
    /**
     * Not final because setRawKey fills it in after construction; it is null until then, and
     * getImageKey returns it.
     */
    private String rawKey;

    public LocationImageUpdate(String pntStudyUuid, String seriesId, String seriesUuid, String hospitalCode, String studyUuid) {
        this.pntStudyUuid = pntStudyUuid;
        this.seriesId = seriesId;
        this.seriesUuid = seriesUuid;
        this.hospitalCode = hospitalCode;
        this.studyUuid = studyUuid;
    }

    protected LocationImageUpdate(Parcel in) {
        // Reads the five constructor strings first and the key last, matching the write order in
        // writeToParcel.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        rawKey = in.readString();
    }

    public void setRawKey(String rawKey) {
        this.rawKey = rawKey;
    }

    public String getImageKey() {
        return rawKey;
    }

    public String getSeriesUuid() {
        return seriesUuid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pntStudyUuid);
        dest.writeString(seriesId);
        dest.writeString(seriesUuid);
        dest.writeString(hospitalCode);
        dest.writeString(studyUuid);
        dest.writeString(rawKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationImageUpdate> CREATOR = new Creator<LocationImageUpdate>() {
        @Override
        public LocationImageUpdate createFromParcel(Parcel in) {
            return new LocationImageUpdate(in);
        }

        @Override
        public LocationImageUpdate[] newArray(int size) {
            return new LocationImageUpdate[size];
        }
    };
}
