/*
 * Second step of real-name verification: collects four certificate images, uploads each one and
 * then submits their keys. Tapping an image slot sets selectType and opens a chooser. The gallery
 * path returns through REQUEST_PICK, and the camera path returns through request 1010 after a
 * CAMERA permission check. Both feed cropImage, whose result handleCropResult decodes and hands to
 * the presenter for upload. The presenter answers in showNamedImage, which files the returned key
 * under the current selectType, so selectType must stay unchanged from the tap until the upload
 * completes. Keys already in the incoming RealEntity are reloaded as images through loadPhotoUrl,
 * onImageUrlLoaded and showImageBytes.
 */
package cn.quaderex.feitu.activity.real;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.presenter.impl.PhotoPresenter;
import cn.quaderex.feitu.callback.ImageDataView;
import cn.quaderex.feitu.presenter.contract.RealNameView;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.qrcode.util.PermissionHelper;
import cn.quaderex.util.StorageDirs;
import cn.quaderex.utils.crop.ImageCropper;
import cn.quaderex.widget.CleanCacheDialog;
import cn.quaderex.widget.SubmitProgressButton;

import com.example.administrator.feituapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 实名认证第二步
 */
public class RealNameTwoActivity extends BaseActivity implements View.OnClickListener, ImageDataView, EasyPermissions.PermissionCallbacks {
    /**
     * Class-wide rule: selectType 1 to 4 names the upload slot (ID card front, ID card back,
     * practice certificate, title certificate). The same numbers are the type in loadPhotoUrl,
     * onImageUrlLoaded and showImageBytes.
     */
    private static final String TAG = RealNameTwoActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and used as the FileProvider context in takePicture.
     */
    private Context context;
    private ImageView idCardFrontView, idCardBackView, certificateView, postionTitleView;
    private SubmitProgressButton submitButton;
    private RealNameView presenter;
    /**
     * Content URI of the file the camera writes to. It is set in takePicture and read back in
     * onActivityResult for request 1010; the local of the same name in the pick branch shadows it.
     */
    private Uri imageUri;
    /**
     * Created lazily in handleCropResult and reused for later uploads; it is dismissed on upload
     * success, in error, and when the cropped file cannot be opened.
     */
    private CleanCacheDialog progressDialog;
    //实名认证实体
    private RealEntity realEntity;
    //证件的key
    private String frontKey = "", backKey = "", certificateKey = "", postionTitleKey = "";
    //控制上传图片的类型 1是身份证正面，2是身份证反面，3是执业资格证书，4是职领证书
    private int selectType = 0;

    @Override
    public void onClick(View v) {
        // The submit button runs validation and submit; each of the four image views records its
        // slot number in selectType before the chooser opens.
        switch (v.getId()) {
            case R.id.next_step:
                submitRealEntity();
                break;
            case R.id.id_card_front:
                selectType = 1;
                showSelectDialog();
                break;
            case R.id.id_card_behind:
                selectType = 2;
                showSelectDialog();
                break;
            case R.id.id_card_three:
                selectType = 3;
                showSelectDialog();
                break;
            case R.id.id_card_four:
                selectType = 4;
                showSelectDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_two);
        context = this;
        initStatusBar();
        initBackBtn();
        initTitle();
        // The presenter must exist before loadRealEntity, which calls loadPhotoUrl on it right
        // away.
        presenter = new PhotoPresenter(this, this);
        initView();
        // Runs after initView so the image views exist when downloaded bytes reach showImageBytes.
        loadRealEntity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick: the chosen image URI goes straight to cropping.
        if (requestCode == ImageCropper.REQUEST_PICK && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            cropImage(imageUri);
        } else if (requestCode == ImageCropper.REQUEST_CROP) {
            // A FileNotFoundException from opening the cropped file is printed and closes the
            // upload dialog already shown.
            try {
                handleCropResult(resultCode, data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } else if (requestCode == 1010 && resultCode == RESULT_OK) {
            cropImage(imageUri);
        } else if (resultCode == 179) {
            setResult(179);
            finish();
        }
    }

    /**
     * 显示选择的dialog
     */
    private void showSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item 0 opens the gallery picker, item 1 the camera and item 2 closes the dialog.
        builder.setItems(R.array.select_album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.debug(TAG, "which=" + which);
                if (which == 0) {
                    ImageCropper.pickImage(RealNameTwoActivity.this);
                } else if (which == 1) {
                    if (PermissionHelper.hasPermission(RealNameTwoActivity.this, Manifest.permission.CAMERA)) {
                        takePicture();
                    } else {
                        // Without CAMERA the request goes out with code 1000, and
                        // onPermissionsGranted then calls takePicture, so capture starts after the
                        // grant.
                        PermissionHelper.requestPermission(RealNameTwoActivity.this, "拍照需要开启相机权限", 1000, new String[]{Manifest.permission.CAMERA});
                    }

                } else if (which == 2) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 加载实名认证资料的对象
     */
    private void loadRealEntity() {
        // Without a RealEntity extra nothing is preloaded and realEntity stays null.
        realEntity = (RealEntity) getIntent().getSerializableExtra("RealEntity");
        if (realEntity == null) {
            return;
        }
        // Each non-empty stored key is copied into its slot field, so submitting again keeps it
        // without a new upload, and its image is fetched under the matching slot number.
        if (realEntity.getIdCardFrontKey() != null && realEntity.getIdCardFrontKey().length() > 0){
            frontKey = realEntity.getIdCardFrontKey();
            presenter.loadPhotoUrl(frontKey, 1);
        }
        if (realEntity.getIdCardBackKey() != null && realEntity.getIdCardBackKey().length() > 0){
            backKey = realEntity.getIdCardBackKey();
            presenter.loadPhotoUrl(backKey, 2);
        }
        if (realEntity.getCertificateKey() != null && realEntity.getCertificateKey().length() > 0){
            certificateKey = realEntity.getCertificateKey();
            presenter.loadPhotoUrl(certificateKey, 3);
        }
        if (realEntity.getPostiontitleKey() != null && realEntity.getPostiontitleKey().length() > 0){
            postionTitleKey = realEntity.getPostiontitleKey();
            presenter.loadPhotoUrl(postionTitleKey, 4);
        }
    }

    /**
     * 提交实名认证信息
     */
    private void submitRealEntity() {
        // The checks stop at the first slot whose key is shorter than five characters and name
        // that slot in a dialog; a slot never uploaded still holds an empty key and fails here.
        if (frontKey.length() < 5) {
            showDialog("请上传身份证正面");
            return;
        }
        if (backKey.length() < 5) {
            showDialog("请上传身份证背面");
            return;
        }
        if (certificateKey.length() < 5) {
            showDialog("请上传医生从业资格证");
            return;
        }
        if (postionTitleKey.length() < 5) {
            showDialog("请上传医生职称");
            return;
        }
        // The spinner is hidden again in onAuthSubmitted on success or in error on failure.
        submitButton.showProgress();
        realEntity.setIdCardFrontKey(frontKey);
        realEntity.setIdCardBackKey(backKey);
        realEntity.setCertificateKey(certificateKey);
        realEntity.setPostiontitleKey(postionTitleKey);
        // The avatar key from the stored user info is also put on the entity before it is
        // submitted.
        String userAvastarKey = UserShared.getUserInfo(this).getPhotoKey();
        realEntity.setPhotoKey(userAvastarKey);
        presenter.submitRealName(realEntity);
        LogUtils.debug(TAG, "RealNameTwoActivity realEntity" + realEntity.toString());
    }

    /**
     * 拍摄照片
     */
    private void takePicture() {
        LogUtils.debug(TAG, "takePicture begin");
        // Creates the picture directory if it is missing. The file name is the current time in
        // milliseconds plus .png, concatenated directly onto pictureDir, so that string has to end
        // with a separator.
        String pictureDirStr = StorageDirs.pictureDir;
        File pictureDir = new File(pictureDirStr);
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }
        File tempFile = new File(pictureDirStr + System.currentTimeMillis() + ".png");
        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        imageUri = FileProvider.getUriForFile(context, "cn.quaderex.feitu.fileprovider", tempFile);
        //跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //设置照片的输出地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The capture result comes back in onActivityResult under 1010.
        startActivityForResult(intent, 1010);
        LogUtils.debug(TAG, "takePicture end");
    }

    /**
     * All four slot views and the submit button share this activity as click listener, and onClick
     * tells them apart by view id.
     */
    private void initView() {
        submitButton = (SubmitProgressButton) findViewById(R.id.next_step);
        submitButton.setOnClickListener(this);
        idCardFrontView = (ImageView) findViewById(R.id.id_card_front);
        idCardFrontView.setOnClickListener(this);
        idCardBackView = (ImageView) findViewById(R.id.id_card_behind);
        idCardBackView.setOnClickListener(this);
        certificateView = (ImageView) findViewById(R.id.id_card_three);
        certificateView.setOnClickListener(this);
        postionTitleView = (ImageView) findViewById(R.id.id_card_four);
        postionTitleView.setOnClickListener(this);
    }

    /**
     * Besides the base handling, this stops the submit spinner and closes any upload dialog, so a
     * failed submit or upload leaves the screen usable.
     */
    @Override
    public void error(String message) {
        super.error(message);
        submitButton.hideProgress();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取到图片地址后交给presenter处理
     *
     * @param url 图片地址
     */
    @Override
    public void onImageUrlLoaded(String url, int type) {
        // Second stage of loading a stored image: the URL resolved from a key is downloaded, and
        // the bytes arrive in showImageBytes with the same type.
        LogUtils.debug(TAG, "getImagePhoto url = " + url + "  type  " + type);
        // Each type 1 to 4 passes the url and type through unchanged. Any other type is
        // ignored.
        if (type == 1) {
            presenter.downloadImage(url, type);
        } else if (type == 2) {
            presenter.downloadImage(url, type);
        } else if (type == 3) {
            presenter.downloadImage(url, type);
        } else if (type == 4) {
            presenter.downloadImage(url, type);
        }
    }

    /**
     * 关闭动画和跳转页面
     */
    @Override
    public void onAuthSubmitted(Boolean success) {
        // The entity now holds the four keys and the avatar key and is passed whole to step three
        // under request code 179; onActivityResult forwards that request's result.
        submitButton.hideProgress();
        LogUtils.debug(TAG, "RealNameThreeActivity RealNameThreeActivity submitAuth");
        LogUtils.debug(TAG, "RealNameTwoActivity realEntity" + realEntity.toString());
        //跳转第三步页面
        Intent chooseIntent = new Intent(this, RealNameThreeActivity.class);
        chooseIntent.putExtra("RealEntity", realEntity);

        startActivityForResult(chooseIntent, 179);
    }

    /**
     * 裁剪图片
     *
     * @param source 资源地址
     */
    private void cropImage(Uri source) {
        // Every crop writes to the same file named cropped in the cache directory, replacing the
        // previous one, and the output is capped at 800 by 600.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        ImageCropper cropper = ImageCropper.of(source, destination);
        cropper.withMaxSize(800, 600);
        cropper.start(this);
    }

    /**
     * 处理裁剪结果并上传图片
     *
     * @param resultCode 结果码
     * @param result     结果
     * @throws FileNotFoundException
     */
    private void handleCropResult(int resultCode, Intent result) throws FileNotFoundException {
        if (resultCode == Activity.RESULT_OK) {
            // The dialog is built once and reused for later uploads.
            if (progressDialog == null) {
                progressDialog = new CleanCacheDialog(this);
            }
            progressDialog.setMessage(R.string.uploading);
            progressDialog.show();
            Uri uri = ImageCropper.getOutput(result);
            // Opening the cropped file may throw FileNotFoundException, which onActivityResult
            // catches.
            InputStream is = getContentResolver().openInputStream(uri);
            Bitmap photo;
            // The stream is closed in finally even if decoding throws, and errors from close are
            // ignored.
            try {
                photo = BitmapFactory.decodeStream(is);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // selectType, set in onClick before the chooser opened, tells the presenter which slot
            // the bitmap belongs to.
            presenter.uploadImage(selectType, photo);
        } else if (resultCode == ImageCropper.RESULT_ERROR) {
            showDialog(ImageCropper.getError(result).getMessage());
        }
    }

    /**
     * 图片上传成功
     *
     * @param key    key
     * @param avatar 上传的图片
     */
    @Override
    public void showNamedImage(String key, Bitmap avatar) {
        // The upload result is filed under the current selectType. For example, selectType 3
        // stores the key in certificateKey and shows the bitmap in certificateView. A success
        // dialog closes itself after 1000 ms.
        LogUtils.debug(TAG, "uploadIdCard " + key + " selectType " + selectType);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        CleanCacheDialog dialog = new CleanCacheDialog(this);
        dialog.setMessage(R.string.upload_success);
        dialog.setIndeterminateDrawable(R.mipmap.icon_clean_success);
        dialog.dismissDelayed(1000L, true);
        if (selectType == 1) {
            frontKey = key;
            idCardFrontView.setImageBitmap(avatar);
        } else if (selectType == 2) {
            backKey = key;
            idCardBackView.setImageBitmap(avatar);
        } else if (selectType == 3) {
            certificateKey = key;
            certificateView.setImageBitmap(avatar);
        } else if (selectType == 4) {
            postionTitleKey = key;
            postionTitleView.setImageBitmap(avatar);
        }
    }


    /**
     * 显示图片
     *
     * @param data Data
     */
    @Override
    public void showImageBytes(byte[] data, int type) {
        // Unlike showNamedImage, this uses the type passed in rather than selectType, because
        // preloaded images can arrive for up to four slots at once.
        if (type == 1) {
            setImageBytes(idCardFrontView, data);
        } else if (type == 2) {
            setImageBytes(idCardBackView, data);
        } else if (type == 3) {
            setImageBytes(certificateView, data);
        } else if (type == 4) {
            setImageBytes(postionTitleView, data);
        }
    }

    /**
     * 设置图片调用线程
     *
     * @param imageView 控件
     * @param data      Data
     */
    private void setImageBytes(final ImageView imageView, final byte[] data) {
        // Decoding and setting the bitmap are posted to the UI thread, so this method may be
        // called from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.debug(TAG, "onPermissionsGranted");
        // takePicture runs regardless of requestCode; CAMERA with code 1000 is the only permission
        // this activity requests.
        takePicture();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.debug(TAG, "onPermissionsDenied");
        PermissionHelper.showDeniedDialog(this, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
