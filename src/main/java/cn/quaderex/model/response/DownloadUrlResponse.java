/*
 * Extends BaseResponse with one result object, a DownloadUrl whose six string fields are set and
 * read back unchanged. No value is checked, derived or defaulted, so any field that is never set
 * stays null.
 */
package cn.quaderex.model.response;

import cn.quaderex.okhttp.error.BaseResponse;

import java.io.Serializable;

public class DownloadUrlResponse extends BaseResponse {

    private DownloadUrl result;

    public DownloadUrl getResult() {
        return result;
    }

    public void setResult(DownloadUrl result) {
        this.result = result;
    }

    /**
     * Declared Serializable so a DownloadUrl can be written with Java serialization on its own.
     * All of its fields are Strings, so no other type needs to be Serializable.
     */
    public static class DownloadUrl implements Serializable {

        private String dicom;
        private String icon;
        private String jpeg;
        private String json;
        private String pdf;
        private String raw;

        public String getDicom() {
            return dicom;
        }

        public String getIcon() {
            return icon;
        }

        public String getJpeg() {
            return jpeg;
        }

        public String getJson() {
            return json;
        }

        public String getPdf() {
            return pdf;
        }

        public String getRaw() {
            return raw;
        }

        public void setDicom(String dicom) {
            this.dicom = dicom;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setJpeg(String jpeg) {
            this.jpeg = jpeg;
        }

        public void setJson(String json) {
            this.json = json;
        }

        public void setPdf(String pdf) {
            this.pdf = pdf;
        }

        public void setRaw(String raw) {
            this.raw = raw;
        }
    }
}
