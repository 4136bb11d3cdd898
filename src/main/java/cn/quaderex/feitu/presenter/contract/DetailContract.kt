package cn.quaderex.feitu.presenter.contract

import cn.quaderex.feitu.adapter.AttachmentItem
import cn.quaderex.model.entity.AdditionInfoBean
import cn.quaderex.view.ErrorCallback

/**
 * View callbacks on top of ErrorCallback; showAdditionInfo must accept a null list. updateItem
 * tells whether one uploaded item was saved, onAdditionsSaved whether the whole list was saved.
 */
interface DetailContract : ErrorCallback {
    fun updateItem(item: AttachmentItem, success: Boolean)
    fun onAdditionsSaved(success: Boolean)
    fun showMessage(msg: String)
    fun showAdditionInfo(value: List<AdditionInfoBean>?)
}
