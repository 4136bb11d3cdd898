/*
 * Models a response envelope with a code, a message and three boolean flags (success, error,
 * failure), plus a DataBean holding a list of ListBean entries. Each entry describes one finding
 * by coordinate, radius and unit, score and image identifiers, all kept as strings. The types only
 * hold values; parsing numbers and checking that the flags agree are left to callers.
 */
package cn.quaderex.model.entity;

import java.util.List;

public class PulmonaryNoduleConclusionBean {

    private String code;
    private DataBean data;
    /**
     * The three flags are set independently and default to false, so nothing here stops success
     * and error from both being true or both being false.
     */
    private boolean error;
    private boolean failure;
    private String message;
    private boolean success;

    public String getCode() {
        return code;
    }

    /**
     * Null until set, so callers must check it before calling getList.
     */
    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }

    public boolean isFailure() {
        return failure;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {
        /**
         * The list is stored and returned as the same object, with no copy, and is null until set.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Measurement values such as coordinate, radius and score are strings, not numbers.
             * Callers that do arithmetic must parse them and handle null or non-numeric text.
             */
            private String coordinate;
            private String imageNo;
            private String imageUuid;
            private String instanceNumber;
            private String radius;
            private String radiusUnit;
            /**
             * The field keeps its upper-case name, and the getter and setter are named
             * getSOPInstanceUID and setSOPInstanceUID to match it.
             */
            private String SOPInstanceUID;
            private String score;

            public String getCoordinate() {
                return coordinate;
            }

            public String getImageNo() {
                return imageNo;
            }

            public String getImageUuid() {
                return imageUuid;
            }

            public String getInstanceNumber() {
                return instanceNumber;
            }

            public String getRadius() {
                return radius;
            }

            public String getRadiusUnit() {
                return radiusUnit;
            }

            public String getSOPInstanceUID() {
                return SOPInstanceUID;
            }

            public String getScore() {
                return score;
            }

            public void setCoordinate(String coordinate) {
                this.coordinate = coordinate;
            }

            public void setImageNo(String imageNo) {
                this.imageNo = imageNo;
            }

            public void setImageUuid(String imageUuid) {
                this.imageUuid = imageUuid;
            }

            public void setInstanceNumber(String instanceNumber) {
                this.instanceNumber = instanceNumber;
            }

            public void setRadius(String radius) {
                this.radius = radius;
            }

            public void setRadiusUnit(String radiusUnit) {
                this.radiusUnit = radiusUnit;
            }

            public void setSOPInstanceUID(String SOPInstanceUID) {
                this.SOPInstanceUID = SOPInstanceUID;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }
    }
}
