/*
 * Value object for a WebSocket error: an int type plus a message. With no setters, the fields can
 * only be set through the two-argument constructor; the no-arg one leaves type 0 and errMsg null.
 */
package cn.quaderex.feitu.service.websocket;

public class WebSocketError {
    private int type;
    private String errMsg;

    public WebSocketError() {
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Builds JSON-shaped text, e.g. type 3 and errMsg "x" give "WebSocketError": {"type": 3,
        // "errMsg": "x"}; a null errMsg prints as null inside the quotes.
        return "\"WebSocketError\": {" +
                "\"type\": " + type +
                ", \"errMsg\": \"" + errMsg + "\"" +
                '}';
    }

    public WebSocketError(int type, String errMsg) {
        this.type = type;
        this.errMsg = errMsg;
    }
}
