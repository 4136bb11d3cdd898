package cn.quaderex.feitu.presenter.contract;

import android.graphics.Bitmap;

/**
 * Loads the details of the chosen department, and uploads the avatar into the user's profile.
 */
public interface PhotoView2 {
    void uploadAvatar(Bitmap avatar);

    void loadApartmentDetail(String hospitalCode, String sectionId);
}
