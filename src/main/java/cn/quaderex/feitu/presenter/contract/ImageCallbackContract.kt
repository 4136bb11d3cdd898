package cn.quaderex.feitu.presenter.contract

/**
 * Unbinds WeChat from the current account.
 */
interface ImageCallbackContract {
    fun unbindWechat()
}
