package cn.quaderex.feitu.presenter.contract

import cn.quaderex.view.ErrorCallback

/**
 * showLoading and hideLoading, plus everything ErrorCallback already requires of implementers.
 */
interface LoadingContract : ErrorCallback {
    fun showLoading()
    fun hideLoading()
}
