/*
 * Shows one attachment image full screen in a dialog, with a back button that dismisses it.
 * Callers use showImage, which picks the image source and has Glide load it into the PhotoView.
 */
package cn.quaderex.feitu.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import cn.quaderex.base.AppConfig
import cn.quaderex.feitu.adapter.AttachmentItem
import com.bumptech.glide.Glide
import com.example.administrator.feituapp.R
import com.github.chrisbanes.photoview.PhotoView

class FullScreenImageDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {


    fun showImage(item: AttachmentItem?) {
        // The dialog is shown before findViewById so that onCreate has set the layout on first
        // use. Without this, the PhotoView lookup would find nothing.
        super.show()
        val additionInfo = item?.getInfo()
        val url = additionInfo?.url
        // With no url in the item's info, the local URI is loaded. Otherwise the url is prefixed
        // with AppConfig.VERSION_URL.
        if (url == null) {
            Glide.with(context).load(item?.getUri()).into(findViewById<PhotoView>(R.id.pvLargeImage))
        } else
        Glide.with(context).load(AppConfig.VERSION_URL+url).into(findViewById<PhotoView>(R.id.pvLargeImage))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_full_screen_image)
        setCanceledOnTouchOutside(false)
        val backBtn = findViewById<View>(R.id.back_btn)!!
        backBtn.visibility = View.VISIBLE
        backBtn.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The plain show() call is refused, so every display goes through showImage.
     */
    override fun show() {
        throw RuntimeException("use show(AdditionInfoBean)")
    }
}
