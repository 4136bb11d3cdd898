/*
 * Callbacks for study-send results, server commands and connection errors.
 */
package cn.quaderex.feitu.service.websocket;

public interface MessageListener {
    void onSendSuccess(long msgId);

    void onCommand(int commandId, String data);

    void onSendFailed(long msgId);

    //0 是网络无法连接；1 是服务器未响应
    void onError(WebSocketError error);

}
