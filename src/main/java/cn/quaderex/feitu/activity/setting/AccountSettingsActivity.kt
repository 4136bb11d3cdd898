/*
 * Shows whether the stored user is bound to WeChat and lets them unbind it after confirming. The
 * label is filled from UserShared on create and again in onNewIntent. A click opens the confirm
 * dialog only while the account is bound. Confirming shows a loading dialog and asks
 * WechatUnbindPresenter to unbind. Its onWechatUnbound callback then saves wechatBind as 0,
 * refreshes the label and shows a success message.
 */
package cn.quaderex.feitu.activity.setting

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.quaderex.base.BaseActivity
import cn.quaderex.callback.DialogCallback
import cn.quaderex.feitu.presenter.contract.ErrorContract
import cn.quaderex.feitu.presenter.contract.ImageCallbackContract
import cn.quaderex.feitu.presenter.impl.WechatUnbindPresenter
import cn.quaderex.feitu.user.UserShared
import cn.quaderex.view.ConfirmDialog2
import com.example.administrator.feituapp.R

class AccountSettingsActivity : BaseActivity(), View.OnClickListener, DialogCallback, ErrorContract {


    /**
     * Built on first use. Registering this activity as its callback routes the dialog's buttons to
     * selectSure and selectCancel.
     */
    private val confirmDialog by lazy {
        val dialog = ConfirmDialog2(this, "确认解除绑定", "是否解除绑定，解除绑定后，您将不能使用微信快速登录晨星APP", "继续解绑", "取消")
        dialog.setDialogCallback(this)
        dialog
    }

    /**
     * Passes this activity as the ErrorContract that receives onWechatUnbound or error.
     */
    private val unbindPresenter: ImageCallbackContract by lazy { WechatUnbindPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_settings)
        initStatusBar()
        initTitle("账号绑定设置")
        initBackBtn()
        initView()
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // onCreate does not run again when an existing instance is reused, so the label is
        // refreshed here from the stored user info.
        val userInfo = UserShared.getUserInfo(this)
        updateBindStatus(userInfo.wechatBind)
    }


    private fun initView() {
        findViewById<LinearLayout>(R.id.llAccountSettings)!!.setOnClickListener(this)

        val userInfo = UserShared.getUserInfo(this)
        updateBindStatus(userInfo.wechatBind)
    }

    private fun updateBindStatus(bindStatus: Int) {
        // Only 1 counts as bound. A 0 or any other value shows the not-bound label in black.
        if (bindStatus == 1) {
            findViewById<TextView>(R.id.tvWXBind)!!.text = "已绑定"
            findViewById<TextView>(R.id.tvWXBind)!!.setTextColor(Color.RED)
        } else {
            findViewById<TextView>(R.id.tvWXBind)!!.text = "未绑定"
            findViewById<TextView>(R.id.tvWXBind)!!.setTextColor(Color.BLACK)
        }
    }

    override fun onClick(view: View?) {
        val viewId = view?.id
        if (viewId != null) {
            when (viewId) {
                R.id.llAccountSettings -> {
                    val userInfo = UserShared.getUserInfo(this)
                    // The isShowing check keeps a second click from reopening a dialog that is
                    // already up.
                    if (userInfo.wechatBind == 1 && !confirmDialog.isShowing) {
                        confirmDialog.show()
                    }
                }
            }
        }
    }

    override fun selectSure() {
        showLoadingDialog()
        unbind()
    }

    override fun selectCancel() {
    }

    override fun onWechatUnbound() {
        dismissLoadingDialog()
        val userInfo = UserShared.getUserInfo(this)
        // Saving 0 makes later reads, such as the click check, treat the account as unbound, so
        // the dialog no longer opens.
        userInfo.wechatBind = 0
        UserShared.saveUserInfo(this, userInfo)
        updateBindStatus(userInfo.wechatBind)
        showDialog("解除绑定成功")
    }

    fun unbind() {
        unbindPresenter.unbindWechat()
    }
}
