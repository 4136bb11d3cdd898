/*
 * A foreground task for one image: if an idle download with the same key is already submitted, it
 * waits for that result and reports it. Otherwise it builds and runs its own DownloadTask. Every
 * callback goes through a listener wrapped with the main executor.
 */
package cn.quaderex.image.download;

import android.text.TextUtils;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.util.LogUtils;

import java.util.concurrent.Future;

public class QrCodeDownloadTask extends DownloadManager.Task {
	private static final String TAG = QrCodeDownloadTask.class.getSimpleName();
	private String requestUrl;
	private String key;
	private String savePath;
	private String instanceUid;
	private String studyUid;
	private String bindKey;
	private String filePath;
	private String authToken;
	private String userId;
	private String seriesUid;
	private volatile DownloadTask downloadTask = null;
	private QrCodeEntity qrCode;

	private String patientId;
	DownloadListener callback;


	public QrCodeDownloadTask(String requestUrl, String authToken, String studyInstanceUid,
							  String seriesUid, QrCodeEntity qrCode,
							  String key, String filePath, String bindKey, String saveName, String instanceUid,
							  String patientId, String userId, DownloadListener callback) {

		this.qrCode = qrCode;
		this.requestUrl = requestUrl;
		this.authToken = authToken;
		this.key = key;
		this.filePath = filePath;
		this.bindKey = bindKey;
		this.savePath = saveName;
		this.instanceUid = instanceUid;
		this.patientId = patientId;
		this.studyUid = studyInstanceUid;
		this.seriesUid = seriesUid;
		this.userId = userId;
		// The caller's listener is wrapped with the main executor, and this wrapper is what both
		// this class and the inner DownloadTask call.
		this.callback = new ExecutorDownloadListener(ExecutorProvider.getMainExecutor(),callback);
	}

	@Override
	public void cancel() {
		super.cancel();
		// downloadTask is volatile, so a cancel from another thread sees one created on the worker
		// thread.
		if (null != downloadTask) {
			downloadTask.cancel();
		}
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void run() {
		String rawKey = getKey();
		if (TextUtils.isEmpty(rawKey)) {
			LogUtils.debug(TAG, "failed : raw key null ");
			reportError("", "\u8fde\u63a5\u670d\u52a1\u5668\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u52a0\u8f7d");
			return;
		}

		// Found only while a same-key idle task is submitted and not yet finished. get blocks
		// until it ends and returns the TaskResult given to submit, so the image is not downloaded
		// twice.
		Future<?> future = getFuture();
		if (future != null) {
			try {
				TaskResult result = (TaskResult) future.get();
				LogUtils.debug(TAG, "future.get() :" + result);
				if (result.getSuccess()) {
					callback.onSuccess(instanceUid, savePath, key);
				} else {
					LogUtils.debug(TAG, "failed : future failed  " + rawKey);
					callback.onFailure("", "\u8fde\u63a5\u670d\u52a1\u5668\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u52a0\u8f7d");
				}
			} catch (Exception e) {
				LogUtils.debug(TAG, "failed : future failed  " + e.toString());
				reportError("", "\u8fde\u63a5\u670d\u52a1\u5668\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u52a0\u8f7d");
				e.printStackTrace();
			}
		} else {
			downloadTask = new DownloadTask(requestUrl, authToken, studyUid,
					seriesUid, qrCode, key, filePath, bindKey,
					savePath, instanceUid, patientId, userId,  callback,false);
			downloadTask.setPrefetch(authToken == null ? false : true);
			// Checked after downloadTask is assigned: a cancel arriving earlier is caught by this
			// flag, and one arriving later reaches downloadTask through cancel().
			if (isCancelled()) {
				return;
			}
			downloadTask.run();
		}

	}



	/**
	 * Reports nothing once the task is cancelled or has no callback.
	 */
	public void reportError(String errCode, String errMsg) {
		if (callback != null && !isCancelled()) {
			callback.onFailure(errCode, errMsg);
		} 
	}


}
