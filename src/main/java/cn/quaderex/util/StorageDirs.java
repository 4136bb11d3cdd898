/*
 * Holds the app's storage paths along with small file helpers. init must run first: it picks the
 * external cache dir, falls back to internal cache, and builds the static path strings under a
 * quaderex folder. The ensure, size and delete helpers then work on those paths or on any path
 * they are given.
 */
package cn.quaderex.util;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class StorageDirs {

    public static String updateDir;
    public static String pdfDir;
    public static String imageDir;
    public static String downloadDir;
    public static String crashInfoDir;
    public static String pictureDir;

    private static Application application;

    public static void init(Application application) {
        StorageDirs.application = application;
        // getExternalCacheDir returns null when shared storage is unavailable, hence the fallback
        // to the internal cache.
        File baseDir = application.getExternalCacheDir();
        if (baseDir == null) {
            baseDir = application.getCacheDir();
        }
        // updateDir has no trailing slash while the others do, so callers joining file names must
        // match each form.
        updateDir = baseDir + "/quaderex/update";
        pdfDir = baseDir + "/quaderex/pdf/";
        imageDir = baseDir + "/quaderex/image/";
        String cacheDir = baseDir + "/quaderex/cache/";
        String okhttpDir = baseDir + "/quaderex/okhttp/cache/";
        downloadDir = baseDir + "/quaderex/download/";
        crashInfoDir = baseDir + "/quaderex/crashInfo/";
        pictureDir = baseDir + "/quaderex/picture/";
    }

    /**
     * 保证 image 目录存在
     */
    public static void ensureImageDir() {
        // Creates the image directory only when external storage is mounted; the pdf helper below
        // has no such check.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File imageDirFile = new File(imageDir);
            if (!imageDirFile.exists()) {
                imageDirFile.mkdirs();
            }
        }
    }

    /**
     * 保证 pdf 目录存在
     */
    public static void ensurePdfDir() {
        File pdfDirFile = new File(pdfDir);
        if (!pdfDirFile.exists()) {
            pdfDirFile.mkdirs();
        }
    }

    /**
     * Sums file lengths recursively: a plain file returns its own length, and a missing path
     * returns 0.
     */
    public static long getDirSize(String dirPath) {
        long size=0;
        System.out.println(dirPath);
        File dir = new File(dirPath);
        if (dir.exists()){
            if(dir.isFile()){
                size+=dir.length();
            }else{
                File[] files = dir.listFiles();
                for (File file : files) {
                    size+=getDirSize(file.getAbsolutePath());
                }
            }
        }
        return size;
    }

    /**
     * Measures only the external cache dir; returns 0 if storage is not mounted or that dir is
     * absent.
     */
    public static long getCacheSize() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = application.getExternalCacheDir();
            if (file != null) {
                return getDirSize(file.getPath());
            }
        }
        return 0;
    }

    public static boolean writeBytesToFile(byte[] data, File fileDest) {
        // Overwrites fileDest; try-with-resources closes the stream, and any exception yields
        // false.
        try (OutputStream os = new FileOutputStream(fileDest)) {
            os.write(data);
            os.flush();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * isFile decides whether a top-level directory is itself removed: false empties it but keeps
     * it. Children are always called with true, so subdirectories are removed too, and a plain
     * file is deleted whatever the flag.
     */
    public static void deleteRecursive(String path, boolean isFile) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File dirFile = new File(path);
                if (dirFile.isDirectory()) {
                    File[] files = dirFile.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursive(files[i].getAbsolutePath(), true);
                    }
                    if (isFile) {
                        dirFile.delete();
                    }
                } else {
                    dirFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
