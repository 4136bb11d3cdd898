/*
 * Runs a QR code login screen whose state is the login info string read from the "QrLoginInfo"
 * intent extra. Each incoming intent starts loginByQrCode on the presenter, and the confirm button
 * sends bindQrCode. The presenter answers through onQrLoginConfirmed, error and hideLoading. While
 * qrLoginInfo is non-null, finish asks the presenter to log that code out. For that reason
 * onQrLoginConfirmed and the cancel button clear the field before they finish.
 */
package cn.quaderex.feitu.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import cn.quaderex.base.BaseActivity
import cn.quaderex.callback.DialogCallback
import cn.quaderex.common2.util.LogUtils
import cn.quaderex.feitu.R
import cn.quaderex.feitu.presenter.contract.LoadingContract
import cn.quaderex.feitu.presenter.impl.QrCodePresenter
import cn.quaderex.view.ConfirmDialog2
import cn.quaderex.widget.CleanCacheDialog
import cn.quaderex.widget.SubmitProgressButton

class QRLoginActivity : BaseActivity(),LoadingContract, DialogCallback {

    private val tag = QRLoginActivity::class.java.simpleName

    var qrLoginInfo: String? = null
    private val presenter by lazy { QrCodePresenter(this) }
    private val progressDialog by lazy { CleanCacheDialog(this) }
    /**
     * The dialog sends its buttons to selectSure and selectCancel. Choosing sure finishes the
     * screen, which logs out any code still held.
     */
    private val tipDialog by lazy {
        with(ConfirmDialog2(this)) {
            setCallback(this@QRLoginActivity)

            return@with this
        }
    }

    /**
     * Shows the loading dialog only when it is not already showing, so repeated requests don't
     * stack it. The flag is passed on to showWithCancelable.
     */
    private fun applyLoading(boolean: Boolean) {
        if(progressDialog.isShowing.not()){
            progressDialog.showWithCancelable(boolean)
        }
    }
    private fun dismissLoading() {
        if(progressDialog.isShowing)
            progressDialog.dismiss()
    }


    override fun error(message: String) {
        tipDialog.setMessage(message)
        if (!tipDialog.isShowing) {
            tipDialog.show()
        }
        dismissLoading()
    }

    override fun finish() {
        qrLoginInfo?.let {
            presenter.logoutQrCode(it)
        }
        super.finish()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    override fun onQrLoginConfirmed() {
        qrLoginInfo = null
        dismissLoading()
        finish()
    }

    override fun selectCancel() {

    }
    override fun selectSure() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.example.administrator.feituapp.R.layout.activity_qr_login)
        initStatusBar()
        initTitle("扫码登录")
        initBackBtn()

        handleIntent(intent)
        findViewById<SubmitProgressButton>(R.id.spbLogin)!!.setOnClickListener {
            applyLoading(true)
            qrLoginInfo?.let {
                presenter.bindQrCode(it)
            }
        }
        findViewById<Button>(R.id.btCancel)!!.setOnClickListener {
            qrLoginInfo?.let {
                presenter.logoutQrCode(it)
            }
            // Cleared after the explicit logout so that finish does not send logoutQrCode a second
            // time.
            qrLoginInfo = null
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialogs from outliving the activity window. Reading tipDialog
        // also creates the lazy dialog if it was never used.
        if (tipDialog.isShowing) {
            tipDialog.dismiss()
        }
        dismissLoading()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        qrLoginInfo = null
        // An intent without "QrLoginInfo" leaves the field null, so no login request is sent and no
        // loading dialog is shown.
        qrLoginInfo = intent?.getStringExtra("QrLoginInfo")
        LogUtils.debug(tag, "handleIntent :qrLoginInfo: $qrLoginInfo")
        qrLoginInfo?.let {
            applyLoading(false)
            presenter.loginByQrCode(it)
        }
    }

}
