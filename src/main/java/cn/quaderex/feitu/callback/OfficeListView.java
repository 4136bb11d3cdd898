/*
 * Receives the loaded list of office result entries. Errors come through the error callback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.response.OfficeResponse;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface OfficeListView extends ErrorCallback {
    void showOfficeList(List<OfficeResponse.ResultBean> officeList);
}
