package cn.quaderex.feitu.presenter.contract

import cn.quaderex.feitu.adapter.AttachmentItem

/**
 * Loads, uploads and saves a study's addition (attachment) images; setDetailView registers the
 * DetailContract these operations report to, and detachView drops it.
 */
interface ReportContract {
    fun uploadImage(additionInfo: AttachmentItem, hospitalCode:String, studyUuid: String, fileData:ByteArray, imageName: String?,list: List<AttachmentItem>)
    fun setDetailView(view: DetailContract)
    fun detachView()
    fun loadAdditionInfo(hospitalCode: String, studyUuid:String)
    fun saveAdditions(hospitalCode: String, studyUuid: String, list: List<AttachmentItem>)
}
