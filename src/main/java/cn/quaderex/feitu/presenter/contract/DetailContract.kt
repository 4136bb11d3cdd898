package cn.quaderex.feitu.presenter.contract

import cn.quaderex.feitu.adapter.AttachmentItem
import cn.quaderex.model.entity.AdditionInfoBean
import cn.quaderex.view.ErrorCallback

/**
 * View callbacks on top of ErrorCallback; showAdditionInfo must accept a null list.
 */
interface DetailContract : ErrorCallback {
    fun updateItem(item: AttachmentItem, b: Boolean)
    fun setSelectAll(selectAll: Boolean)
    fun showMessage(msg: String)
    fun showAdditionInfo(value: List<AdditionInfoBean>?)
}
