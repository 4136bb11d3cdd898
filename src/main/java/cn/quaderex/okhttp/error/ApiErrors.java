/*
 * Provides static helpers for server responses and failures. parseErrorCode turns server code
 * strings into small integers. handleErrorCode builds a message for codes 3, 4 and 5 and opens
 * DialogActivity through the Application saved by init, so init must run before any dialog is
 * shown. toApiError maps a Throwable's type to user-facing text.
 */
package cn.quaderex.okhttp.error;

import android.app.Application;
import android.content.Intent;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.okhttp.ErrorMessages;
import cn.quaderex.view.DialogActivity;

import com.google.gson.JsonSyntaxException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class ApiErrors {

    private static Application application;
    private static String logTag = "b";


    /**
     * 保存用于弹出对话框的 Application
     */
    public static void init(Application application) {
        ApiErrors.application = application;
    }

    /**
     * A switch on a null string throws NullPointerException. Every unlisted code returns -1.
     */
    public static int parseErrorCode(String codeCustom) {
        int errorCode = -1;
        switch (codeCustom) {
            case "N0000":
                errorCode = 1;
                break;
            case "N0003":
                errorCode = 3;
                break;
            case "N0004":
                errorCode = 4;
                break;
            case "N0005":
                errorCode = 5;
                break;
            case "N9999":
                errorCode = 0;
                break;
            case "E0012":
                errorCode = 5;
                break;
            default:
                errorCode = -1;
        }
        return errorCode;
    }


    public static void handleErrorCode(int errorCode) {
        LogUtils.debug(logTag, "buildError Result errorCode " + errorCode);
        String message = "";
        // Codes other than 3, 4 and 5 leave the message empty but still open the dialog.
        switch (errorCode) {
            case 3:
                message = "您提交的实名认证已通过审核";
                break;
            case 4:
                message = "实名认证未通过审核";
                break;
            case 5:
                message = ErrorMessages.getErrorMessage("E0012");
                break;
        }
        startDialog(errorCode, message);
    }


    private static void startDialog(int errorCode, String message) {
        Intent intent = new Intent(application, DialogActivity.class);
        intent.putExtra("CODE", errorCode);
        intent.putExtra("MESSAGE", message);
        // NEW_TASK is needed because the activity is started from an Application context, not from
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }


    public static class ApiError extends ApiErrors {
        private String message = "";

        public String getMessage() {
            return message;
        }


    }

    /**
     * Checks run in order: UnknownHostException, SocketTimeoutException, then JsonSyntaxException.
     * Any other throwable, such as an IOException, gets the generic retry text.
     */
    public static ApiError toApiError(Throwable throwable) {
        ApiError apiError = new ApiError();
        if (throwable instanceof UnknownHostException) {
            apiError.message = "网络无法连接";
        } else if (throwable instanceof SocketTimeoutException) {
            apiError.message = " 连接服务器失败，请检查网络";
        } else if (throwable instanceof JsonSyntaxException) {
            apiError.message = "响应数据格式错误";
        } else {
            apiError.message = "网络超时,请稍后重试!";
        }
        return apiError;
    }
}
