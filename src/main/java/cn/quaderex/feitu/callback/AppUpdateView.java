/*
 * Receives the loaded app-update info entry, using the same entry type as AppUpdateResultView.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.view.ErrorCallback;

public interface AppUpdateView extends ErrorCallback {
    void onUpdateInfoLoaded(UpdateAppResponse.ResultBean bean);
}
