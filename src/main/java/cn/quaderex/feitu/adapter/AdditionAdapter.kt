/*
 * Binds attachment items to image rows and loads each picture from its local uri or from a server
 * url prefixed with AppConfig.VERSION_URL. One shared showDelete flag shows or hides the delete
 * icon on every row. Deleting removes the item from the backing list and calls refreshEmpty, which
 * redraws the rows and tells the EmptyListener whether the list is now empty.
 */
package cn.quaderex.feitu.adapter

import android.view.View
import android.widget.ImageView
import cn.quaderex.base.AppConfig
import cn.quaderex.common2.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.administrator.feituapp.R

class AdditionAdapter(layoutResId:Int,data:MutableList<AttachmentItem>) : BaseQuickAdapter<AttachmentItem, BaseViewHolder>(layoutResId,data) {

    private var showDelete = false

    private var listener: EmptyListener? = null
    private val tag = AdditionAdapter::class.java.simpleName


    fun setShowDelete(showDelete: Boolean) {
        this.showDelete = showDelete
        notifyDataSetChanged()
    }

    fun refreshEmpty() {
        super.notifyDataSetChanged()
        if (listener != null) {
            listener!!.onEmptyChanged(data.size == 0)
        }
    }

    fun setListener(listener: EmptyListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, item: AttachmentItem) {
        val ivAddition = helper?.getView<ImageView>(R.id.ivAddition)
        val ivDelete = helper?.getView<ImageView>(R.id.ivDelete)
        val rlProgress = helper?.getView<View>(R.id.rlProgress)
        // The click removes by the bound item, not its position, so it still hits the right entry
        // after earlier rows are deleted. remove drops the first equal element.
        ivDelete?.setOnClickListener {
            data.remove(item)
            refreshEmpty()
        }
        ivDelete?.visibility = if (showDelete) View.VISIBLE else View.GONE
        rlProgress?.visibility = if (item?.isSelected ?: false) View.VISIBLE else View.GONE
        val url = item?.info?.url
        if (url == null) {
            Glide.with(context).load(item?.uri).into(ivAddition)
        } else {
            LogUtils.debug(tag,"convert: url:${AppConfig.VERSION_URL+url}")
            Glide.with(context).load(AppConfig.VERSION_URL+url).into(ivAddition)
        }
    }

    interface EmptyListener {
        fun onEmptyChanged(empty: Boolean)
    }
}
