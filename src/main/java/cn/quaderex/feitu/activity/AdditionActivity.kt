/*
 * Shows the image attachments of one study, passed in through the intent, and lets the user add
 * pictures from the gallery or the camera and, in edit mode, delete them and save the result. Two
 * lists hold the state: displayList backs the adapter and is what the user sees, while itemList is
 * the last confirmed set. Edits change only displayList; a successful save copies it into
 * itemList, and cancelling rebuilds displayList from itemList. The presenter replies through
 * showAdditionInfo, updateItem, onAdditionsSaved and showMessage, each of which refreshes the
 * adapter after changing the lists.
 */
package cn.quaderex.feitu.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import cn.quaderex.base.BaseActivity
import cn.quaderex.common2.model.SeriesEntity
import cn.quaderex.common2.util.DensityUtils
import cn.quaderex.common2.util.LogUtils
import cn.quaderex.util.StorageDirs
import cn.quaderex.feitu.adapter.AdditionAdapter
import cn.quaderex.feitu.adapter.AttachmentItem
import cn.quaderex.feitu.presenter.contract.DetailContract
import cn.quaderex.feitu.presenter.contract.ReportContract
import cn.quaderex.feitu.presenter.impl.AdditionInfoPresenterImpl
import cn.quaderex.feitu.view.FullScreenImageDialog
import cn.quaderex.feitu.view.SpaceItemDecoration
import cn.quaderex.callback.DialogCallback
import cn.quaderex.model.entity.AdditionInfoBean
import cn.quaderex.qrcode.util.PermissionHelper
import cn.quaderex.utils.crop.ImageCropper
import cn.quaderex.view.ConfirmDialog2

import com.example.administrator.feituapp.R
import com.tencent.mm.opensdk.utils.Log

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import pub.devrel.easypermissions.EasyPermissions

import java.io.File
import java.io.FileNotFoundException

/**
 * Implements DetailContract so the presenter can call back into the screen, PermissionCallbacks
 * for the camera permission flow, and OnItemClickListener to preview a tapped image.
 */
class AdditionActivity : BaseActivity(),
    DetailContract,
    EasyPermissions.PermissionCallbacks,
    OnItemClickListener {

    /**
     * Both starters put the same two extras, and their keys must match the lazy reads of
     * seriesEntity and canEdit.
     */
    companion object {
        /**
         * 启动页面
         */
        @JvmStatic
        fun start(activity: Activity, seriesBean: SeriesEntity, canEdit: Boolean) {
            val intent = Intent(activity, AdditionActivity::class.java)
            intent.putExtra("studyEntity", seriesBean)
            intent.putExtra("can_edit", canEdit)
            activity.startActivity(intent)
        }

        /**
         * 启动页面
         */
        @JvmStatic
        fun startFromFragment(fragment: Fragment, seriesBean: SeriesEntity, canEdit: Boolean) {
            val activity = fragment.activity
            val intent = Intent(activity, AdditionActivity::class.java)
            intent.putExtra("studyEntity", seriesBean)
            intent.putExtra("can_edit", canEdit)
            activity?.startActivity(intent)
        }
    }

    private val seriesEntity: SeriesEntity by lazy {
        // Read on first access, which is in initData; the cast throws if the extra is missing or
        // of another type.
        intent.getSerializableExtra("studyEntity") as SeriesEntity
    }

    private val canEdit: Boolean by lazy {
        // Defaults to true when the caller did not pass the extra.
        intent.getBooleanExtra("can_edit", true)
    }

    private val editLabel: String by lazy { getString(R.string.edit) }
    private val saveLabel: String by lazy { getString(R.string.save) }
    private val cancelLabel: String by lazy { getString(R.string.cancel) }
    private val fileErrorLabel: String by lazy { getString(R.string.file_error) }
    private val reloadLabel: String by lazy { getString(R.string.reload) }
    private val backLabel: String by lazy { getString(R.string.back) }
    private val previewHelper: FullScreenImageDialog by lazy { FullScreenImageDialog(this) }


    /**
     * Passed to the adapter in initView, so changes to this list are what the grid shows once the
     * adapter is refreshed.
     */
    private val displayList: ArrayList<AttachmentItem> = arrayListOf<AttachmentItem>()
    /**
     * Holds the same AttachmentItem instances as displayList, so removing or copying items works
     * on shared objects, not copies.
     */
    private val itemList: ArrayList<AttachmentItem> = arrayListOf<AttachmentItem>()


    private lateinit var additionListAdapter: AdditionAdapter

    private lateinit var btBack: Button

    /**
     * Inflated with no parent, so a null parent later tells ensureHeaderAttached that the header
     * is not in the list yet.
     */
    private val headerView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.item_addition_header, null)
    }


    /**
     * Set in openCamera and read back once in onActivityResult for request code 101.
     */
    private var captureUri: Uri? = null

    private var isEditMode = false
    /**
     * True while an upload is pending; it keeps the right button hidden until updateItem clears
     * it.
     */
    private var imageAdded: Boolean = false
    private var presenter: ReportContract? = null
    /**
     * Until the first load arrives, cancelling the loading dialog closes the screen.
     */
    private var additionLoaded: Boolean = false


    private var rightButton: Button? = null
    private val rvImageList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rvImageList)!! }
    private val tvEmpty: View by lazy { findViewById<View>(R.id.tvEmpty)!! }
    private val tvPatName: TextView by lazy { findViewById<TextView>(R.id.tvPatName)!! }
    private val tvStudyNo: TextView by lazy { findViewById<TextView>(R.id.tvStudyNo)!! }
    private val tvPatNo: TextView by lazy { findViewById<TextView>(R.id.tvPatNo)!! }
    private val tvStudyPart: TextView by lazy { findViewById<TextView>(R.id.tvStudyPart)!! }

    private val tag = AdditionActivity::class.java.simpleName
    private var errorDialog: ConfirmDialog2? = null
    private var backIcon: Drawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addition)
        backIcon = getDrawable(R.drawable.icon_back)

        // initBackBtn must run before initView, because the edit button calls setBackButton, which
        // uses btBack; initData comes last because presenter callbacks use the adapter built in
        // initView.
        initStatusBar()
        initBackBtn()
        initTitle()
        initView()
        initData()
    }

    override fun onDestroy() {
        // Detaches the view first so a late presenter reply does not reach a destroyed activity.
        presenter?.detachView()
        super.onDestroy()
    }

    private fun initData() {
        presenter = AdditionInfoPresenterImpl().also {
            it.setDetailView(this)
        }

        val hosCode = seriesEntity.hospitalCode
        val studyUid = seriesEntity.studyUuid
        // With either value null, nothing is loaded and no loading dialog is shown; the header
        // then stays off the list, since only the callbacks and exitEditMode attach it.
        if (hosCode != null && studyUid != null) {
            presenter?.loadAdditionInfo(hosCode, studyUid)
            showLoadingDialog()
        }

        tvPatName.text = seriesEntity.patName
        tvStudyNo.text = seriesEntity.studyNo
        tvPatNo.text = seriesEntity.patNo
        tvStudyPart.text = seriesEntity.examBodyPart
    }


    private fun submitAdditions() {
        showLoadingDialog()
        // Sends the edited displayList; the reply comes back through onAdditionsSaved or
        // showMessage.
        presenter?.saveAdditions(seriesEntity.hospitalCode, seriesEntity.studyUuid, displayList)
    }

    /**
     * Upload result for an item added in handleImageUri: it is already in displayList, so success
     * also records it in itemList, and failure removes it from displayList.
     */
    override fun updateItem(additionInfo: AttachmentItem, success: Boolean) {
        imageAdded = false
        additionInfo.setSelected(false)
        if (success) itemList.add(additionInfo)
        else displayList.remove(additionInfo)
        additionListAdapter.refreshEmpty()
    }


    private fun showPhotoPicker() {
        AlertDialog.Builder(this)
            .setItems(R.array.select_album) { dialog, which ->
                when (which) {
                    0 -> { // 相册
                        ImageCropper.pickImage(this@AdditionActivity)
                    }
                    1 -> { // 拍照
                        // Request code 1000 is matched again in onPermissionsGranted to open the
                        // camera once access is granted.
                        if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
                            openCamera()
                        } else {
                            PermissionHelper.requestPermission(
                                this@AdditionActivity,
                                "拍照需要开启相机权限",
                                1000,
                                Manifest.permission.CAMERA
                            )
                        }
                    }
                    2 -> { // 取消
                        dialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

    private fun openCamera() {
        val path = StorageDirs.pictureDir
        val file = File(path)
        if (!file.exists()) file.mkdirs()
        // The file name is the current time in milliseconds, e.g. pictureDir + "123456789.png".
        // The path is joined with no separator, so pictureDir must end with one. The authority
        // must match the FileProvider declared for the app.
        captureUri = FileProvider.getUriForFile(
            this,
            "cn.quaderex.feitu.fileprovider",
            File(path + System.currentTimeMillis() + ".png")
        )
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Lets the camera app write the photo to the FileProvider URI passed as EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
        // Request code 101 is handled in onActivityResult.
        startActivityForResult(intent, 101)
    }

    private fun initView() {
        additionListAdapter = AdditionAdapter(
            R.layout.item_addition_layout,
            displayList
        )
        rvImageList.adapter = additionListAdapter
        // 10 dp is converted to pixels for the spacing between grid items.
        rvImageList.addItemDecoration(SpaceItemDecoration(0, DensityUtils.toPx(10f), 0, 0))

        with(additionListAdapter) {
            // Three images per row.
            rvImageList.layoutManager = GridLayoutManager(this@AdditionActivity, 3)
        }
        additionListAdapter.setOnItemClickListener(this)
        //数据为空的回调
        additionListAdapter.setListener(object : AdditionAdapter.EmptyListener {
            override fun onEmptyChanged(isEmpty: Boolean) {
                //空数据显示空布局
                tvEmpty.visibility = if (isEmpty && !isEditMode) {
                    View.VISIBLE
                } else View.GONE
                rightButton?.run {
                    // 是否有数据
                    visibility = if ((isEmpty || isEditMode) && canEdit) { //无数据或编辑模式
                        View.GONE
                    } else if (imageAdded) {// 添加了图片
                        View.GONE
                    } else View.VISIBLE
                }
            }
        })

        // The add-image header and the edit/save button are wired only when editing is allowed;
        // otherwise rightButton stays null.
        if (canEdit) {
            headerView.setOnClickListener {
                showPhotoPicker()
                LogUtils.debug(tag, "addImageHeader")
            }

            rightButton = findViewById<Button>(R.id.right_btn)?.also { button ->
                button.text = editLabel
                button.visibility = View.VISIBLE
                // toggles between entering edit mode and saving the edits
                button.setOnClickListener {
                    // The first press enters edit mode. While editing, a press submits
                    // displayList, and edit mode is left only when onAdditionsSaved(true) comes back.
                    if (isEditMode) {
                        submitAdditions()
                    } else {
                        setBackButton(false)
                        // While editing, the header is taken off so the add tile cannot be tapped;
                        // it is put back by ensureHeaderAttached when editing ends.
                        additionListAdapter.removeHeaderView(headerView)
                        additionListAdapter.setShowDelete(true)
                        button.text = saveLabel
                        isEditMode = true
                    }
                }
            }
        }
        additionListAdapter.refreshEmpty()
        //------------加载数据操作--------------------
        mLoadingProgressDialog.setCanceledOnTouchOutside(false)
        mLoadingProgressDialog.setOnCancelListener {
            // Cancelling before data arrived closes the screen; after a load, cancelling only
            // dismisses the dialog.
            if (!additionLoaded) {
                finish()
            }
        }
    }

    override fun initBackBtn() {
        // The non-null assertion throws if the layout has no back_btn.
        btBack = findViewById<Button>(R.id.back_btn)!!
        btBack.visibility = View.VISIBLE
        setBackButton(true)
        btBack.setOnClickListener {
            // While editing, back discards the edits instead of leaving the screen.
            if (isEditMode) {
                exitEditMode()
            } else {
                onBackPressed()
            }
        }
    }

    private fun exitEditMode() {
        setBackButton(true)
        rightButton?.text = editLabel
        isEditMode = false
        ensureHeaderAttached()
        //填充数据空布局
        additionListAdapter.setShowDelete(false)
        // Rebuilds displayList from itemList, dropping deletions made while editing.
        displayList.clear()
        itemList.forEach { displayList.add(it) }
        additionListAdapter.refreshEmpty()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ImageCropper.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            handleImageUri(data!!.data)
        } else if (requestCode == 101) {
            // Only a successful capture is processed, but the URI is cleared in every case so a
            // later result cannot reuse it.
            if (resultCode == Activity.RESULT_OK) captureUri?.let { handleImageUri(it) }
            captureUri = null
            Log.d("---333---", "--------4444---------")
        }
    }


    override fun showAdditionInfo(list: List<AdditionInfoBean>?) {
        LogUtils.debug(tag, "showAddition: ")
        // Marks the first load done, so cancelling a later loading dialog no longer finishes the
        // activity.
        additionLoaded = true
        ensureHeaderAttached()
        displayList.clear()
        itemList.clear()
        // A null list is treated as empty; each bean becomes one item shared by both lists.
        for (info: AdditionInfoBean in list.orEmpty()) {
            AttachmentItem(info).let {
                itemList.add(it)
                displayList.add(it)
            }
        }
        additionListAdapter.refreshEmpty()
        dismissLoadingDialog()
    }

    fun ensureHeaderAttached() {
        // A null parent means the header is not attached, which prevents adding it twice.
        if (headerView.parent == null) {
            // Index -1 appends the header after any existing headers.
            additionListAdapter.addHeaderView(headerView, -1, LinearLayout.VERTICAL)
        }
    }


    private fun setBackButton(iconMode: Boolean) {
        if (iconMode) {
            LogUtils.debug(tag, "setBackButton: $backIcon")
            btBack.run {
                // Icon mode shows the back drawable with no text; text mode below clears the
                // drawables and shows the cancel label.
                setCompoundDrawablesRelativeWithIntrinsicBounds(backIcon, null, null, null)
                text = null
            }
        } else {
            LogUtils.debug(tag, "setBackButton:text $cancelLabel")
            btBack.run {
                text = cancelLabel
                setCompoundDrawables(null, null, null, null)
            }
        }
    }

    override fun onAdditionsSaved(success: Boolean) {
        dismissLoadingDialog()
        // Only a successful save leaves edit mode; on failure the user stays in edit mode with the
        // edits kept.
        if (success) {
            setBackButton(true)
            rightButton?.text = editLabel
            isEditMode = false
            ensureHeaderAttached()
            //填充数据空布局
            itemList.clear()
            // The saved displayList becomes the new confirmed state that exitEditMode restores
            // from.
            itemList.addAll(displayList)
            additionListAdapter.setShowDelete(false)
            additionListAdapter.refreshEmpty()
        }
    }

    override fun showMessage(msg: String) {
        dismissLoadingDialog()
        LogUtils.debug(tag, "errorAndReload: ")
        // The dialog is built once and reused; later errors only replace its message.
        if (errorDialog == null) {
            errorDialog = ConfirmDialog2(this, null, msg, reloadLabel, backLabel).also {
                it.setCanceledOnTouchOutside(false)
                // Cancelling the dialog, for example with the back key, closes the screen.
                it.setOnCancelListener {
                    LogUtils.debug(tag, "errorAndReload: cancel")
                    finish()
                }
                it.setCallback(object : DialogCallback {
                    // Retrying repeats the initial load with the same hospital code and study
                    // uuid.
                    override fun selectSure() {
                        val hosCode = seriesEntity.hospitalCode
                        val studyUid = seriesEntity.studyUuid
                        if (hosCode != null && studyUid != null) {
                            presenter?.loadAdditionInfo(hosCode, studyUid)
                            showLoadingDialog()
                        }
                    }

                    override fun selectCancel() {
                        onBackPressed()
                    }
                })
            }
        } else {
            errorDialog!!.setMessage(msg)
        }

        // Shows the dialog only when it is not already visible, so repeated errors do not stack.
        if (errorDialog?.isShowing != true) {
            errorDialog?.show()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores positions outside displayList.
        if (position >= 0 && position < displayList.size)
            previewHelper.showImage(displayList[position])
    }

    /**
     * 处理图片选择结果
     */
    private fun handleImageUri(uri: Uri?) {
        if (uri != null) {
            try {
                val inputStream = contentResolver.openInputStream(uri)
                // use closes the stream after reading; a null stream leaves imgBytes null, and
                // then nothing is added.
                val imgBytes = inputStream?.use { it.readBytes() }
                val pathSegs = resolveFilePath(this, uri)?.split("/")
                // Takes the last path segment as the file name, e.g. "/sdcard/DCIM/a.jpg" gives
                // "a.jpg"; with no resolvable path the name is null.
                val imgName = if (pathSegs != null && pathSegs.isNotEmpty()) pathSegs[pathSegs.size - 1]
                else null
                if (imgBytes != null) {
                    imageAdded = true
                    rightButton?.visibility = View.GONE
                    // A new item with no bean, marked selected, is shown at once while uploading;
                    // the presenter gets a shallow copy of itemList and answers through
                    // updateItem.
                    val additionInfo = AttachmentItem(null)
                    additionInfo.setSelected(true)
                    additionInfo.setUri(uri)
                    displayList.add(additionInfo)
                    additionListAdapter.refreshEmpty()
                    presenter?.uploadImage(
                        additionInfo, seriesEntity.hospitalCode, seriesEntity.studyUuid,
                        imgBytes, imgName, itemList.clone() as MutableList<AttachmentItem>
                    )
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

        }
    }

    private fun resolveFilePath(context: Context, uri: Uri?): String? {
        var path: String? = null
        // Returns null for a missing URI before any scheme handling.
        if (uri == null) return null
        val scheme = uri.scheme
        // No scheme or a file scheme uses the URI path; a content scheme reads the DATA column;
        // any other scheme yields null.
        if (scheme == null) path = uri.path
        else if (ContentResolver.SCHEME_FILE == scheme) path = uri.path
        else if (ContentResolver.SCHEME_CONTENT == scheme) {
            val cursor =
                context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    // getColumnIndex returns -1 when the column is absent, so the path then stays
                    // null.
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex)
                    }
                }
                cursor.close()
            }
        }
        return path
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Only the camera request code 1000 leads to opening the camera.
        if (1000 == requestCode) openCamera()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Denials for any request code are passed to PermissionHelper.
        PermissionHelper.handleDenied(this, perms)
    }
}
