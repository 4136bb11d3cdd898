/*
 * Wraps a focusable PopupWindow that holds contentView and shows it relative to anchorView. The
 * init block sets the window's background, animation, outside touch and soft input mode, and
 * registers an AnchoredPopupDismissListener built from this instance. On API level N exactly,
 * showAt places the window with showAtLocation and dims the host activity. On every other level it
 * uses showAsDropDown with an offset counted from the top of the anchor. setDimmedOf opens the
 * private dimming step to other code.
 */
package app.popup

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import cn.quaderex.libmpr.R

class AnchoredPopup(var context: Context,var contentView: View, var anchorView: View) {

    @JvmField
    val popupWindow = PopupWindow(contentView, -1, -2, true)

    internal var dismissListener: DismissCallback? = null

    private var dimBackground = true


    init {
        val dw = ColorDrawable(-0x1)
        popupWindow.setBackgroundDrawable(dw)
        //这里设置弹窗的动画
        popupWindow.animationStyle = R.style.popmenu_animation
        //外部是否可以触摸
        popupWindow.isOutsideTouchable = true
        //弹窗包含EditText时，使用AdjustResize
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow.setOnDismissListener(AnchoredPopupDismissListener(this))

    }

    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    fun showAt(gravity: Int, x: Int, y: Int) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            popupWindow.showAtLocation(anchorView, gravity, x, y)
            setDimmed(true)
        } else {
            val height = anchorView.height
            // Subtracting the anchor height makes y count from the anchor's top. With height 100
            // and y 20 the offset is -80, so the popup starts 20 px below the anchor's top.
            popupWindow.showAsDropDown(anchorView, x, y - height, gravity)
        }
    }

    /**
     * 设置让页面变暗或者变亮
     * @param dim true为暗黑, false为正常
     */
    private fun setDimmed(dim: Boolean) {
        if (context is Activity && dimBackground) {
            val activity = context as Activity
            //设置页面变暗
            val lp = activity.window.attributes
            //这里的亮度取值范围(0.0 - 1.0)
            lp.alpha = if (dim) 0.7f else 1.0f
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            activity.window.attributes = lp
        }
    }


    companion object {

        fun setDimmedOf(popup:AnchoredPopup,boolean: Boolean){
            popup.setDimmed(boolean)
        }
    }

    interface DismissCallback{

    }
}
