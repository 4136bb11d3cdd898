/*
 * Maps server error codes, an "E" followed by four digits, to Chinese messages for the user, and
 * supplies a fixed text for a loading state. Lookup is a stateless string switch.
 */
package cn.quaderex.okhttp;

/**
 * @Description 错误信息
 */

public class ErrorMessages {


    /**
     * A null tagId makes the string switch throw NullPointerException. Any code not listed, such
     * as E0006 or E0015, falls through to the default timeout text, which differs from the E0004
     * text only in its comma character.
     */
    public static String getErrorMessage(String tagId) {
        String errorMessage;
        switch (tagId) {
            case "E0001":
                errorMessage = "密码错误";
                break;
            case "E0002":
                errorMessage = "该手机号未注册";
                break;
            case "E0003":
                errorMessage = "该手机号已存在";
                break;
            case "E0004":
                errorMessage = "网络超时，请稍后重试";
                break;
            case "E0005":
                errorMessage = "获取验证码次数过多";
                break;
            case "E0007":
                errorMessage = "超过修改次数限制，不能进行修改操作";
                break;
            case "E0008":
                errorMessage = "非医生本人不能进行操作";
                break;
            // E0009 and E0013 share one message.
            case "E0009":
            case "E0013":
                errorMessage = "该检查缺少关键信息，请患者本人扫描二维码补充关键信息后再使用";
                break;
            case "E0010":
                errorMessage = "没有操作权限";
                break;
            case "E0011":
                errorMessage = "验证码不正确，请重新输入";
                break;
            case "E0012":
                // The embedded newlines show the message on three lines.
                errorMessage = "您的账号长时间未登录\n或在其他设备登录\n请重新登录";
                break;
            case "E0014":
                errorMessage = "分享链接失效";
                break;
            case "E0018":
                errorMessage = "账户已被禁用，请联系管理员";
                break;
            case "E0019":
                errorMessage = "原密码错误";
                break;
            case "E0020":
                errorMessage = "未缴费，请缴费后查看";
                break;
            case "E0022":
                errorMessage = "请输入授权码";
                break;
            case "E0023":
                errorMessage = "验证码不正确";
                break;
            case "E0031":
                errorMessage = "审核时间已超过七天，非质控医生无权修改";
                break;
            case "E1001":
                errorMessage = "数据状态不一致，请刷新";
                break;
            case "E2000":
                errorMessage = "用户已锁定";
                break;
            default:
                errorMessage = "网络超时,请稍后重试";
                break;
        }
        return errorMessage;

    }

    /**
     * Returns constant text and takes no input.
     */
    public static String getLoadingMessage() {
        return "数据准备中，请稍后重试!";
    }
}
