package cn.quaderex.feitu.presenter.contract

/**
 * Callback with one no-argument hook; implementers decide what onRefresh reloads.
 */
interface ImageCallbackContract {
    fun onRefresh()
}
