/*
 * Mutable completion flag for a download; DownloadTask writes success through setSuccess, which
 * logs each write with this instance's identity.
 */
package cn.quaderex.image.download;

import cn.quaderex.common2.util.LogUtils;

public class TaskResult {

    private static final String TAG = "h";
    
    private boolean success;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        LogUtils.debug(TAG, "TaskResult "+this+" setSuccess "+success);
        this.success = success;
    }

    public void setCancel(boolean cancel) {
    }
}
