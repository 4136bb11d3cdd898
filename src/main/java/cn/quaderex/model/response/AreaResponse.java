/*
 * Adds to BaseResponse a result list of entries holding only an id and a name, both Strings. There
 * are getters only, so the values come from deserialisation.
 */
package cn.quaderex.model.response;

import cn.quaderex.okhttp.error.BaseResponse;

import java.util.List;

public class AreaResponse extends BaseResponse {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
