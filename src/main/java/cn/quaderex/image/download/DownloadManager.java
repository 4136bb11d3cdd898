/*
 * Runs image downloads in two lanes: foreground tasks, where each new one replaces the last, on a
 * single worker thread, and background "idle" tasks on a fixed pool. Callers get the singleton,
 * call start() to launch the dispatch thread, then add tasks; every add unparks that thread, which
 * moves foreground tasks to taskExecutor and feeds idle tasks to idleExecutor, recording each idle
 * task's Future under its key in pendingFutures. Worker threads get a per-thread DcmNative from
 * getDcmNative, which is destroyed when the thread exits. destroy() stops dispatch, empties every
 * queue, shuts both pools, cancels recorded futures and drops the singleton.
 */
package cn.quaderex.image.download;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.dcmlib.DcmNative;
import cn.quaderex.util.StorageDirs;

import okhttp3.OkHttpClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

public class DownloadManager {
    /**
     * Foreground tasks waiting for the dispatch thread; addTask clears it before adding, so it
     * normally holds just the newest task.
     */
    private final Queue<Task> taskQueue;
    /**
     * Idle tasks not yet handed to the pool; addFirstIdleTask inserts at its head, and the
     * dispatch loop polls from it.
     */
    private final TaskQueue<Task> idleTasks;
    private final ThreadPoolExecutor taskExecutor;
    private final ThreadPoolExecutor idleExecutor;
    private final OkHttpClient client;
    private final int poolSize;
    private static final String TAG = "a";

    private volatile boolean running;
    /**
     * Last foreground task handed to taskExecutor, kept so addTask can cancel it.
     */
    private Task currentTask;

    private final Thread dispatchThread;
    private static DownloadManager instance;
    /**
     * Shared with both thread factories, so the threads that create a DcmNative here are the same
     * ones that destroy it on exit.
     */
    private ThreadLocal<DcmNative> dcmThreadLocal;

    /**
     * Key to Future of each idle task submitted to idleExecutor; static so Task.getFuture can find
     * an in-flight download by key. Entries are removed when the wrapped task finishes running,
     * and all at once by destroy.
     */
    private static final Map<String, Future<?>> pendingFutures;

    static {
        pendingFutures = Collections.synchronizedMap(new HashMap<String, Future<?>>());
    }
    public OkHttpClient getClient() {
        return client;
    }

    private DownloadManager() {
        StorageDirs.ensureImageDir();
        idleTasks = new TaskQueue<>();
        taskQueue = new ConcurrentLinkedQueue<>();
        dcmThreadLocal = new ThreadLocal<>();
        // Half the cores, but at least 8: with 4 cores max(2, 8) gives 8, with 32 cores max(16, 8)
        // gives 16.
        poolSize = Math.max(Runtime.getRuntime().availableProcessors() / 2, 8);
        // Fixed-size pool with an unbounded queue; the dispatch loop limits how much backlog it
        // adds to it.
        idleExecutor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS
                , new LinkedBlockingDeque<Runnable>(), new DownloadThreadFactory(dcmThreadLocal));

        // 普通任务由单线程执行，新任务加入时会清空等待中的任务
        taskExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS
                , new LinkedBlockingDeque<Runnable>(), new DownloadThreadFactory(dcmThreadLocal));

        // One client with 20-second timeouts, exposed through getClient for the download tasks to
        // share.
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(20, TimeUnit.SECONDS);
        b.readTimeout(20, TimeUnit.SECONDS);
        b.writeTimeout(20, TimeUnit.SECONDS);
        client = b.build();

        dispatchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    Task task = taskQueue.poll();
                    if (task != null) {
                        currentTask = task;
                        taskExecutor.execute(task);
                    }
                    // Idle tasks are passed on only while the pool's backlog is below poolSize, so
                    // most waiting ones stay in idleTasks, where addFirstIdleTask can still put a
                    // task ahead of them.
                    if (idleExecutor.getQueue().size() < poolSize) {
                        Task poll = idleTasks.poll();
                        if (poll != null) {
                            TaskResult result = poll.getResult();
                            // pendingFutures is a synchronized map whose lock is the map itself,
                            // so a fast-finishing task's futures.remove blocks until this put is
                            // done; without the block the remove could run first and leave a stale
                            // entry.
                            synchronized (pendingFutures) {
                                Future<?> future = idleExecutor.submit(poll, result);
                                pendingFutures.put(poll.getKey(), future);
                            }
                        }
                    }

                    // 两个队列都为空时挂起，添加任务时唤醒
                    if (taskQueue.size() == 0 && idleTasks.size() == 0) {
                        // An unpark that arrives before this call leaves a permit, so park returns
                        // at once and no added task is missed; any wakeup just loops back to the
                        // checks. While idle tasks wait on a full pool backlog, the loop keeps
                        // polling without parking.
                        LockSupport.park(dispatchThread);
                    }
                }
            }
        });
    }
   /**
    * After destroy sets instance to null, the next call builds a fresh manager with a new dispatch
    * thread.
    */
   public static DownloadManager getInstance() {
            if (instance == null) {
                synchronized (DownloadManager.class) {
                    if (instance == null) {
                        instance = new DownloadManager();
                    }
                }
            }
            return instance;
    }

    /**
     * Lazily creates one DcmNative per calling thread, but returns null when this thread has none
     * and the manager has stopped running.
     */
    synchronized DcmNative getDcmNative() {
        DcmNative ret = dcmThreadLocal.get();
        if (ret == null && running) {
            ret = new DcmNative();
            dcmThreadLocal.set(ret);
        }
        return ret;
    }

    /**
     * running is cleared before the unpark so the woken loop exits. Queues are emptied before
     * shutdown so queued runnables never start; shutdown lets running ones finish, and
     * cancel(true) interrupts those with recorded futures.
     */
    public synchronized void destroy() {
        running = false;
        try{
            LockSupport.unpark(dispatchThread);
        }catch (Exception e){
            e.printStackTrace();
        }
        idleTasks.clear();
        taskQueue.clear();
        taskExecutor.getQueue().clear();
        idleExecutor.getQueue().clear();
        taskExecutor.shutdown();
        idleExecutor.shutdown();

        for (Future<?> future : pendingFutures.values()) {
            future.cancel(true);
        }
        pendingFutures.clear();
        instance = null;
    }

   /**
    * The guard keeps dispatchThread.start from being called twice on the same instance, which
    * Thread forbids.
    */
   public synchronized void start() {
        if (running) return;
        running = true;
        dispatchThread.start();
    }

    public void clearQueues() {
        idleTasks.clear();
        taskQueue.clear();
        taskExecutor.getQueue().clear();
        idleExecutor.getQueue().clear();
    }

    /**
     * Wrapping makes the task's pendingFutures entry disappear after it runs; the fresh TaskResult
     * is what the dispatch loop passes to submit, so the Future's get returns it.
     */
    public void addIdleTask(final DownloadTask task) {
        LogUtils.debug(TAG, "addIdleTask :" + task.getKey());
        DelegatingDownloadTask delegatingTask = new DelegatingDownloadTask(task, pendingFutures);
        task.setResult(new TaskResult());
        idleTasks.add(delegatingTask);
        try{
            LockSupport.unpark(dispatchThread);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Newest foreground task wins: waiting tasks are dropped, the running one is flagged
     * cancelled, and queued runnables in taskExecutor are discarded. Cancelling only sets a flag,
     * so the running task stops only if its code checks it.
     */
    public void addTask(Task task) {
        LogUtils.debug(TAG, "addTask :" + task.getKey());
        taskQueue.clear();
        final Task currentTask = this.currentTask;
        if (currentTask != null) {
            currentTask.cancel();
        }
        taskExecutor.getQueue().clear();
        taskQueue.add(task);
        try{
            LockSupport.unpark(dispatchThread);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Goes ahead of every waiting idle task; like addIdleTask, the task gets a fresh TaskResult.
     */
    public void addFirstIdleTask(DownloadTask task) {

        DelegatingDownloadTask delegatingTask = new DelegatingDownloadTask(task, pendingFutures);
        task.setResult(new TaskResult());
        idleTasks.addFirst(delegatingTask);
        try{
            LockSupport.unpark(dispatchThread);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Forwards every call to the wrapped DownloadTask, so its own inherited cancelled and result
     * fields go unused. run adds one step: removing the key from pendingFutures after the delegate
     * returns.
     */
    private class DelegatingDownloadTask extends Task {

        private DownloadTask delegate;
        private Map<String, Future<?>> futures;

        DelegatingDownloadTask(DownloadTask delegate, Map<String, Future<?>> futures) {
            this.delegate = delegate;
            this.futures = futures;
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        Future<?> getFuture() {
            return delegate.getFuture();
        }

        @Override
        public TaskResult getResult() {
            return delegate.getResult();
        }
        @Override
        public String getKey() {
            return delegate.getKey();
        }

        @Override
        public synchronized boolean isCancelled() {
            return delegate.isCancelled();
        }
        @Override
        public void run() {

            delegate.run();
            futures.remove(delegate.getKey());
        }
        @Override
        public void setResult(TaskResult taskResult) {
            delegate.setResult(taskResult);
        }
    }
    /**
     * Base for all queued work. Cancellation is a cooperative flag, and getFuture finds the Future
     * of any submitted idle task with the same key.
     */
    public abstract static class Task implements Runnable {

        private volatile boolean cancelled;
        private TaskResult result;

        public synchronized void cancel() {
            cancelled = true;
        }

        Future<?> getFuture() {
            return pendingFutures.get(getKey());
        }

        public abstract String getKey();

        public TaskResult getResult() {
            return result;
        }

        public synchronized boolean isCancelled() {
            return cancelled;
        }

        public void setResult(TaskResult result) {
            this.result = result;
        }

    }

    /**
     * Names threads, forces non-daemon and normal priority, and wraps each runnable so per-thread
     * DcmNative cleanup runs when it ends. A pool's runnable is its worker loop, so the cleanup
     * happens when the thread exits, not after each task.
     */
    private static class DownloadThreadFactory implements ThreadFactory {

        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private ThreadLocal<DcmNative> dcmThreadLocal;

        DownloadThreadFactory(ThreadLocal<DcmNative> dcmThreadLocal) {
            LogUtils.debug(TAG, "MyThreadFactory");
            SecurityManager s = System.getSecurityManager();
            group = s != null ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // poolNumber is static, so the two factories get distinct prefixes such as pool-1 and
            // pool-2.
            namePrefix = "pool-" +
                    poolNumber.getAndIncrement() +
                    "-download image thread-";
            this.dcmThreadLocal = dcmThreadLocal;
        }

        @Override
        public Thread newThread(Runnable r) {
            Runnable wrappedRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        if (dcmThreadLocal != null) {
                            DcmNative dcmNative = dcmThreadLocal.get();
                            if (dcmNative != null) {
                                dcmNative.destroy();
                            }
                            dcmThreadLocal.remove();
                        }
                    }
                }
            };
            Thread t = new Thread(group, wrappedRunnable,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new thread inherits daemon status and priority from its creating thread, so both
            // are reset here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
