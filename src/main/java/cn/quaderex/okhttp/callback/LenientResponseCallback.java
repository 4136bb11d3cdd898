/*
 * Wraps a Retrofit call whose body is an OkHttp ResponseBody: onResponse reads the body through
 * parseEntity, which may decrypt it, into a ResponseEntity, maps its code with
 * ApiErrors.parseErrorCode, and routes the result to handleEntity, handleMessage, onError or a
 * dialog. onFailure does the same for transport errors and cancellation. Both methods keep the
 * handler's boolean result and call onFinish only when it is false. Unlike ResponseCallback, codes
 * 3 and 4 never reach handleEntity, and code 5 skips the dialog.
 */
package cn.quaderex.okhttp.callback;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.ErrorMessages;
import cn.quaderex.okhttp.error.ApiErrors;
import cn.quaderex.util.StringUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与 ResponseCallback 类似，但 result 字段必须存在，返回码 3、4 只弹出对话框。
 */
public abstract class LenientResponseCallback<T> implements Callback<T> {

    private static final String logTag = "b";
    /**
     * Key string passed to Sm2Decryptor.decrypt when the body is not JSON and starts with "04".
     */
    private String decryptKey = "DECRYPT_PRIVATE_KEY_PLACEHOLDER";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Holds the subclass handler's return value; a handler returning true takes over the
        // finish step, because onFinish runs only while this stays false.
        boolean isContinue = false;
        if (response.isSuccessful()) {
            T body = response.body();
            // This null-body return and the parse-failure return below report a generic error and
            // leave before the final check, so onFinish is not called on either path.
            if (body == null) {
                onError("", "连接服务器超时，请重新加载");
                return;
            }
            // The cast assumes T is ResponseBody; any other body type throws ClassCastException
            // here.
            ResponseBody responseBody = (ResponseBody) body;
            ResponseEntity responseEntity = parseEntity(responseBody);
            if (responseEntity == null) {
                onError("", "连接服务器超时，请重新加载");
                return;
            }
            // Mapping: N0000 gives 1, N9999 gives 0, N0003 gives 3, N0004 gives 4, both N0005 and
            // E0012 give 5, and any other code gives -1.
            int errorCode = ApiErrors.parseErrorCode(responseEntity.getCode());
            if (errorCode == 1) {
                isContinue = handleEntity(responseEntity, true);
            } else if (errorCode == 0) {
                isContinue = handleEntity(responseEntity, false);
            } else if (errorCode == -1) {
                // For an unrecognised code, handleMessage gets the server's own message, but
                // onError gets the text looked up from the code.
                isContinue = handleMessage(responseEntity.getMessage());
                String code = responseEntity.getCode();
                String message = responseEntity.getMessage();
                // The server message is kept only when it is exactly "E2000"; for code "E1234"
                // with message "x", onError receives ErrorMessages.getErrorMessage("E1234").
                if (!"E2000".equals(message)) {
                    message = ErrorMessages.getErrorMessage(code);
                }
                onError(responseEntity.getCode(), message);
            } else if (errorCode != 5) {
                // Only codes 3 and 4 reach this branch: a dialog is shown, isContinue stays false,
                // and onFinish runs.
                ApiErrors.handleErrorCode(errorCode);
            } else {
                isContinue = handleEntity(responseEntity, true);
            }
        } else {
            // A non-2xx status goes to handleMessage and onError with the same generic text and no
            // code.
            isContinue = handleMessage("连接服务器超时，请重新加载");
            onError("", "连接服务器超时，请重新加载");
        }
        if (!isContinue) {
            onFinish();
        }
    }

    /**
     * Returns null when reading or JSON parsing fails. getString throws when "code" or "result" is
     * missing, so a body without "result" also yields null. Optional fields default to "" for
     * message and null for the others.
     */
    private ResponseEntity parseEntity(ResponseBody responseBody) {
        ResponseEntity entity = null;
        try {
            // string() reads the whole body, which can be consumed only once.
            String responseStr = responseBody.string();
            // 非 JSON 且以 "04" 开头的响应体是密文，先解密
            if (!responseStr.contains("{") && !responseStr.contains("}")) {
                // Strips quotes so that a JSON string literal such as "\"04ab\"" becomes 04ab
                // before the prefix check.
                responseStr = responseStr.replace("\"", "");
                LogUtils.debug(logTag, "--------Object---------" + responseStr);
                if (!StringUtils.isEmpty(responseStr) && responseStr.startsWith("04")) {
                    String decryptRequestParams = Sm2Decryptor.decrypt(decryptKey, responseStr);
                    // An empty decrypt result leaves the text unchanged; JSON parsing then fails
                    // and the method returns null.
                    if (!StringUtils.isEmpty(decryptRequestParams)) {
                        responseStr = decryptRequestParams;
                    }
                }
            }
            JSONObject jsonObj = new JSONObject(responseStr);
            String code = "";
            String result = "";
            String message = "";
            String messageTxt = null;
            String noticeContent = null;
            code = jsonObj.getString("code");
            result = jsonObj.getString("result");
            if (jsonObj.has("message")) {
                message = jsonObj.getString("message");
            }
            if (jsonObj.has("messageTxt")) {
                messageTxt = jsonObj.getString("messageTxt");
            }
            if (jsonObj.has("noticeContent")) {
                noticeContent = jsonObj.getString("noticeContent");
            }
            LogUtils.debug(logTag, "formateJsonObject code" + code + " result " + result + "  message " + message);
            entity = new ResponseEntity(code, message, result, messageTxt, noticeContent);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            LogUtils.debug(logTag, "formateJsonObject code" + e.toString() + " " + e.getMessage());
        }
        return entity;
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        boolean isContinue = false;
        // For a cancelled call, isCancelled decides whether onFinish runs; by default it returns
        // false, so it does.
        if (call.isCanceled()) {
            isContinue = isCancelled();
        } else {
            // A throwable without a message gets the generic text. Otherwise toApiError is called
            // twice, and each call gives the same message for handleMessage and onError.
            if (throwable.getMessage() == null) {
                isContinue = handleMessage("连接服务器超时，请重新加载");
                onError("", "连接服务器超时，请重新加载");
            } else {
                isContinue = handleMessage(ApiErrors.toApiError(throwable).getMessage());
                onError("", ApiErrors.toApiError(throwable).getMessage());
            }
        }
        if (!isContinue) {
            onFinish();
        }
    }


    /**
     * The hint is true for code 1 and code 5 and false for code 0. Returning true stops onFinish
     * from being called.
     */
    protected abstract boolean handleEntity(ResponseEntity entity, Boolean hint);

    @Deprecated
    protected abstract boolean handleMessage(String message);


    /**
     * The hooks default to doing nothing.
     */
    public void onFinish() {

    }

    public boolean isCancelled() {
        return false;
    }

    public void onError(String code, String message) {

    }
}
