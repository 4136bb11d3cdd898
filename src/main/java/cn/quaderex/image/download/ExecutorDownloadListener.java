/*
 * Adapts a DownloadListener so that each of its three callbacks is posted as a Runnable to the
 * given executor instead of being called on the caller's thread. The arguments are captured as
 * finals and passed unchanged to the wrapped listener, and the executor decides the thread and the
 * timing of delivery.
 */
package cn.quaderex.image.download;

import java.util.concurrent.Executor;

public class ExecutorDownloadListener implements DownloadListener {
    Executor executor;
    DownloadListener listener;

    public ExecutorDownloadListener(Executor executor, DownloadListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final String folderName,final String instanceId,final String uid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(folderName, instanceId, uid);
            }
        });
    }

    @Override
    public void onFailure(final String errCode,final String errMsg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(errCode, errMsg);
            }
        });
    }

    @Override
    public void onData(final byte[] bytes) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onData(bytes);
            }
        });
    }
}
