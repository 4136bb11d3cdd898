/*
 * Sends QR login requests for a scanned code to ApiService and reports results to a
 * LoadingContract view. bindQrCode and loginByQrCode signal the view only for a response that
 * passes checkSuccess. logoutQrCode discards every outcome.
 */
package cn.quaderex.feitu.presenter.impl

import cn.quaderex.network.api.ApiService
import cn.quaderex.utils.FeiTuUtils
import cn.quaderex.feitu.presenter.contract.LoadingContract
import cn.quaderex.model.entity.ResponseEntity
import cn.quaderex.okhttp.callback.ResponseCallback
import okhttp3.ResponseBody

class QrCodePresenter(private val view: LoadingContract) {

    fun bindQrCode(qrCode: String) {
        // Sends the token along with the code. loginByQrCode and logoutQrCode send none.
        val call = ApiService.api.confirmQrLogin(qrCode, 2, FeiTuUtils.getToken())
        call.enqueue(object : ResponseCallback<ResponseBody>() {
            override fun handleEntity(responseEntity: ResponseEntity?, tag: Boolean?): Boolean {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // Success here signals onQrLoginConfirmed, while loginByQrCode signals
                    // hideLoading. Errors from both go to view.error.
                    view.onQrLoginConfirmed()
                }
                return false
            }

            override fun handleMessage(msg: String): Boolean {
                view.error(msg)
                return false
            }

        })
    }

    fun loginByQrCode(qrCode: String) {
        val call = ApiService.api.notifyQrLogin(qrCode, 1)
        call.enqueue(object : ResponseCallback<ResponseBody>() {
            override fun handleEntity(responseEntity: ResponseEntity?, aBoolean: Boolean?): Boolean {
                // A response that fails checkSuccess calls no view method, so hideLoading is not
                // reached on that path.
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    view.hideLoading()
                }
                return false
            }

            override fun handleMessage(msg: String): Boolean {
                view.error(msg)
                return false
            }
        })
    }


    fun logoutQrCode(qrCode: String) {
        // Same endpoint as loginByQrCode, differing only in the number passed with the code.
        val call = ApiService.api.notifyQrLogin(qrCode, 3)
        call.enqueue(EmptyQrCodeCallback())
    }

    /**
     * Both handlers do nothing and return false, so responses and messages for logout are dropped.
     */
    class EmptyQrCodeCallback : ResponseCallback<ResponseBody>() {
        override fun handleEntity(responseEntity: ResponseEntity?, tag: Boolean?): Boolean {
            return false
        }

        override fun handleMessage(msg: String): Boolean {
            return false
        }

    }
}
