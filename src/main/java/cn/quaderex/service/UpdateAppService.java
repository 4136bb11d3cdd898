/*
 * Downloads an APK on a worker thread into StorageDirs.updateDir, naming it appupdate plus the
 * version from the intent. Progress is reported through DownloadNotifier and EventPoster, and the
 * package installer opens when the download finishes. The downloading flag gates starts: it is set
 * before the thread starts and cleared in installApk or on failure. While it is set, further start
 * commands are ignored.
 */
package cn.quaderex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import cn.quaderex.util.EventPoster;
import cn.quaderex.util.StorageDirs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAppService extends Service {

    private DownloadNotifier notifier;
    private File apkFile = null;

    private int progress = 0;
    private String  version= "";
    /**
     * This default is replaced by the intent's "url" extra on every accepted start.
     */
    private String url = "https://updates.example/apk/client.apk";


    /**
     * Volatile because the worker thread clears it while the main thread reads it.
     */
    private volatile boolean downloading = false;

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new DownloadNotifier(this);
        downloading = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (downloading){
            return super.onStartCommand(intent, flags, startId);
        }
        // A sticky restart delivers no intent, so there is nothing to download
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Must come before updateProgress, because it creates the notifier's manager and builder.
        notifier.prepareNotification();
        version = intent.getStringExtra("version");
        url = intent.getStringExtra("url");
        progress = 0;
        notifier.updateProgress(progress);
        downloading = true;
        downloadApk();

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void downloadApk() {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL mUrl = new URL(url);
                    httpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    httpURLConnection.connect();
                    inputStream = httpURLConnection.getInputStream();//获取下载输入流
                    // If the server gives no length this is -1, the ratio below is negative, and
                    // no progress update fires.
                    long fileLength = httpURLConnection.getContentLength();//文件大小
                    if (inputStream != null) {
                        File m = new File(StorageDirs.updateDir + "/");
                        if (!m.exists() && !m.isDirectory()) {
                            m.mkdirs();
                        }
                        // With version "2.1" the file is appupdate2.1.apk inside updateDir; File
                        // normalizes the double slash.
                        apkFile = new File(StorageDirs.updateDir + "//appupdate" + version + ".apk");
                        // Comparing canonical paths rejects a version value containing separators
                        // or "..", which would place the file outside updateDir.
                        if (!m.getCanonicalFile().equals(apkFile.getCanonicalFile().getParentFile())) {
                            throw new IOException("Update file outside update directory");
                        }
                        // The FileOutputStream below creates or truncates the file in either
                        // branch.
                        if (apkFile.exists()) {
                            apkFile.delete();
                        } else {
                            apkFile.createNewFile();
                        }
                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                        fileOutputStream = new FileOutputStream(apkFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                        long downlodapk = 0;
                        int readcount = 0;
                        byte buffer[] = new byte[1024 * 16];
                        double flag = 0;
                        while ((readcount = bis.read(buffer)) != -1) {

                            bos.write(buffer, 0, readcount);
                            downlodapk += readcount;
                            // For example, with a length of 2,000,000 and 1,100,000 bytes read,
                            // flag is 0.55 and mprogress is 55. If the last progress was 50, the
                            // step is 5 and an update fires.
                            flag = (double)downlodapk/ fileLength;
                            int mprogress = (int) (flag * 100);
                            // Only refresh the progress in steps of at least 5 percent
                            if (mprogress -progress >= 5){
                                progress = mprogress;
                                EventPoster.postCode(progress);
                                notifier.updateProgress(progress);
                            }

                        }
                        bos.flush();
                        bos.close();

                        fileOutputStream.flush();
                        fileOutputStream.close();

                        inputStream.close();
                        bis.close();
                        httpURLConnection.disconnect();
                        // The notice changes to complete, the installer is launched, and then the
                        // notice is removed.
                        notifier.notifyComplete();
                        installApk(apkFile, UpdateAppService.this);
                        notifier.cancelNotification();
                    }
                } catch (Exception e) {
                    // Any exception, including the path check, shows the failure text and clears
                    // the flag so a later start can retry.
                    notifier.notifyFailed();
                    downloading = false;
                } finally {
                    // The streams may already be closed on success; closeQuietly ignores any
                    // IOException from closing again.
                    closeQuietly(fileOutputStream);
                    closeQuietly(inputStream);
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }.start();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    private void installApk(File file, final Context context) {
        // The flag is cleared before launching the installer, so a new start can download again.
        downloading = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri mUri;
        if (Build.VERSION.SDK_INT >= 24) {
            mUri = FileProvider.getUriForFile(context, "cn.quaderex.feitu.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mUri = Uri.fromFile(file);
        }
        intent.setDataAndType(mUri, "application/vnd.android.package-archive");
        context.startActivity(intent);

    }
}
