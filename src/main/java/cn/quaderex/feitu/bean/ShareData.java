package cn.quaderex.feitu.bean;

public class ShareData {

    /**
     * title : 分享的标题
     * description : 分享的内容
     * webpageUrl : 分享链接
     * limitTime : 0,
     * verifyCode:验证码
     */

    public String title;
    public String description;
    public String webpageUrl;
    public String verifyCode;
    /**
     * Kept apart from limitTimeStr; nothing here keeps the two in step.
     */
    public int limitTime;
    public String limitTimeStr;

}
