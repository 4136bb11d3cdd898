/*
 * Drives Retrofit callbacks for ResponseBody responses. The body text is decrypted first when it
 * is a bare string starting with "04", then parsed into a ResponseEntity whose mapped code decides
 * whether handleEntity, handleMessage with onError, or a dialog followed by handleEntity runs.
 * Only "code" is required in the JSON; missing optional fields take defaults through optString.
 * Failures and cancellations in onFailure follow the same pattern. onFinish runs at the end only
 * when the chosen handler returned false.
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
 * 把响应体解析成 ResponseEntity，并按返回码交给子类处理。
 */
public abstract class ResponseCallback<T> implements Callback<T> {

    private static final String logTag = "a";
    private String decryptKey = "DECRYPT_PRIVATE_KEY_PLACEHOLDER";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Set from the handler that runs; true suppresses the closing onFinish call.
        boolean isContinue = false;
        if (response.isSuccessful()) {
            T body = response.body();
            // This null-body return and the parse-failure return below report a generic error and
            // leave before the final check, so onFinish is not called on either path.
            if (body == null) {
                onError("", "连接服务器超时，请重新加载");
                return;
            }
            // The cast requires T to be ResponseBody, otherwise ClassCastException is thrown.
            ResponseBody responseBody = (ResponseBody) body;
            LogUtils.debug(logTag, "call  ");
            ResponseEntity responseEntity = parseEntity(responseBody);
            if (responseEntity == null) {
                onError("", "连接服务器超时，请重新加载");
                return;
            }
            // N0000 gives 1, N9999 gives 0, N0003 gives 3, N0004 gives 4, N0005 and E0012 give 5,
            // and all other codes give -1.
            int errorCode = ApiErrors.parseErrorCode(responseEntity.getCode());
            LogUtils.debug(logTag, "call  ========" + errorCode);
            if (errorCode == 1) {
                isContinue = handleEntity(responseEntity, true);
            } else if (errorCode == 0) {
                isContinue = handleEntity(responseEntity, false);
            } else if (errorCode == -1) {
                isContinue = handleMessage(responseEntity.getMessage());
                String code = responseEntity.getCode();
                String message = responseEntity.getMessage();
                LogUtils.debug(logTag, "call  ==22222======" + errorCode + message);
                // The server message is replaced by the code lookup unless the message is "E2000"
                // or the lookup returns exactly "网络超时,请稍后重试"; in that second case the server
                // message is kept.
                if (!"E2000".equals(message)) {
                    String errorMessage = ErrorMessages.getErrorMessage(code);
                    if (!errorMessage.equals("网络超时,请稍后重试")) {
                        message = errorMessage;
                    }
                }

                onError(responseEntity.getCode(), message);

            } else {
                // Codes 3, 4 and 5 show the dialog first and are then still passed to handleEntity
                // with hint true.
                ApiErrors.handleErrorCode(errorCode);
                isContinue = handleEntity(responseEntity, true);
            }
        } else {
            // A non-2xx status produces the generic text with an empty code.
            isContinue = handleMessage("连接服务器超时，请重新加载");
            onError("", "连接服务器超时，请重新加载");
        }
        if (!isContinue) {
            onFinish();
        }
    }

    /**
     * Returns null on a read or JSON error. Only "code" is mandatory: result defaults to "", and
     * message, messageTxt and noticeContent default to null.
     */
    private ResponseEntity parseEntity(ResponseBody responseBody) {
        ResponseEntity entity = null;
        try {
            String responseStr = responseBody.string();
            // 非 JSON 且以 "04" 开头的响应体是密文，先解密
            if (!responseStr.contains("{") && !responseStr.contains("}")) {
                // Quotes are removed so that a quoted payload can be checked for the "04" prefix.
                responseStr = responseStr.replace("\"", "");
                LogUtils.debug(logTag, "--------Object---------" + responseStr);
                if (!StringUtils.isEmpty(responseStr) && responseStr.startsWith("04")) {
                    String decryptRequestParams = Sm2Decryptor.decrypt(decryptKey, responseStr);
                    // When decryption returns empty, the text stays as it is and usually fails as
                    // JSON.
                    if (!StringUtils.isEmpty(decryptRequestParams)) {
                        responseStr = decryptRequestParams;
                    }
                }
            }
            JSONObject jsonObj = new JSONObject(responseStr);
            String code = "";
            String result = "";
            String message = null;
            String messageTxt = null;
            String noticeContent = null;

            LogUtils.debug(logTag, "-----3333-----" + responseStr);
            code = jsonObj.getString("code");
            result = optString(jsonObj, "result", "");
            message = optString(jsonObj, "message", null);
            messageTxt = optString(jsonObj, "messageTxt", null);
            noticeContent = optString(jsonObj, "noticeContent", null);

            LogUtils.debug(logTag, "formateJsonObject code" + code + " result " + result + "  message " + message);
            entity = new ResponseEntity(code, message, result, messageTxt, noticeContent);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            LogUtils.debug(logTag, "formateJsonObject code" + e.toString() + " " + e.getMessage());
        }
        return entity;
    }


    /**
     * Returns the field's string, or defaultValue whenever getString throws JSONException, for
     * example when the key is absent.
     */
    private String optString(JSONObject jsonObj, String name, String defaultValue) {
        String message = defaultValue;
        try {
            message = jsonObj.getString(name);
            return message;
        } catch (JSONException e) {
            return message;
        }

    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        boolean isContinue = false;
        // For a cancelled call, the isCancelled override decides whether onFinish runs; by default
        // it returns false, so onFinish is called.
        if (call.isCanceled()) {
            isContinue = isCancelled();
        } else {
            // A null throwable message gets the generic text. Otherwise the message comes from
            // toApiError's mapping by exception type.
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
     * hint is false only for N9999; returning true skips onFinish.
     */
    protected abstract boolean handleEntity(ResponseEntity entity, Boolean hint);

    @Deprecated
    protected abstract boolean handleMessage(String message);


    public void onFinish() {

    }

    public boolean isCancelled() {
        return false;
    }


    public void onError(String code, String message) {
    }
}
