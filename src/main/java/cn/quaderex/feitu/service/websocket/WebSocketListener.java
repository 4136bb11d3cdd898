/*
 * Callback contract for received messages with their timestamp, stream id and sender, for errors
 * and for closing.
 */
package cn.quaderex.feitu.service.websocket;

public interface WebSocketListener {
    void onMessage(long timeStamp, String streamId, String message, String from);

    void onError(MessageListener error);

    void onClosed();
}
