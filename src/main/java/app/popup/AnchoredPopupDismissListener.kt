/*
 * Links a PopupWindow's dismissal to AnchoredPopup.setDimmedOf(popup, false) for the popup given
 * at construction.
 */
package app.popup

import android.widget.PopupWindow

/**
 * 弹窗关闭时恢复页面亮度
 */
class AnchoredPopupDismissListener(private val popup: AnchoredPopup) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        AnchoredPopup.setDimmedOf(popup, false)
    }
}
