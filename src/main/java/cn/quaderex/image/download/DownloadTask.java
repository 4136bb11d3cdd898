/*
 * Downloads one DICOM instance into a per-folder image cache and reports the outcome through a
 * DownloadListener. run first treats an existing <uid>.dcm as done. Otherwise downloadDicom
 * resolves the URL and streams it to <uid>.temp, and uncompress converts that through DcmNative
 * into <uid>.uncompress before renaming it to <uid>.dcm. If that attempt fails and the task is not
 * cancelled, requestDownloadUrl asks the API for fresh URLs, overwrites dicomUrl and jpegUrl, and
 * tries downloadDicom once more. Outcomes go both to the TaskResult from getResult and to the
 * listener, and failure callbacks are suppressed once the task is cancelled.
 */
package cn.quaderex.image.download;

import android.text.TextUtils;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.util.FileUtil;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.dcmlib.DcmNative;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.okhttp.ErrorMessages;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.error.ApiErrors;
import cn.quaderex.util.StorageDirs;
import cn.quaderex.util.StringUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask extends DownloadManager.Task {

    private static final String TAG = DownloadTask.class.getSimpleName();

    /**
     * Server path of the DICOM file; requestDownloadUrl replaces it with a fresh one before the
     * retry.
     */
    private String dicomUrl;
    private String jpegUrl;
    private String uid;
    private String grpcAddress;
    private String pathPrefix;
    private String studyUid;
    private String instanceId;
    private String folderName;
    private String token;
    /**
     * When both prefixes are set, a dicomUrl containing sourcePrefix has that prefix swapped for
     * targetPrefix instead of being prefixed with AppConfig.VERSION_URL.
     */
    private String targetPrefix;
    private String sourcePrefix;

    private DownloadListener listener;

    /**
     * Non-null switches the downloads and the URL refresh to the pat/ endpoints, with the share id
     * or access token as the credential.
     */
    private QrCodeEntity qrCode;

    /**
     * False unless setPrefetch is called before run; when true, the JPEG is fetched and passed to
     * onData ahead of the DICOM.
     */
    private boolean prefetch;

    public DownloadTask(String dicomUrl, String jpegUrl, String targetPrefix, String sourcePrefix, QrCodeEntity qrCode, String uid, String pathPrefix,
                         String studyUid, String instanceId, String folderName, String token, String grpcAddress, DownloadListener listener, boolean lenientListener) {
        this.qrCode = qrCode;
        this.dicomUrl = dicomUrl;
        this.jpegUrl = jpegUrl;
        this.uid = uid;
        this.pathPrefix = pathPrefix;
        this.studyUid = studyUid;
        this.instanceId = instanceId;
        this.folderName = folderName;
        this.token = token;
        this.targetPrefix = targetPrefix;
        this.sourcePrefix = sourcePrefix;
        this.grpcAddress = grpcAddress;
        // 回调经所选的 Executor 分发
        Executor executor = lenientListener ? ExecutorProvider.getMainExecutor() : ExecutorProvider.getDirectExecutor();
        // Because the wrapper is always created, listener is non-null from here on, and each
        // callback reaches the caller's listener through the executor.
        this.listener = new ExecutorDownloadListener(executor, listener);
    }

    /**
     * Single indirection over downloadFile; both the direct and the gRPC-labelled branches go
     * through it.
     */
    private boolean download(String sourceUrl, String savePath) throws IOException {
        return downloadFile(sourceUrl, savePath);
    }

    /**
     * Synchronously GETs sourceUrl with the shared DownloadManager client and streams the body to
     * savePath in 2048-byte chunks. It returns true once the loop exits, including when
     * cancellation stops it early; uncompress then sees the cancel and deletes the partial file. A
     * non-2xx status, a null body or a stream error logs the status code, closes the response and
     * returns false, while an IOException from execute propagates.
     */
    private boolean downloadFile(String sourceUrl, String savePath) throws IOException {
        LogUtils.debug(TAG, "download File Url: " + sourceUrl);
        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(sourceUrl);
        Request request = requestBuilder.build();
        Response response = DownloadManager.getInstance().getClient().newCall(request).execute();
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                try (InputStream inputStream = body.byteStream();
                     FileOutputStream fos = new FileOutputStream(savePath)) {
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        // Checked once per chunk, so a cancel stops network reads within 2 KB.
                        if (isCancelled()) {
                            break;
                        }
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug(TAG, "download file Exception error: " + e.toString());
                }
            }
        }
        LogUtils.debug(TAG, "download file error code: " + response.code());
        response.close();
        return false;
    }

    /**
     * 下载dicom文件
     */
    private boolean downloadDicom() {
        // Returns true only when <uid>.dcm exists afterwards, either already cached or freshly
        // downloaded and uncompressed; a network IOException is logged and gives false.
        String url2 = dicomUrl;
        // Keeps everything before the first ".dcm" match; split takes a regex, so the dot there
        // matches any character.
        String urlPath = dicomUrl.split(".dcm")[0];
        String[] parametersOfPath = urlPath.split(pathPrefix);
        String fileId = parametersOfPath[parametersOfPath.length - 1];
        String savePath = pathPrefix + fileId + ".dcm";
        String[] grpcAddrStrings;
        String grpcHost = "";

        // grpcAddress is expected as host:port, and only a two-part value sets grpcHost. A
        // non-numeric port makes Integer.valueOf throw NumberFormatException, which is outside the
        // IOException catch below.
        if (!StringUtils.isEmpty(grpcAddress)) {
            grpcAddrStrings = grpcAddress.split(":");
            if (grpcAddrStrings.length == 2) {
                grpcHost = grpcAddrStrings[0];
                int grpcPort = Integer.valueOf(grpcAddrStrings[1]);
            }
        }


        // Example: dicomUrl "/old/s/1.dcm", sourcePrefix "/old/" and targetPrefix "new/" give
        // "old/s/1.dcm", then "new/s/1.dcm", used without VERSION_URL. Every other case, including
        // either prefix being empty, prepends AppConfig.VERSION_URL.
        if (!TextUtils.isEmpty(targetPrefix) && !TextUtils.isEmpty(sourcePrefix)) {
            if (dicomUrl.contains(sourcePrefix)){
                url2 = trimLeadingSlash(dicomUrl);
                url2 = url2.replaceFirst(normalizePath(sourcePrefix), normalizePath(this.targetPrefix));
            } else {
                url2 = AppConfig.VERSION_URL + dicomUrl;
            }
        } else {
            url2 = AppConfig.VERSION_URL + dicomUrl;
        }

        String jpegUrl2 = AppConfig.VERSION_URL + jpegUrl;

        // The final .dcm only appears after a successful uncompress and rename, so its presence
        // means an earlier download completed.
        String fullPath = StorageDirs.imageDir + folderName + File.separator + uid + ".dcm";
        File file = new File(fullPath);
        if (file.exists()) {
            return true;
        }

        try {
            boolean result = false;
            // QR-code access uses the patient-scoped image path in both URLs.
            if (qrCode != null) {
                url2 = url2.replace("series/image", "pat/image");
                jpegUrl2 = jpegUrl2.replace("series/image", "pat/image");
            }

            // The JPEG is fetched in full before the DICOM and handed to onData; it is null if
            // that request did not succeed.
            if (prefetch) {
                byte[] b = fetchBytes(jpegUrl2);
                notifyData(b);
            }

            if (isCancelled()) {
                return false;
            }

            String currentFolderName = StorageDirs.imageDir + folderName;
            File folder = new File(currentFolderName);
            // mkdir creates only the last level; if imageDir is missing, opening the temp file
            // fails and the download returns false.
            if (!folder.exists()) {
                folder.mkdir();
            }

            // Downloading into .temp keeps a partial file from ever carrying the .dcm name checked
            // above.
            String savePath2 = currentFolderName + File.separator + uid + ".temp";
            // Both branches download url2 the same way; grpcHost only chooses the log tag.
            if (StringUtils.isEmpty(grpcHost)) {
                LogUtils.debug("---Origin----", "---------" + url2 + "-------" + savePath2);
                result = download(url2, savePath2);
            } else {
                LogUtils.debug("---GRPC----", "---------" + url2 + "------" + savePath2);
                result = download(url2, savePath2);
            }

            LogUtils.debug(TAG, "downloadDcm:" + result);
            if (result) {
                //文件下载成功之后，对文件进行解压
                return uncompress(this.uid);
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "download eror :" + e.toString() + uid);
        }
        return false;
    }

    //单个文件下载失败后，重新取一次新的下载链接，再下载
    private void requestDownloadUrl() {

        // Runs synchronously on the task's thread. The request path starts as
        // instance/<instanceId>. With a QR code holding a share id (checked first) or an access
        // token, it becomes pat/instance/<instanceId> and that value is sent as the credential;
        // otherwise the user's access token from ApiHelper is sent.
        Call<ResponseBody> requestGetDownloadUrl;
        String rPath;
        rPath = "instance/" + instanceId;

        if (qrCode != null && !TextUtils.isEmpty(qrCode.getShareId())) {
            rPath = rPath.replace("instance", "pat/instance");
            requestGetDownloadUrl = ApiService.ApiService.fetchRawFileWithStm(rPath, pathPrefix, "1,2", studyUid, folderName, uid,
                    token, qrCode.getShareId());
        } else if (qrCode != null && !TextUtils.isEmpty(qrCode.getAccessToken())) {
            rPath = rPath.replace("instance", "pat/instance");
            requestGetDownloadUrl = ApiService.ApiService.fetchRawFileWithStm(rPath, pathPrefix, "1,2", studyUid, folderName, uid,
                    token, qrCode.getAccessToken());
        } else {
            requestGetDownloadUrl = ApiService.ApiService.fetchRawFileWithToken(rPath, pathPrefix, "1,2", studyUid, folderName, uid,
                    token, ApiHelper.getAccessToken());
        }
        try {
            // Every transport-level failure here (non-2xx, missing body, unparsable JSON or
            // IOException) is reported with an empty code and the reload-timeout message.
            retrofit2.Response<ResponseBody> instanceResponse = requestGetDownloadUrl.execute();
            if (instanceResponse.isSuccessful()) {
                ResponseBody responseBody = instanceResponse.body();
                if (responseBody != null) {
                    ResponseEntity responseEntity = parseResponse(responseBody);
                    if (responseEntity == null) {
                        LogUtils.debug(TAG, "failed : timeoutRetry responseEntity == null ");
                        notifyFailure("", "连接服务器超时，请重新加载");
                        return;
                    }
                    String code = responseEntity.getCode();
                    String result = responseEntity.getResult();
                    int errCode = ApiErrors.parseErrorCode(code);
                    // Codes 0 and 1 both count as success, and result holds the JSON of the new
                    // dicom and jpeg URLs.
                    if (errCode == 1 || errCode == 0) {
                        DownloadUrlResponse.DownloadUrl donwloadObj = GsonHolder.gson.fromJson(result, DownloadUrlResponse.DownloadUrl.class);
                        if (donwloadObj != null) {
                            // Overwriting the fields makes downloadDicom use the fresh URLs; this
                            // retry is not repeated if it fails.
                            dicomUrl = donwloadObj.getDicom();
                            jpegUrl = donwloadObj.getJpeg();
                            boolean result1 = downloadDicom();
                            // A cancelled retry reports nothing, and run then marks the TaskResult
                            // cancelled.
                            if (!result1 && !isCancelled()) {
                                LogUtils.debug(TAG, "failed : timeoutRetry download failed ");
                                notifyFailure("", "连接服务器超时，请重新加载");
                            } else if (result1) {
                                if (listener != null) {
                                    LogUtils.debug(TAG, "downloadSuccess " + uid);
                                    listener.onSuccess(folderName, instanceId, uid);
                                    TaskResult taskResult = getResult();
                                    if (taskResult != null) {
                                        LogUtils.debug(TAG, "taskResult.setSuccess(true);");
                                        taskResult.setSuccess(true);
                                    }
                                }
                            }
                        } else {
                            // Gson yields null for a null or empty result string, which lands
                            // here. The raw message is shown only when it is E2000; otherwise a
                            // text is looked up for the code.
                            String message2 = "";
                            String errorMessage = responseEntity.getMessage();
                            if ("E2000".equals(errorMessage)) {
                                message2 = errorMessage;
                            } else {
                                message2 = ErrorMessages.getErrorMessage(code);
                            }
                            notifyFailure(code, message2);
                        }
                    } else {
                        // Code -1 is also passed to ApiErrors.handleErrorCode before the failure
                        // callback.
                        if (errCode == -1) {
                            ApiErrors.handleErrorCode(errCode);
                        }
                        String message = responseEntity.getMessage();
                        notifyFailure(code, !"E2000".equals(message) ? ErrorMessages.getErrorMessage(code) : message);
                    }
                } else {
                    LogUtils.debug(TAG, "failed : timeoutRetry body  null  ");
                    notifyFailure("", "连接服务器超时，请重新加载");
                }
            } else {
                LogUtils.debug(TAG, "failed : timeoutRetry execute  failed  ");
                notifyFailure("", "连接服务器超时，请重新加载");
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "failed : timeoutRetry execute  exception  ");
            notifyFailure("", "连接服务器超时，请重新加载");
        }
    }

    public void setPrefetch(boolean prefetch) {
        // Has effect only if called before run reaches downloadDicom.
        this.prefetch = prefetch;
    }

    @Override
    public String getKey() {
        // The uid also names the cached file, so tasks for the same instance share a key.
        return uid;
    }

    @Override
    public void run() {
        // A cache hit and a fresh download both set success on the TaskResult before calling
        // onSuccess, while the refresh path in requestDownloadUrl calls onSuccess first.
        boolean result;

        //判断本地文件是否存在
        String fullPath = StorageDirs.imageDir + folderName + File.separator + uid + ".dcm";
        File file = new File(fullPath);
        // A cache hit skips the network entirely, including the JPEG prefetch.
        if (file.exists()) {
            LogUtils.debug(TAG, " already downloaded " + getKey());
            if (listener != null) {
                TaskResult taskResult = getResult();
                if (taskResult != null) {
                    taskResult.setSuccess(true);
                }
                listener.onSuccess(folderName, instanceId, uid);
            }
            return;
        }

        result = downloadDicom();

        if (result) {
            //下载成功
            LogUtils.debug(TAG, "download success " + uid);
            TaskResult taskResult = getResult();
            if (taskResult != null) {
                LogUtils.debug(TAG, "taskResult.setSuccess(true);");
                taskResult.setSuccess(true);
                if (listener != null) {
                    listener.onSuccess(folderName, instanceId, uid);
                }
            } else {
                LogUtils.debug(TAG, "taskResult null " + uid);
                if (listener != null) {
                    listener.onSuccess(folderName, instanceId, uid);
                }
            }

        } else {
            //下载失败
            if (!isCancelled()) {
                // Only an uncancelled failure gets the URL refresh and one retry; a cancelled
                // failure produces no listener callback at all.
                LogUtils.debug(TAG, "timeoutRetry " + uid);
                requestDownloadUrl();
            }
        }

        // Checked after either branch, so a cancel that arrived during the download is recorded on
        // the TaskResult.
        if (isCancelled()) {
            //取消任务
            TaskResult taskResult = getResult();
            if (taskResult != null) {
                LogUtils.debug(TAG, "taskResult.setCancel(true);");
                taskResult.setCancel(true);
            }
        }
    }

    /**
     * Reads the whole body into memory. Returns null for a non-2xx status or a missing body, after
     * closing the response.
     */
    private byte[] fetchBytes(String src) throws IOException {
        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(src);
        Request request = requestBuilder.build();
        Response response = DownloadManager.getInstance().getClient().newCall(request).execute();
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                return body.bytes();
            }
        }
        response.close();
        return null;
    }

    /**
     * Example: "//a/b/" becomes "a/b".
     */
    private String normalizePath(String path) {
        return trimTrailingSlash(trimLeadingSlash(path));
    }

    /**
     * Recursively drops trailing slashes. It needs a non-empty string, since substring(-1, 0) on
     * "" throws, as happens once a path made only of slashes has been stripped.
     */
    private String trimTrailingSlash(String pathString) {
        if (pathString.substring(pathString.length() - 1, pathString.length()).equals("/")) {
            return trimTrailingSlash(pathString.substring(0, pathString.length() - 1));
        } else {
            return pathString;
        }
    }

    /**
     * Recursively drops leading slashes; an empty string makes substring(0, 1) throw.
     */
    private String trimLeadingSlash(String pathString) {
        if (pathString.substring(0, 1).equals("/")) {
            return trimLeadingSlash(pathString.substring(1, pathString.length()));
        } else {
            return pathString;
        }
    }

    /**
     * Marks the TaskResult unsuccessful even when cancelled, but calls onFailure only for an
     * uncancelled task.
     */
    public void notifyFailure(String errCode, String errMsg) {
        LogUtils.debug(TAG, "failed  " + dicomUrl);
        LogUtils.debug(TAG, "failed  " + errMsg);

        TaskResult taskResult = getResult();
        if (taskResult != null) {
            LogUtils.debug(TAG, "taskResult.setSuccess(false);");
            taskResult.setSuccess(false);
        }

        if (listener != null && !isCancelled()) {
            listener.onFailure(errCode, errMsg);
        }
    }

    /**
     * Forwards whatever fetchBytes returned, null included.
     */
    public void notifyData(byte[] data) {
        if (listener != null) {
            listener.onData(data);
        }
    }

    /**
     * Takes the downloaded <filename>.temp through DcmNative.saveUncompressedFromFile into
     * <filename>.uncompress, then renames that to <filename>.dcm. Example: folder S1 and uid 1.2
     * use imageDir+S1/1.2.temp, then S1/1.2.uncompress, then S1/1.2.dcm. The temp file is deleted
     * on every path except a missing DcmNative, and a failed rename also deletes the .dcm.
     */
    public boolean uncompress(String filename) {

        String uncompressDirPah = StorageDirs.imageDir + folderName + File.separator + filename + ".uncompress";
        String dcmSavePath = StorageDirs.imageDir + folderName + File.separator + filename + ".temp";

        File dcmFile = new File(StorageDirs.imageDir + folderName + File.separator + filename + ".dcm");
        LogUtils.debug(TAG, "unCompress : thread name " + Thread.currentThread().getName() + " unCompress to file name : " + uncompressDirPah);
        // A cancel during streaming still reaches here with a true download result, so the partial
        // file is removed and false is returned.
        if (isCancelled()) {
            //如果取消了下载，就要删除本地文件
            File file = new File(dcmSavePath);
            boolean deleteSuccess = file.delete();
            return false;
        }
        boolean result = false;
        DcmNative dcmNative = DownloadManager.getInstance().getDcmNative();
        if (dcmNative == null) {
            LogUtils.debug(TAG, "dcmNative ==null");
            return false;
        }

        LogUtils.debug(TAG, "dcmSavePath :" + dcmSavePath);
        LogUtils.debug(TAG, "dcmUncompressPath:" + uncompressDirPah);
        result = dcmNative.saveUncompressedFromFile(dcmSavePath, uncompressDirPah);
        LogUtils.debug(TAG, "uncompress:" + result);

        if (result) {
            // 解压后的文件重命名
            File newFile = new File(uncompressDirPah);
            // renameTo reports failure by returning false rather than throwing.
            result = newFile.renameTo(dcmFile);
        } else {
            FileUtil.deleteByPath(uncompressDirPah);
            FileUtil.deleteByPath(dcmSavePath);
            return false;
        }

        FileUtil.deleteByPath(dcmSavePath);

        if (!result) {
            FileUtil.deleteFile(dcmFile);
        }
        return result;
    }

    /**
     * Consumes the body as a string. The keys code, result, message and messageTxt are mandatory,
     * since getString throws on a missing key, while noticeContent is optional. Any read or JSON
     * error returns null, which the caller reports as a timeout.
     */
    private ResponseEntity parseResponse(ResponseBody responseBody) {
        ResponseEntity responseEntity = null;

        try {
            String json = responseBody.string();
            LogUtils.debug(TAG, "body" + json);
            JSONObject jsonObject = new JSONObject(json);

            String code = jsonObject.getString("code");
            String result = jsonObject.getString("result");
            String message = jsonObject.getString("message");
            String messageTxt = jsonObject.getString("messageTxt");
            String noticeContent = null;
            if (jsonObject.has("noticeContent")) {
                noticeContent = jsonObject.getString("noticeContent");
            }
            responseEntity = new ResponseEntity(code, message, result, messageTxt, noticeContent);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return responseEntity;
    }
}
