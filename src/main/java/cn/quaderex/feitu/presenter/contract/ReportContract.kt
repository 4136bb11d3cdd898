package cn.quaderex.feitu.presenter.contract

import cn.quaderex.feitu.adapter.AttachmentItem

/**
 * Operations on attachment items and notes; setDetailView registers the DetailContract these
 * operations work with.
 */
interface ReportContract {
    fun uploadImage(itemData: AttachmentItem, scrAE:String, ip: String, byteArray:ByteArray, fileName: String?,list: List<AttachmentItem>)
    fun setDetailView(view: DetailContract)
    fun loadData()
    fun saveNote(accId: String, note:String)
    fun submitReport(aricel: String, contentNotes: String, list: List<AttachmentItem>)
}
