/*
 * Builds multipart form parts for image uploads and hands them to ApiService.api. Each method
 * returns the Retrofit Call unsent, so the caller decides whether to execute or enqueue it.
 */
package cn.quaderex.api;

import cn.quaderex.helper.ApiHelper;
import cn.quaderex.network.api.ApiService;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 图片上传：把图片数据包装成表单文件后交给 CloudApi
 */
public class AvatarApi {

    /**
     * 上传实名认证图片
     *
     * @param type 图片种类（1 身份证正面，2 身份证反面，3 执业证书，4 职称证书）
     * @param data JPEG 数据
     */
    public static Call<ResponseBody> uploadAvatar(int type, byte[] data) {
        // Token, type and file travel as three form parts; the file name embeds the type, so type
        // 2 is sent as image2.jpg with MIME type image/jpeg.
        return ApiService.api.uploadFiles(
                MultipartBody.Part.createFormData("token", ApiHelper.getToken()),
                MultipartBody.Part.createFormData("type", String.valueOf(type)),
                MultipartBody.Part.createFormData("file", "image" + type + ".jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), data)));
    }

    /**
     * 上传检查的附件图片，回复的 result 为附件 id
     */
    public static Call<ResponseBody> uploadAddition(byte[] data, String imageName, String hospitalCode, String studyUuid) {
        MultipartBody.Part imageFile = MultipartBody.Part.createFormData("imageFile", imageName,
                RequestBody.create(MediaType.parse("image/*"), data));
        return ApiService.api.uploadAdditionImage(ApiHelper.getToken(), hospitalCode, studyUuid, "V3.0", imageFile);
    }
}
