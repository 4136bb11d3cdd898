/*
 * Callback contract for connection lifecycle events: opened, state changed and disconnected.
 */
package cn.quaderex.feitu.service.websocket;

/**
 * 连接状态改变监听
 */
public interface ConnectionListener {

    void onOpen();

    void onStateChanged(int state);

    void onDisconnected();
}
