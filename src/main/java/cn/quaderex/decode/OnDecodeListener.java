/*
 * Both callbacks take no arguments, so a listener learns neither the result nor any error.
 */
package cn.quaderex.decode;

/**
 * 解码开始与结束（成功或失败）的通知
 */
public interface OnDecodeListener {

    void onDecodeStart();

    void onDecodeFinish();
}
