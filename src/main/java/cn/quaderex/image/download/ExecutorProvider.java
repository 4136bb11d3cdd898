/*
 * Hands out two lazily created, shared Executors: one runs each command immediately on the calling
 * thread, the other posts it to a Handler on the Android main looper.
 */
package cn.quaderex.image.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * java.util.concurrent.Executor 的提供类
 */
public class ExecutorProvider {
    private static Executor directExecutor;//在调用线程中直接执行
    private static Executor mainExecutor;//在主线程中执行

    public static Executor getDirectExecutor() {
        if (directExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (directExecutor == null) {
                    // execute returns only after the command has finished, on the same thread.
                    directExecutor = new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            command.run();
                        }
                    };
                }
            }
        }
        return directExecutor;
    }

    public static Executor getMainExecutor() {
        if (mainExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (mainExecutor == null) {
                    mainExecutor = new Executor() {
                        // Bound to the main looper, so commands run on the main thread whichever
                        // thread calls execute; posting is asynchronous, so execute returns before
                        // the command runs.
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    };
                }
            }
        }
        return mainExecutor;
    }
}
