/*
 * Returns the usable bytes on primary external storage, or -1 unless its state is mounted, so a
 * read-only state also gives -1.
 */
package cn.quaderex.common2.util;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static long availableExternalBytes() {
        String state = Environment.getExternalStorageState();
        long bytes = -1;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            bytes = file.getUsableSpace();
        }
        return bytes;
    }
}
