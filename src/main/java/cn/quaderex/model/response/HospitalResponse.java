/*
 * Adds to BaseResponse a result list of hospitals, each with an id, a name and a code.
 */
package cn.quaderex.model.response;

import com.google.gson.annotations.SerializedName;

import cn.quaderex.okhttp.error.BaseResponse;

import java.util.List;

public class HospitalResponse extends BaseResponse {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String name;
        /**
         * Gson maps the JSON key "code" onto codeX. The field can be renamed as long as the
         * annotation stays, but changing the annotation stops the code from being read.
         */
        @SerializedName("code")
        private String codeX;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCodeX() {
            return codeX;
        }
    }
}
