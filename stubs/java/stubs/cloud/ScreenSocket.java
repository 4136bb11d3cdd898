package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Part of the cloud server stand-in (see CloudServer): one connection of the web-screen
 * websocket at /ft-ws, as the app's WebSocketService speaks it. 100000 {"token"} authenticates
 * (an unknown token closes the socket); 200001 {"study":{hospitalCode,studyId,studyUuid},"type"}
 * puts a study on the user's web screen (the "screen" table) and is answered 200002 {"status":1},
 * or {"status":0} before authentication or for an unknown study; 500000 is answered 500001.
 */
final class ScreenSocket extends WebSocketListener {
    private final CloudServer server;
    private JsonObject user;

    ScreenSocket(CloudServer server) {
        this.server = server;
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        synchronized (server) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            JsonElement data = message.get("data");
            JsonObject fields = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
            switch (message.get("commandId").getAsInt()) {
                case 100000:
                    user = server.store.sessions.get(Store.text(fields, "token"));
                    if (user == null) {
                        socket.close(4001, "unknown token");
                    }
                    break;
                case 200001:
                    JsonObject study = fields.has("study") ? fields.getAsJsonObject("study") : null;
                    boolean shown = user != null && study != null && server.store.find("studies",
                            "hospitalCode", Store.text(study, "hospitalCode"), "studyUuid", Store.text(study, "studyUuid")) != null;
                    if (shown) {
                        JsonObject pushed = study.deepCopy();
                        pushed.addProperty("mobile", Store.text(user, "mobile"));
                        pushed.addProperty("type", Store.text(fields, "type"));
                        server.store.table("screen").add(pushed);
                    }
                    socket.send("{\"commandId\":200002,\"data\":{\"status\":" + (shown ? 1 : 0) + "}}");
                    break;
                case 500000:
                    socket.send("{\"commandId\":500001}");
                    break;
                default:
                    break;
            }
        }
    }
}
