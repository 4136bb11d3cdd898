/*
 * Reuses AppUpdatePresenter's update query and forwards its two outcomes to an AppUpdateView.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.feitu.callback.AppUpdateResultView;
import cn.quaderex.feitu.callback.AppUpdateView;
import cn.quaderex.feitu.presenter.contract.DismissView;
import cn.quaderex.model.response.UpdateAppResponse;

/**
 * 启动时的版本检查：与 AppUpdatePresenter 同一个查询，结果交给 AppUpdateView
 */
public class UpgradePresenter extends AppUpdatePresenter implements DismissView {

    public UpgradePresenter(final AppUpdateView view) {
        // The anonymous adapter maps onUpdateAppLoaded to onUpdateInfoLoaded and passes errors
        // straight through; the second superclass argument is null.
        super(new AppUpdateResultView() {
            @Override
            public void onUpdateAppLoaded(UpdateAppResponse.ResultBean resultBean) {
                view.onUpdateInfoLoaded(resultBean);
            }

            @Override
            public void error(String errorMessage) {
                view.error(errorMessage);
            }
        }, null);
    }
}
