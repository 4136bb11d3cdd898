package cn.quaderex.feitu.presenter.contract

import cn.quaderex.view.ErrorCallback

/**
 * Implementers must satisfy everything ErrorCallback requires plus this no-argument onError.
 */
interface ErrorContract : ErrorCallback {
    fun onError()
}
