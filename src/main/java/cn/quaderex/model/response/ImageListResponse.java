/*
 * Models a response whose result is a list of image entries: each holds type, time, key, id, an
 * isKO flag and a nested ImageResultBean of two strings. Entries and nested beans implement both
 * Serializable and Parcelable, so either mechanism can carry them. On the Parcel path each
 * writeToParcel writes its fields in a fixed order, and the matching protected Parcel constructor
 * reads them back in that same order, reached through the CREATOR fields Android looks up.
 */
package cn.quaderex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.quaderex.okhttp.error.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ImageListResponse extends BaseResponse {

    /**
     * Null until set; toString then prints it as null, and an empty list prints as [].
     */
    private List<ImageListEntity> result;

    public List<ImageListEntity> getResult() {
        return result;
    }

    public void setResult(List<ImageListEntity> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "{\"result\": \"" + result + "}";
    }

    public static class ImageListEntity implements Serializable, Parcelable {

        private String imageType;
        private String imageTime;
        private String rawKey;
        private String imageUuid;
        /**
         * Primitive, so it is false unless set; in a Parcel it travels as one byte.
         */
        private boolean isKO;
        /**
         * ImageResultBean is Serializable itself, so Java serialization of an entry with a
         * non-null imageResult does not fail with NotSerializableException.
         */
        private ImageResultBean imageResult;

        public boolean isKO() {
            return isKO;
        }

        public void setKO(boolean KO) {
            isKO = KO;
        }

        public ImageResultBean getImageResult() {
            return imageResult;
        }

        public String getImageTime() {
            return imageTime;
        }

        public String getImageType() {
            return imageType;
        }

        public String getImageUuid() {
            return imageUuid;
        }

        public String getRawKey() {
            return rawKey;
        }

        public void setImageResult(ImageResultBean imageResult) {
            this.imageResult = imageResult;
        }

        public void setImageTime(String imageTime) {
            this.imageTime = imageTime;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public void setImageUuid(String imageUuid) {
            this.imageUuid = imageUuid;
        }

        public void setRawKey(String rawKey) {
            this.rawKey = rawKey;
        }

        @Override
        public String toString() {
            return "{\"imageType\": \"" + imageType + "\", \"imageTime\": \"" + imageTime + "\", \"rawKey\": \"" + rawKey + "\", \"imageUuid\": \"" + imageUuid + "\", \"imageResult\": \"" + imageResult + "}";
        }

        public static class ImageResultBean implements Parcelable, Serializable {
            private String dicom;
            private String jpeg;

            public String getDicom() {
                return dicom;
            }

            public String getJpeg() {
                return jpeg;
            }

            public void setDicom(String dicom) {
                this.dicom = dicom;
            }

            public void setJpeg(String jpeg) {
                this.jpeg = jpeg;
            }

            @Override
            public String toString() {
                return "\"ImageResultBean\": {\"dicom\": \"" + dicom + "\", \"jpeg\": \"" + jpeg + "\"}";
            }


            /**
             * A public no-arg constructor is kept beside the Parcel one. Once any constructor is
             * declared, Java adds no default constructor, so code that builds an empty bean and
             * fills it with setters needs this one.
             */
            public ImageResultBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.dicom);
                dest.writeString(this.jpeg);
            }

            /**
             * Reads dicom and then jpeg, the order writeToParcel writes them; changing either side
             * alone would swap the two values.
             */
            protected ImageResultBean(Parcel in) {
                this.dicom = in.readString();
                this.jpeg = in.readString();
            }

            public static final Parcelable.Creator<ImageResultBean> CREATOR = new Parcelable.Creator<ImageResultBean>() {
                @Override
                public ImageResultBean createFromParcel(Parcel source) {
                    return new ImageResultBean(source);
                }

                @Override
                public ImageResultBean[] newArray(int size) {
                    return new ImageResultBean[size];
                }
            };
        }

        public ImageListEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imageType);
            dest.writeString(this.imageTime);
            dest.writeString(this.rawKey);
            dest.writeString(this.imageUuid);
            // The flag is encoded as 1 or 0, and the constructor treats any nonzero byte as true.
            dest.writeByte(this.isKO ? (byte) 1 : (byte) 0);
            // writeParcelable records the bean's class name before its fields, and a null
            // imageResult is written as a null marker that readParcelable turns back into null.
            dest.writeParcelable(this.imageResult, flags);
        }

        protected ImageListEntity(Parcel in) {
            this.imageType = in.readString();
            this.imageTime = in.readString();
            this.rawKey = in.readString();
            this.imageUuid = in.readString();
            this.isKO = in.readByte() != 0;
            // Passing ImageResultBean's class loader lets readParcelable find
            // ImageResultBean.CREATOR.
            this.imageResult = in.readParcelable(ImageResultBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<ImageListEntity> CREATOR = new Parcelable.Creator<ImageListEntity>() {
            @Override
            public ImageListEntity createFromParcel(Parcel source) {
                return new ImageListEntity(source);
            }

            @Override
            public ImageListEntity[] newArray(int size) {
                return new ImageListEntity[size];
            }
        };
    }
}
