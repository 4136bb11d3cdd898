/*
 * Takes the SocketCommand from the "data" extra of a broadcast. It passes the command's id and its
 * data, turned into JSON by GsonUtils, to webSocketClient.
 */
package cn.quaderex.feitu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.service.websocket.MessageListener;
import cn.quaderex.model.socket.SocketCommand;

/**
 * WebSocket消息Receiver
 */
public class WSMsgReceiver extends BroadcastReceiver {
    /**
     * This field is not assigned in this class. While it is null, commands that arrive are
     * dropped.
     */
    MessageListener webSocketClient;

    @Override
    public void onReceive(Context context, Intent intent) {
        SocketCommand socketCommand = intent.getParcelableExtra("data");
        if (socketCommand != null && webSocketClient != null) {
            webSocketClient.onCommand(socketCommand.getCommandId(),
                    GsonUtils.toJson(socketCommand.getData()));
        }
    }
}
