/*
 * Fetches the first image of each image series, stores it as an uncompressed DICOM file, and
 * announces it on EventBus when its header marks it as a localizer. downloadSeriesImages asks the
 * server for each series' image list. handleImageList reuses a cached file or calls
 * downloadInstance to get a download URL. downloadDicomFile then rewrites that URL, streams the
 * file to a temp name, converts it with DcmNative and renames the result into place. All network
 * steps are asynchronous, and the constructor's series and QR code choose the token for every
 * request.
 */
package cn.quaderex.image.presenter;

import android.text.TextUtils;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.FileUtil;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.dcmlib.DcmNative;
import cn.quaderex.dcmlib.ImageTypeUtils;
import cn.quaderex.dcmlib.bean.ImageInfoBean;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.okhttp.progress.ProgressHttpClient;
import cn.quaderex.util.StorageDirs;
import cn.quaderex.utils.event.LocationImageUpdate;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 下载业务：
 * 1.首先请求dicom文件保存访问路径；
 * 2.解析下载URL并且处理；
 * 3.获取的如果是缩略图，如果没有则下载Dicom文件并做处理
 */
public class DicomDownloadPresenter {

    private static final String TAG = "a";
    /**
     * Supplies the hospital code and study ids sent with every request, and the URL rewrite
     * settings.
     */
    private SeriesEntity series;
    /**
     * May be null. When present, its patient token takes precedence over its share token; with
     * neither, the login token from ApiHelper is used.
     */
    private QrCodeEntity qrCode;

    public DicomDownloadPresenter(SeriesEntity series, QrCodeEntity qrCode) {
        this.series = series;
        this.qrCode = qrCode;
    }

    /**
     * 去除路径末尾的"/"符号
     */
    private String trimTrailingSlash(String path) {
        // Recursion strips every trailing slash, so 'a/b//' becomes 'a/b'. The path must hold at
        // least one character other than a slash.
        String substring = path.substring(path.length() - 1, path.length()); //去除末尾的斜杠
        if (substring.equals("/")) {
            return trimTrailingSlash(path.substring(0, path.length() - 1));
        }
        return path;
    }
    private String trimLeadingSlash(String path) {
        // Strips every leading slash the same way, so '//a/b' becomes 'a/b'.
        String substring = path.substring(0, 1); //去除开始的斜杠
        if (substring.equals("/")) {
            return trimLeadingSlash(path.substring(1, path.length()));
        }
        return path;
    }
    /**
     * 去除路径两边的"/"符号
     */
    private String normalizePath(String path) {
        // Leading slashes go first, so '/files/' becomes 'files'.
        return trimTrailingSlash(trimLeadingSlash(path));
    }

    /**
     * Asks the server for the download address of one image by its uuid and, on a successful
     * reply, passes the address to downloadDicomFile. An unsuccessful or empty reply ends the
     * chain with nothing stored.
     */
    private void downloadInstance(final String dirName, final String imageUuid, final String rawKey, final SeriesEntity series, final SeriesEntity.ImageSeriesBean imagecSeries) {
        String iuri = "instance/" + imageUuid;
        retrofit2.Call<ResponseBody> apiCall = null;
        if (qrCode != null && !TextUtils.isEmpty(qrCode.getPatientToken())) {
            // Token holders use the patient path, so 'instance/x' becomes 'pat/instance/x'. The
            // patient token goes through fetchRawFileWithStm, while a share token uses the same
            // call as the logged-in case.
            String jhm = iuri.replace("instance", "pat/instance");
            apiCall = ApiService.api.fetchRawFileWithStm(jhm, series.getHospitalCode(), "1,2", series.getStudyUuid(), imagecSeries.getSeriesUuid(), rawKey, imagecSeries.getSeriesId(), qrCode.getPatientToken());
        } else if (qrCode != null && !TextUtils.isEmpty(qrCode.getShareToken())) {
            String jhm = iuri.replace("instance", "pat/instance");
            apiCall = ApiService.api.fetchRawFileWithToken(jhm, series.getHospitalCode(), "1,2", series.getStudyUuid(), imagecSeries.getSeriesUuid(), rawKey, imagecSeries.getSeriesId(), qrCode.getShareToken());
        } else {
            apiCall = ApiService.api.fetchRawFileWithToken(iuri, series.getHospitalCode(), "1,2", series.getStudyUuid(), imagecSeries.getSeriesUuid(), rawKey, imagecSeries.getSeriesId(), ApiHelper.getToken());

        }
        apiCall.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                if(ApiHelper.isSuccess(entity)) {
                    DownloadUrlResponse.DownloadUrl urlResponse = GsonHolder.gson.fromJson(entity.getResult(), DownloadUrlResponse.DownloadUrl.class);
                    if (urlResponse != null) {
                        String dicom = urlResponse.getDicom();
                        LogUtils.debug(TAG, "dicomUrl :" + dicom);
                        downloadDicomFile(dirName, dicom, rawKey, series, imagecSeries);
                    }
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
    }


    /**
     * 下载Series 缩略图，并保存为Dicom文件
     */
    public void downloadSeriesImages(){

        // Sends one image-list request per image series, all at once without waiting. Nothing is
        // done for a null or empty list.
        List<SeriesEntity.ImageSeriesBean> imageSeries = series.getImageSeries();
        if (imageSeries != null && imageSeries.size() > 0) {
            for (final SeriesEntity.ImageSeriesBean imagecSeries : series.getImageSeries()) {
                // This series uuid later serves as dirName, so the series' files land in a folder
                // named after it under imageDir.
                final String seriesUuid = imagecSeries.getSeriesUuid();
                String iuri = "series/image/" + seriesUuid;
                final String seriesId = imagecSeries.getSeriesId();
                retrofit2.Call<ResponseBody> apiCall = null;
                if (qrCode != null && !TextUtils.isEmpty(qrCode.getPatientToken())) {
                    // With a token, the path becomes 'pat/image/<uuid>'. The patient-token call
                    // omits the hospital code and study uuid, which the other two calls send.
                    iuri = iuri.replace("series/image", "pat/image");
                    apiCall = ApiService.api.fetchSeriesRaw(iuri, seriesId, qrCode.getPatientToken());
                } else if (qrCode != null && !TextUtils.isEmpty(qrCode.getShareToken())) {
                    iuri = iuri.replace("series/image", "pat/image");
                    apiCall = ApiService.api.fetchFileByUrl(iuri, series.getHospitalCode(), series.getStudyUuid(), seriesId, qrCode.getShareToken());
                } else {
                    apiCall = ApiService.api.fetchFileByUrl(iuri, series.getHospitalCode(), series.getStudyUuid(), seriesId, ApiHelper.getToken());

                }
                apiCall.enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                        List<ImageListResponse.ImageListEntity> imageListEntities = null;
                        if (ApiHelper.isSuccess(entity)) {
                            imageListEntities = GsonUtils.fromJsonToList(entity.getResult(), ImageListResponse.ImageListEntity.class);
                        }
                        // Called even on failure, with a null list, which handleImageList treats
                        // as nothing to do.
                        handleImageList(seriesUuid, imageListEntities, imagecSeries, series);
                        return false;
                    }

                    @Override
                    protected boolean handleMessage(String message) {
                        return false;
                    }
                });
            }
        }
    }


    /**
     *
     * @param dirName 存在的目录
     * @param imageListEntities 图像列表
     * @param imagecSeries 图序列
     * @param series 检查序列
     */
    private void handleImageList(String dirName, List<ImageListResponse.ImageListEntity> imageListEntities, SeriesEntity.ImageSeriesBean imagecSeries, SeriesEntity series) {
        // Returns without work for a missing or empty list or missing series objects. Otherwise
        // only the first image in the list is looked at.
        if(imageListEntities == null||imageListEntities.size()==0||imagecSeries == null||series == null)
            return;

        ImageListResponse.ImageListEntity listEntity = imageListEntities.get(0);
        String rawKey = listEntity.getRawKey();
        // Built as imageDir, the series folder and rawKey.dcm, the same name downloadDicomFile
        // produces, so an existing file is inspected instead of downloaded again.
        String imagePath = StorageDirs.imageDir + dirName + File.separator + rawKey + ".dcm";
        File file = new File(imagePath);
        if (file.exists()) { //如果该文件已下载了，则判断是否为定位相
            DcmNative decoder = new DcmNative();
            if (decoder.openFile(imagePath)) {
                ImageInfoBean imageInfoBean = decoder.loadImageInfo();
                // The decoder is destroyed right after reading the header, and also in the
                // failed-open branch, so each DcmNative made here is destroyed whichever branch
                // runs.
                decoder.destroy();
                boolean sloc = ImageTypeUtils.isLocalizer(imageInfoBean);
                if (sloc) {
                    // Subscribers get the study, series and hospital ids plus rawKey to locate the
                    // localizer file.
                    LocationImageUpdate locationImageUpdate = new LocationImageUpdate(series.getPntStudyUuid(), imagecSeries.getSeriesId(), imagecSeries.getSeriesUuid(), series.getHospitalCode(), series.getStudyUuid());
                    locationImageUpdate.setRawKey(rawKey);
                    org.greenrobot.eventbus.EventBus.getDefault().post(locationImageUpdate);
                }
            } else {
                decoder.destroy();
            }
        } else {//如果文件不存在
            String imageUuid = listEntity.getImageUuid();
            downloadInstance(dirName, imageUuid, rawKey, series, imagecSeries);
        }
    }

    /**
     * @param dirName 创建一个以便于信息命名的文件夹
     * @param dicomUrl Dicom下载地址
     * @param rawKey dicom文件名称
     */
    private void downloadDicomFile(final String dirName, String dicomUrl, final String rawKey, final SeriesEntity seriesEntity, final SeriesEntity.ImageSeriesBean imagecSeries) { //下载dicom文件开始

        String urlReplaceStr = seriesEntity.getUrlReplaceStr();   //下载URL匹配路径
        String downloadDomain = seriesEntity.getDownloadDomain(); //默认下载路径
        String suri;
        // Without both rewrite settings, or when the URL lacks urlReplaceStr,
        // AppConfig.VERSION_URL is prefixed. Otherwise, for example with dicomUrl
        // '/files/a/b.dcm', urlReplaceStr '/files/' and downloadDomain 'dl/', the URL first
        // becomes 'files/a/b.dcm' and the first 'files' is then replaced by 'dl', giving
        // 'dl/a/b.dcm'.
        if (TextUtils.isEmpty(downloadDomain) || TextUtils.isEmpty(urlReplaceStr)) {
            suri = AppConfig.VERSION_URL + dicomUrl;
        } else if (dicomUrl.contains(urlReplaceStr)) {
            // The contains test uses urlReplaceStr with its slashes, but the replacement uses the
            // trimmed forms. replaceFirst reads the trimmed urlReplaceStr as a regular expression
            // and the trimmed domain as a replacement string.
            suri = trimLeadingSlash(dicomUrl).replaceFirst(normalizePath(urlReplaceStr), normalizePath(downloadDomain));
        } else {
            suri = AppConfig.VERSION_URL + dicomUrl; //不包含下载域名也使用默认域名
        }

        final ProgressHttpClient progressHttpClient = new ProgressHttpClient(null);
        // enqueue returns at once, and the callback does the writing and decoding later, off the
        // caller's thread.
        progressHttpClient.newDownloadCall(suri, 0l).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { //下载失败

            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody1 = response.body();
                    String dirPath = StorageDirs.imageDir + dirName;
                    File dirFile = new File(dirPath);
                    if (!dirFile.exists()){
                        dirFile.mkdirs();
                    }
                    // Own temp names: the viewer's downloads of the same image write rawKey.temp
                    // and rawKey.uncompress in this folder at the same time.
                    String tempPath = dirPath + File.separator +rawKey + ".location.temp";
                    String imagePath = dirPath + File.separator + rawKey + ".dcm";
                    File file = new File(imagePath);

                    // OkHttp reports an unknown length as -1, which is not zero, so bodies of
                    // unknown size are still written.
                    if(responseBody1 == null || responseBody1.contentLength() == 0) { response.close(); return; }//如果获取到的数据为null或者数据长度等于0，则返回
                    // Copies the body to the temp file in 2 KB chunks, and try-with-resources
                    // closes both streams. Any read or write error deletes the partial temp file
                    // and ends the download.
                    try (InputStream input = responseBody1.byteStream(); FileOutputStream out = new FileOutputStream(tempPath);) { //下载.temp文件
                        byte[] b = new byte[2 * 1024];
                        int len = 0;
                        while ((len = input.read(b)) != -1) {
                            out.write(b, 0, len);
                        }
                        out.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FileUtil.deleteFile(tempPath);
                        response.close();
                        return;
                    }
                    DcmNative decoder = new DcmNative();
                    // If the temp file does not open, it stays on disk, nothing is announced, and
                    // only the decoder is destroyed below.
                    if (decoder.openFile(tempPath)) { //如果成功的打开文件
                        String targetFilePath = StorageDirs.imageDir + dirName + File.separator + rawKey + ".location.uncompress";
                        // The converted image goes to its own name first, so the .dcm name is
                        // produced only by the rename below.
                        boolean isavelocal = decoder.saveUncompressed(targetFilePath);
                        LogUtils.debug(TAG, "uncompress:"+isavelocal);
                        if (!isavelocal) { //如果保存失败
                            FileUtil.deleteFile(targetFilePath);
                            FileUtil.deleteFile(tempPath); //删除图片
                        } else { //如果保存成功
                            File targetFile = new File(targetFilePath); //使用保存图片路径和名称
                            boolean success = targetFile.renameTo(file); //修改文件名称
                            FileUtil.deleteFile(tempPath); //删除图片
                            if(!success){ //如果重命名失败
                                FileUtil.deleteFile(file);//删除文件
                            }
                            // Opens the file now at its final name to read the header that decides
                            // whether a localizer event is posted.
                            boolean localstate = decoder.openFile(imagePath);//再次打开文件 加载图片信息
                            LogUtils.debug(TAG, "readFile:"+localstate);
                            if(localstate){
                                ImageInfoBean imageInfoBean = decoder.loadImageInfo();
                                boolean sloc = ImageTypeUtils.isLocalizer(imageInfoBean);
                                if (sloc) {
                                    LocationImageUpdate locationImageUpdate = new LocationImageUpdate(seriesEntity.getPntStudyUuid(), imagecSeries.getSeriesId(), imagecSeries.getSeriesUuid(), seriesEntity.getHospitalCode(), seriesEntity.getStudyUuid());
                                    locationImageUpdate.setRawKey(rawKey);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(locationImageUpdate);
                                }
                            }
                        }
                    }
                    // The decoder is destroyed once, after whichever path the open and convert
                    // steps took.
                    decoder.destroy();
                }
                // Reached on every path except the early returns above, which close the response
                // themselves.
                response.close();
            }
        });
    }
}
