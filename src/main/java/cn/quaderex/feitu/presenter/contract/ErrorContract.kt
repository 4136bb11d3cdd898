package cn.quaderex.feitu.presenter.contract

import cn.quaderex.view.ErrorCallback

/**
 * Told when WeChat was unbound; failures arrive through ErrorCallback.
 */
interface ErrorContract : ErrorCallback {
    fun onWechatUnbound()
}
