/*
 * Plain holder of the two string fields every reply shares; subclasses such as OfficeResponse add
 * their own payload field.
 */
package cn.quaderex.okhttp.error;

/**
 * 服务端回复的公共部分：返回码与提示信息
 */
public class BaseResponse {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
