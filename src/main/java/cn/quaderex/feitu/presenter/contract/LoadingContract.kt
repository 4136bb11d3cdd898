package cn.quaderex.feitu.presenter.contract

import cn.quaderex.view.ErrorCallback

/**
 * QR login callbacks: onQrLoginConfirmed after the login was confirmed, hideLoading after the
 * login request for the scanned code succeeded; failures arrive through ErrorCallback.
 */
interface LoadingContract : ErrorCallback {
    fun onQrLoginConfirmed()
    fun hideLoading()
}
