/*
 * Holds the two share values, encCode and url, with plain accessors and a JSON-shaped toString.
 */
package cn.quaderex.model.entity;

/**
 * 获取分享属性实体
 */
public class ShareDataBean {

    private String encCode;
    private String url;

    public String getEncCode() {
        return encCode;
    }

    public void setEncCode(String encCode) {
        this.encCode = encCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Values are inserted as is inside double quotes, so a null prints as the text null.
     */
    @Override
    public String toString() {
        return "\"ShareDataBean\": {" +
                "\"encCode\": \"" + encCode + '\"' +
                ", \"url\": \"" + url + '\"' +
                '}';
    }
}
