/*
 * Holds one ResultBean as the response result: seven String fields and one int, upOperation, each
 * set and read unchanged. No version comparison, URL handling or decision on upOperation happens
 * in these classes.
 */
package cn.quaderex.model.response;

import cn.quaderex.okhttp.error.BaseResponse;

public class UpdateAppResponse extends BaseResponse {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Unlike the other nested result beans shown, ResultBean implements neither Serializable nor
     * Parcelable. It cannot be written to a Parcel, and Java serialization of it fails as it
     * stands.
     */
    public static class ResultBean {

        private String appDownload;
        private String appVersion;
        /**
         * Stored separately from appDownload; the two are independent fields, and neither is
         * filled from the other.
         */
        private String downloadurl;
        private String id;
        private String introduce;
        private String latestVersion;
        /**
         * Primitive int, so it reads 0 when never set; what each value means is decided by the
         * code that reads it.
         */
        private int upOperation;
        private String upTip;

        public String getAppDownload() {
            return appDownload;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public String getId() {
            return id;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getLatestVersion() {
            return latestVersion;
        }

        public int getUpOperation() {
            return upOperation;
        }

        public String getUpTip() {
            return upTip;
        }

        public void setAppDownload(String appDownload) {
            this.appDownload = appDownload;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        public void setUpOperation(int upOperation) {
            this.upOperation = upOperation;
        }

        public void setUpTip(String upTip) {
            this.upTip = upTip;
        }
    }
}
