/*
 * Shows the user's current avatar and lets the user replace it with a gallery image or a camera
 * photo. Either source goes through a square crop, then the cropped file is decoded to a Bitmap
 * and given to the presenter to upload. The presenter reports back through showApartmentImage,
 * which stores the returned photo key in the saved user info, shows the new image and closes the
 * loading dialog. Gallery and crop results use ImageCropper's request codes and the camera uses
 * 101; photoUri carries the camera output location from openCamera to onActivityResult.
 */
package cn.quaderex.feitu.activity.real;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.presenter.impl.UserEditPresenter2;
import cn.quaderex.feitu.callback.ApartmentDetailView;
import cn.quaderex.feitu.presenter.contract.PhotoView2;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.image.ImageLoader;
import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.qrcode.util.PermissionHelper;
import cn.quaderex.util.EventPoster;
import cn.quaderex.util.StorageDirs;
import cn.quaderex.utils.crop.ImageCropper;

import com.example.administrator.feituapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PersonPhotoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, ApartmentDetailView {
    private static final String TAG = PersonPhotoActivity.class.getSimpleName();
    private PhotoView2 presenter;
    private ImageView avatarView;
    private UserInfoBean userInfo;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_photo);
        initTitle();
        initStatusBar();
        initBackBtn();
        initRightButton();
        presenter = new UserEditPresenter2(this, this);
        avatarView = (ImageView) findViewById(R.id.person_photo);
        // The URL of the current avatar is passed in by the caller. It is loaded once through
        // ImageLoader and again through a Glide request with its own placeholder and error images,
        // both into the same view.
        String imageUrl = getIntent().getStringExtra("imageUrl");
        LogUtils.debug(TAG, "imageUrl" + imageUrl);

        ImageLoader.loadImage(this, imageUrl, R.mipmap.user_defult_logo, avatarView);
        com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(this).load(imageUrl);
        requestBuilder.error(R.mipmap.user_portrait_defult);
        requestBuilder.placeholder(R.mipmap.user_portrait_defult);
        requestBuilder.into(avatarView);
        // Read once here and updated later in showApartmentImage when an upload returns a photo
        // key.
        userInfo = UserShared.getUserInfo(this);

    }

    private void initRightButton() {
        TextView rightBtn = (TextView) this.findViewById(R.id.right_btn);
        rightBtn.setText(R.string.edit_avatar);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumDialog();
            }
        });
    }

    private void showAlbumDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.select_album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.debug(TAG, "which=" + which);
                // The index picks the source: 0 opens the cropper's image picker, 1 the camera
                // (after a permission check) and 2 only closes the dialog.
                if (which == 0) {
                    ImageCropper.pickImage(PersonPhotoActivity.this);
                } else if (which == 1) {
                    if (PermissionHelper.hasPermission(PersonPhotoActivity.this, Manifest.permission.CAMERA)) {
                        openCamera();
                    } else {
                        PermissionHelper.requestPermission(PersonPhotoActivity.this, "拍照需要开启相机权限", 1000,
                                new String[]{Manifest.permission.CAMERA});
                    }
                } else if (which == 2) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void openCamera() {
        String pictureDir = StorageDirs.pictureDir;
        File photoDir = new File(pictureDir);
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        // The name is plain string concatenation, so pictureDir must end with a path separator for
        // the file to land inside it.
        File cameraFile = new File(pictureDir + System.currentTimeMillis() + ".png");
        // The authority must match a FileProvider declared by the app. The write grant lets the
        // camera app store the photo behind this content URI.
        photoUri = FileProvider.getUriForFile(this, "cn.quaderex.feitu.fileprovider", cameraFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The camera returns no image data, so onActivityResult crops from the saved photoUri.
        startActivityForResult(cameraIntent, 101);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9162：相册选图，6709：裁剪，101：拍照
        if (requestCode == ImageCropper.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // The crop result is handled for any result code, because handleCropResult tells
            // success, error and cancellation apart itself.
            cropImage(data.getData());
        } else if (requestCode == ImageCropper.REQUEST_CROP) {
            try {
                handleCropResult(resultCode, data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The loading dialog was shown before the stream was opened, so it is closed here
                // when the cropped file cannot be read.
                dismissLoadingDialog();
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            cropImage(photoUri);
        }
    }

    private void cropImage(Uri uri) {
        // The output always goes to the same "cropped" file in the cache directory, so each crop
        // overwrites the last one.
        ImageCropper cropper = ImageCropper.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped")));
        cropper.asSquare();
        cropper.start(this);
    }

    private void handleCropResult(int resultCode, Intent data) throws FileNotFoundException {
        if (resultCode == Activity.RESULT_OK) {
            // The dialog stays open through the upload and is dismissed in showApartmentImage once
            // the presenter reports back.
            showLoadingDialog();
            final Uri resultUri = ImageCropper.getOutput(data);
            InputStream inputStream = getContentResolver().openInputStream(resultUri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                try {
                    // The stream is closed in the finally block, even when decoding throws, before
                    // the bitmap is handed on.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            presenter.uploadAvatar(bitmap);
        } else if (resultCode == ImageCropper.RESULT_ERROR) {
            Throwable error = ImageCropper.getError(data);
            showDialog(error.getMessage());
        }
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // The request code is not checked, so any granted request on this screen opens the camera.
        openCamera();
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        PermissionHelper.handleDenied(this, list);
    }

    @Override
    public void showApartmentDetail(ApartmentResponse.ResultBean resultBean) {

    }

    @Override
    public void showApartmentImage(String photoKey, Bitmap avatar) {
        LogUtils.debug(TAG, " avatar path :" + photoKey);
        // An empty key leaves the stored user info unchanged, but the returned bitmap is still
        // shown.
        if (!TextUtils.isEmpty(photoKey)) {
            userInfo.setPhotoKey(photoKey);
            UserShared.saveUserInfo(this, userInfo);
        }
        avatarView.setImageBitmap(avatar);
        dismissLoadingDialog();
        EventPoster.postFlag(true);
    }
}
