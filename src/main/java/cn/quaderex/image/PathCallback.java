/*
 * Callback that receives a local file path once it is available.
 */
package cn.quaderex.image;

public interface PathCallback {
    void onPathReady(String localPath);
}
