/*
 * Loads, uploads and saves a study's image attachments for the attached DetailContract view.
 * loadAdditionInfo fetches the list and shows it. uploadImage sends one image's bytes, stores the
 * returned file id on the item, then calls saveAdditionInfo, which joins all file ids and submits
 * them. saveAdditions submits the list alone. Failures reach the view as a message or error, and
 * items are marked through updateItem with true or false.
 */
package cn.quaderex.feitu.presenter.impl

import cn.quaderex.network.api.ApiService
import cn.quaderex.api.AvatarApi
import cn.quaderex.common2.util.GsonUtils
import cn.quaderex.common2.util.LogUtils
import cn.quaderex.utils.FeiTuUtils
import cn.quaderex.feitu.adapter.AttachmentItem
import cn.quaderex.feitu.presenter.contract.DetailContract
import cn.quaderex.feitu.presenter.contract.ReportContract
import cn.quaderex.model.entity.AdditionInfoBean
import cn.quaderex.model.entity.ResponseEntity
import cn.quaderex.okhttp.RequestManager
import cn.quaderex.okhttp.callback.ResponseCallback
import okhttp3.ResponseBody

/**
 * The view is nullable and every callback uses safe calls, so responses that arrive after
 * detachView clears it reach no view.
 */
class AdditionInfoPresenterImpl : ReportContract {

    private var view: DetailContract? = null
    /**
     * Used as the log tag. The handleEntity callbacks in loadAdditionInfo and saveAdditionInfo
     * declare a Boolean parameter named tag, which shadows it inside them.
     */
    private val tag = AdditionInfoPresenterImpl::class.java.simpleName


    /**
     * Must be called before a request for its results to reach a view. Until then every callback
     * finds a null view.
     */
    override fun setDetailView(view: DetailContract) {
        this.view = view
    }


    /**
     * Clears the view. Later callbacks then reach no view.
     */
    override fun detachView() {
        view = null
    }


    override fun loadAdditionInfo(hospitalCode: String, studyUuid: String) {
        val call = ApiService.api.getAdditionInfo(hospitalCode, studyUuid, FeiTuUtils.getToken())
        call.enqueue(object : ResponseCallback<ResponseBody>() {
            override fun handleEntity(responseEntity: ResponseEntity?, tag: Boolean?): Boolean {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The result field is parsed as a JSON list of AdditionInfoBean and handed to
                    // the view.
                    val list = GsonUtils.jsonToList(responseEntity?.result, AdditionInfoBean::class.java)
                    view?.showAdditionInfo(list)
                } else {
                    // Any response that fails checkSuccess is shown as the same timeout message.
                    view?.showMessage("网络超时,请稍后重试")
                }
                return false
            }

            override fun handleMessage(msg: String): Boolean {
                view?.showMessage(msg)
                return false
            }

            // super.onError runs first, then the code and message are logged. Nothing is sent to
            // the view here.
            override fun onError(code: String?, msg: String?) {
                super.onError(code, msg)
                LogUtils.debug(tag, "error: code:$code ; msg:$msg")
            }
        })

        // The view is read once into a local, so the null check and bindCall use the same value.
        // With no view attached, the call is still enqueued but not bound.
        val detailView = view
        if (detailView != null) {
            RequestManager.bindCall(detailView, call)
        }
    }

    override fun uploadImage(additionInfo: AttachmentItem, hospitalCode: String, studyUuid: String, fileData: ByteArray, imageName: String?, list: List<AttachmentItem>) {
        //开始上传当前图片
        val call = AvatarApi.uploadAddition(fileData, imageName, hospitalCode, studyUuid)
        call.enqueue(object : ResponseCallback<ResponseBody>() {
            override fun handleEntity(responseEntity: ResponseEntity?, aBoolean: Boolean?): Boolean {
                LogUtils.debug(tag, "ok: $responseEntity")
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The returned result is taken as the uploaded file's id and stored on the
                    // item, so saveAdditionInfo can include it.
                    val result = responseEntity?.result
                    if (result != null) {
                        val bean = AdditionInfoBean()
                        bean.file = result
                        LogUtils.debug(tag, "addAdditionInfo result:$result ")
                        additionInfo.info = bean
                        saveAdditionInfo(additionInfo, hospitalCode, studyUuid, list, true)
                    } else {
                        handleMessage("网络超时,请稍后重试")
                        view?.updateItem(additionInfo, false)
                    }
                } else {
                    handleMessage("网络超时,请稍后重试")
                    view?.updateItem(additionInfo, false)
                }
                return false
            }

            override fun handleMessage(msg: String): Boolean {
                view?.error(msg)
                view?.updateItem(additionInfo, false)
                return false
            }
        })
    }

    /**
     * Builds a comma-separated id string from every list item whose info.file is non-empty, then
     * appends the item's own id last. For list files "a", null and "b" with item file "c", ids is
     * "a,b,c". With an empty list and a null item, the request is sent with an empty string.
     */
    private fun saveAdditionInfo(item: AttachmentItem?, hospitalCode: String, studyUuid: String, list: List<AttachmentItem>, updateSingleItem: Boolean) {
        //拼接所有附件id后提交保存
        val additionImageIds = StringBuilder()
        val lastId = item?.info?.file
        for (i in list) {
            val additionId = i.info?.file
            if (!additionId.isNullOrEmpty()) {
                // A comma is added only between ids, so there is no leading or trailing separator.
                if (additionImageIds.isNotEmpty()) {
                    additionImageIds.append(",")
                }
                additionImageIds.append(additionId)
            }
        }
        if (!lastId.isNullOrEmpty()) {
            if (additionImageIds.isNotEmpty()) {
                additionImageIds.append(",")
            }
            additionImageIds.append(lastId)
        }
        val ids = additionImageIds.toString()

        LogUtils.debug(tag, "saveAddition: ids:$ids")

        val saveCall = ApiService.api.saveAdditionImages(hospitalCode, studyUuid, ids, FeiTuUtils.getToken())
        saveCall.enqueue(object : ResponseCallback<ResponseBody>() {
            override fun handleEntity(responseEntity: ResponseEntity?, tag: Boolean?): Boolean {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // updateSingleItem is true only from uploadImage, which always passes a
                    // non-null item, so item!! holds. saveAdditions passes null with false.
                    if (updateSingleItem) {
                        view?.updateItem(item!!, true)
                    } else {
                        view?.onAdditionsSaved(true)
                    }
                } else {
                    // handleMessage marks the item failed, or reports the list as not saved.
                    handleMessage("网络超时,请稍后重试")
                }
                return false
            }

            override fun handleMessage(msg: String): Boolean {
                view?.error(msg)
                if (updateSingleItem) {
                    view?.updateItem(item!!, false)
                } else {
                    view?.onAdditionsSaved(false)
                }
                return false
            }
        })
    }


    /**
     * Passes a null item with updateSingleItem false, so the saved ids come from the list alone
     * and the result is reported through onAdditionsSaved.
     */
    override fun saveAdditions(hospitalCode: String, studyUuid: String, list: List<AttachmentItem>) {
        saveAdditionInfo(null, hospitalCode, studyUuid, list, false)
    }


}
