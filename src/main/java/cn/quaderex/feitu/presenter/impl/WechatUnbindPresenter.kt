/*
 * Asks the server to unbind WeChat for the token's user and reports the result to the given
 * ErrorContract view.
 */
package cn.quaderex.feitu.presenter.impl

import cn.quaderex.network.api.ApiService
import cn.quaderex.utils.FeiTuUtils
import cn.quaderex.feitu.presenter.contract.ErrorContract
import cn.quaderex.feitu.presenter.contract.ImageCallbackContract
import cn.quaderex.model.entity.ResponseEntity
import cn.quaderex.okhttp.callback.ResponseCallback
import okhttp3.ResponseBody

class WechatUnbindPresenter(view: ErrorContract) : ImageCallbackContract {
    /**
     * The setter is private and nothing here reassigns it, so callbacks always use the view given
     * to the constructor.
     */
    var view: ErrorContract = view
        private set

    override fun unbindWechat() {
        // Only the token is sent. The request carries no account or WeChat id.
        val call = ApiService.api.unbindWechat(FeiTuUtils.getToken())
        call.enqueue(object : ResponseCallback<ResponseBody>() {
            override fun handleEntity(responseEntity: ResponseEntity?, tag: Boolean?): Boolean {
                // Success is reported through view.onWechatUnbound(). A failed check calls nothing,
                // and message failures go to view.error.
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    view.onWechatUnbound()
                }
                return false
            }

            override fun handleMessage(msg: String): Boolean {
                view.error(msg)
                return false
            }

        })


    }
}
