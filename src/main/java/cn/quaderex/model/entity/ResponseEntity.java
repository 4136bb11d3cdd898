/*
 * Carries the reply to an operation as five String fields. It answers the code and message
 * accessors declared by BaseResponse from its own fields and adds result, messageTxt and
 * noticeContent.
 */
package cn.quaderex.model.entity;

import cn.quaderex.okhttp.error.BaseResponse;

import java.io.Serializable;

/**
 * 通用的回复实体类，用于返回操作后直接返回的数据
 */

public class ResponseEntity extends BaseResponse implements Serializable {
    private String code;
    private String message;
    private String result;
    private String messageTxt;
    private String noticeContent;


    /**
     * This is the only constructor and it takes all five values at once, so every instance starts
     * from explicit values, null included.
     */
    public ResponseEntity(String code, String message, String result, String messageTxt, String noticeContent){
        this.code = code;
        this.message = message;
        this.result = result;
        this.messageTxt = messageTxt;
        this.noticeContent = noticeContent;
    }

    /**
     * Overrides the BaseResponse getter, so callers holding the base type read this class's own
     * code field.
     */
    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getMessageTxt() {
        return messageTxt;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getResult() {
        return result;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageTxt(String messageTxt) {
        this.messageTxt = messageTxt;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Produces JSON-shaped text with every value in double quotes; values are concatenated as is,
     * and a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "\"ResponseEntity\": {" +
                "\"code\": \"" + code + '\"' +
                ", \"message\": \"" + message + '\"' +
                ", \"result\": \"" + result + '\"' +
                ", \"messageTxt\": \"" + messageTxt + '\"' +
                ", \"noticeContent\": \"" + noticeContent + '\"' +
                '}';
    }
}
