package cn.quaderex.common2.util;

import java.io.File;

public class FileUtil {

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Deletes one file. A directory is deleted only when it is empty.
     */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * Deletes the file or the directory with everything under it.
     */
    public static void deleteByPath(String path) {
        if (path == null) return;
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteByPath(child.getAbsolutePath());
            }
        }
        file.delete();
    }
}
