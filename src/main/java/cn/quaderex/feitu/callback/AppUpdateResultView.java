/*
 * Receives the app-update result entry once it loads. Errors come through the error callback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.view.ErrorCallback;

public interface AppUpdateResultView extends ErrorCallback {
    void onUpdateAppLoaded(UpdateAppResponse.ResultBean resultBean);
}
