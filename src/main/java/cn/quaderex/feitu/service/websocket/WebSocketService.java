/*
 * Keeps one OkHttp WebSocket connection open as a started, sticky service. It authenticates each
 * new socket, sends study commands and relays server commands, send results and errors to a bound
 * client. Every socket action runs as a message on SocketHandler's background thread, so connect,
 * authentication and sends happen one at a time in posting order. A send made before
 * authentication waits in retryQueue and is re-posted when MSG_AUTH succeeds. NetworkMonitor feeds
 * networkAvailable through onOpen and onDisconnected. The client reaches the service through
 * LocalBinder: onError registers its listener, onMessage queues a study, and onUnbind detaches the
 * client and disconnects.
 */
package cn.quaderex.feitu.service.websocket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import cn.quaderex.helper.ApiHelper;
import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.security.NetworkUtils;
import cn.quaderex.model.socket.SocketCommand;
import cn.quaderex.model.socket.StudyCommandData;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketService extends Service implements WebSocketListener, ConnectionListener {
    private static final String TAG = WebSocketService.class.getSimpleName();

    /**
     * The values below are the "what" codes of SocketHandler messages. RetryCommand.type stores
     * one of them, so a queued command can be posted again as the same message.
     */
    private static final int MSG_RECONNECT = 1;
    private static final int MSG_DISCONNECT = 2;
    private static final int MSG_PING = 4;
    private static final int MSG_PONG = 0x10;//0b10000
    private static final int MSG_AUTH = 5;
    private static final int MSG_KEEP_ALIVE = 0x11; //0b10001
    private static final int MSG_SEND_STUDY = 6;
    private static final int MSG_SOCKET_FAILURE = 7;

    private LocalBinder binder;
    private OkHttpClient client;
    private WebSocket webSocket;
    private SocketListener socketListener;
    /**
     * Set to true by MSG_AUTH just before the token is sent. It is cleared by connect, by a
     * failure of the current socket, by MSG_DISCONNECT and by onUnbind. While it is false, study
     * sends are queued instead of sent.
     */
    private boolean authenticated = false;
    private SocketHandler socketHandler;
    /**
     * Updated on each server reply 500001 through MSG_PONG. MSG_KEEP_ALIVE compares it against 10
     * seconds.
     */
    private long lastPongTime;
    /**
     * Commands waiting for authentication. MSG_AUTH drains the queue, and each command carries a
     * countdown of re-posts in retryCount.
     */
    private ConcurrentLinkedQueue<RetryCommand> retryQueue;
    /**
     * Created while the system constructs the service on the main thread, so it posts to the main
     * looper. ForwardingListener delivers every client callback through it.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Null until a client first calls onError. Until then, failures in onMessage and events from
     * SocketListener reach no one.
     */
    private ForwardingListener forwardingListener;
    private String url = AppConfig.WEBSOCKET_URL;
    private ConnectivityManager connectivityManager;
    private NetworkMonitor networkMonitor;
    /**
     * Starts false and becomes true only when NetworkMonitor reports an available network.
     * onMessage fails every send while it is false.
     */
    private boolean networkAvailable = false;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread must be started before its looper is handed to SocketHandler below.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // Matches networks with internet access over Wi-Fi or cellular. Only those drive onOpen
        // and onDisconnected.
        NetworkRequest networkRequest = new NetworkRequest
                .Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        networkMonitor = new NetworkMonitor(this);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        connectivityManager.registerNetworkCallback(networkRequest, networkMonitor);
        retryQueue = new ConcurrentLinkedQueue<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        client = okHttpClient;
        // Built before connect runs, because connect removes messages from it and stores the new
        // socket in it.
        socketHandler = new SocketHandler(handlerThread.getLooper());
        socketListener = new SocketListener(socketHandler, this);
        socketListener.setRetryQueue(retryQueue);
        binder = new LocalBinder(this);
        LogUtils.debug(TAG, "onCreate");
        int networkType = NetworkUtils.getNetworkType(this);
        // 0: no network
        if (networkType != 0) {
            connect();
        }
    }

    /**
     * Moves each client callback onto handler's thread. The target is read when the posted task
     * runs, so events queued before onClosed cleared the target are dropped.
     */
    class ForwardingListener implements MessageListener {
        MessageListener target;//直接接口回调
        Handler handler;

        public ForwardingListener(MessageListener target, Handler handler) {
            this.target = target;
            this.handler = handler;
        }

        public void setTarget(MessageListener target) {
            this.target = target;
        }

        @Override
        public void onSendSuccess(final long msgId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.onSendSuccess(msgId);
                    }
                }
            });
        }

        @Override
        public void onCommand(final int commandId, final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.onCommand(commandId, data);
                    }
                }
            });
        }

        @Override
        public void onSendFailed(final long msgId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.onSendFailed(msgId);
                    }

                }
            });
        }

        @Override
        public void onError(final WebSocketError error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.onError(error);
                    }
                }
            });
        }
    }

    /**
     * A study send that can be queued and re-posted. id is the caller's msgId reported back in
     * onSendSuccess or onSendFailed. data is the JSON text to send, and type is the handler
     * message used to re-post it.
     */
    private static class RetryCommand {
        public long id;
        public String data;
        public int type;
        public int retryCount;

        public RetryCommand(long id, String data) {
            this.id = id;
            this.data = data;
            // Each re-post after authentication uses up one count. A command is re-posted at most
            // 5 times; the sixth time it is drained it is dropped.
            this.retryCount = 5;
        }

        @Override
        public String toString() {
            return "\"RetryCommand\": {" +
                    "\"type\": " + type +
                    ", \"id\": " + id +
                    ", \"data\": \"" + data + "\"" +
                    '}';
        }
    }

    /**
     * Hands in-process clients the service as a WebSocketListener. Being a plain Binder, it works
     * only for clients in the same process.
     */
    public static class LocalBinder extends Binder {
        private WebSocketListener service;

        public LocalBinder(WebSocketListener service) {
            this.service = service;
        }

        public WebSocketListener getService() {
            return service;
        }
    }

    /**
     * Runs on the HandlerThread started in onCreate. All connect, authentication, heartbeat and
     * send steps are serialized through handleMessage.
     */
    private final class SocketHandler extends Handler {

        /**
         * Shadows the service's webSocket field. connect keeps both pointing to the same socket.
         * The sends here, and the MSG_SOCKET_FAILURE and MSG_DISCONNECT checks, read this copy.
         */
        private WebSocket webSocket;

        public void setWebSocket(WebSocket webSocket) {
            this.webSocket = webSocket;
        }

        private SocketHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_KEEP_ALIVE:
                    //检查最后一次心跳时间，太长没心跳就重新连接一下
                    long now = System.currentTimeMillis();
                    // Example: a pong at t and a check at t + 12000 ms gives 12000 > 10000, so a
                    // new socket is opened.
                    if (now - lastPongTime > 10000) {
                        connect();
                    }
                    break;
                case MSG_PONG:
                    lastPongTime = System.currentTimeMillis();
                    break;
                case MSG_PING:
                    // Heartbeat command 500000. The server's 500001 reply comes back through
                    // SocketListener as MSG_PONG, and a failed send reconnects inside sendRaw.
                    String msgStr = "{\"commandId\":500000}";
                    sendRaw(msgStr, false, MSG_PING);
                    break;
                case MSG_RECONNECT:
                    connect();
                    break;
                case MSG_SEND_STUDY:
                    if (msg.obj instanceof RetryCommand) {
                        RetryCommand retryCommand = (RetryCommand) msg.obj;
                        // Passing true queues the command when not authenticated; passing false
                        // means a failed send on an authenticated socket is not queued.
                        boolean sendResult = sendWithRetry(retryCommand, true, false, MSG_SEND_STUDY);
                        LogUtils.debug(TAG, "MSG_SEND_STUDY send msg successs " + sendResult);
                        // Checked after the send. A command just queued for lack of authentication
                        // gets no report now; it is reported when MSG_AUTH re-posts it. onMessage
                        // posts MSG_AUTH ahead of the send, so this normally runs authenticated.
                        if (authenticated && forwardingListener != null) {
                            if (sendResult) {
                                forwardingListener.onSendSuccess(retryCommand.id);
                            } else {
                                forwardingListener.onSendFailed(retryCommand.id);
                            }
                        }
                    }
                    break;
                case MSG_SOCKET_FAILURE:
                    // Only a failure of the current socket clears authentication.
                    if (msg.obj == webSocket) {
                        authenticated = false;
                    }
                    break;
                case MSG_DISCONNECT:
                    // The reference is kept after cancel. A later send on it gets false from
                    // OkHttp, and sendRaw then reconnects.
                    if (webSocket != null) {
                        webSocket.cancel();
                    }
                    authenticated = false;
                    break;
                case MSG_AUTH:
                    // Set before the token is sent, so commands re-posted below pass the
                    // authentication check when they run.
                    authenticated = true;
                    String authData = "{\"token\":\"" + ApiHelper.getToken() + "\"}";
                    String authMsg = "{\"commandId\":100000,\"data\":" + authData + "}";
                    // If the token cannot be sent, sendRaw has already called connect, which
                    // clears authenticated. retryQueue is left intact for the next MSG_AUTH,
                    // posted when the new socket opens.
                    if (!sendRaw(authMsg, false, MSG_AUTH)) {
                        break;
                    }
                    if (retryQueue == null) return;
                    LogUtils.debug(TAG, "authed re send msg size:" + retryQueue.size());
                    RetryCommand retryCommand;
                    // Re-posts each queued command as its stored message type, behind any messages
                    // already queued. A command whose retryCount is 0 is discarded here.
                    while ((retryCommand = retryQueue.poll()) != null) {
                        int type = retryCommand.type;
                        int retryCount = retryCommand.retryCount;
                        if (retryCount == 0) continue;
                        retryCommand.retryCount = retryCount - 1;
                        Message retryMsg = obtainMessage(type);
                        retryMsg.obj = retryCommand;
                        LogUtils.debug(TAG, "authed re send msg:" + retryMsg);
                        sendMessage(retryMsg);
                    }
                    break;
            }
        }

        /**
         * Sends one command on the current socket. When neededReconnectRetry is set and the socket
         * is not authenticated, the command is queued under retryType and false is returned. When
         * neededSendRetry is set, a failed send with retries left is also queued.
         */
        boolean sendWithRetry(RetryCommand command, boolean neededReconnectRetry, boolean neededSendRetry, int retryType) {
            LogUtils.debug(TAG, "sendWSMsg id:" + command.id);
            LogUtils.debug(TAG, "sendWSMsg :" + command.data);
            LogUtils.debug(TAG, "sendWSMsg mAuthenticated:" + authenticated);
            if (!authenticated && neededReconnectRetry) {
                //retry
                command.type = retryType;
                LogUtils.debug(TAG, "not auth will resend" + command);
                retryQueue.offer(command);
                return false;
            }
            // OkHttp's send returns false when there is no open socket to write to, for example
            // one that is closing, failed or cancelled.
            boolean sendSuccess = webSocket != null && webSocket.send(command.data);
            if (!sendSuccess && neededSendRetry && command.retryCount != 0) {
                command.type = retryType;
                retryQueue.offer(command);
            }
            return sendSuccess;
        }

        /**
         * Sends a control message such as auth or ping once, with no queuing. It returns whether
         * OkHttp accepted it, and opens a new socket when it did not.
         */
        boolean sendRaw(String msgStr, boolean neededReconnectRetry, int retryType) {
            boolean sendSuccess = webSocket != null && webSocket.send(msgStr);
            LogUtils.debug(TAG, "sendWSMsg sendsuccess :" + sendSuccess);
            if (!sendSuccess) {
                //connect immediately
                connect();
            }
            return sendSuccess;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connectivityManager.unregisterNetworkCallback(networkMonitor);
        // Quitting the looper discards every pending socket message, including queued study sends.
        socketHandler.getLooper().quit();
        if (webSocket != null) {
            webSocket.cancel();
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.debug(TAG, "onUnbind");
        // Detaches the client first, so the disconnect below reports nothing to it.
        onClosed();
        authenticated = false;
        // Disconnects on the handler thread, in order after any sends already queued.
        socketHandler.sendEmptyMessage(MSG_DISCONNECT);
        return super.onUnbind(intent);
    }

    @Override
    public void onClosed() {
        if (forwardingListener != null) {
            forwardingListener.setTarget(null);
        }
    }

    /**
     * Opens a new socket and drops the old one. Authentication restarts when SocketListener.onOpen
     * posts MSG_AUTH for the new socket.
     */
    private void connect() {
        int networkType = NetworkUtils.getNetworkType(this);
        // 0: no network
        if (networkType == 0) return;
        authenticated = false;
        LogUtils.debug(TAG, "initWebSocket:" + url);
        // Removes pending heartbeats so none is sent on the new socket before it is authenticated.
        socketHandler.removeMessages(MSG_PING);
        Request.Builder builder = new Request.Builder();
        Request.Builder requestBuilder = builder.url(url);
        Request request = requestBuilder.build();
        WebSocket old = webSocket;
        if (old != null) {
            // Cancelled before the new socket is created. A failure this reports is ignored by
            // MSG_SOCKET_FAILURE once the new socket replaces the current one.
            old.cancel();
        }
        webSocket = client.newWebSocket(request, socketListener);
        socketHandler.setWebSocket(webSocket);
    }

    @Override
    public void onDisconnected() {
        // Drops queued reconnects, pings and auths; queued study sends still run and report, and
        // commands already in retryQueue stay there.
        networkAvailable = false;
        socketHandler.removeMessages(MSG_RECONNECT);
        socketHandler.removeMessages(MSG_PING);
        socketHandler.removeMessages(MSG_AUTH);
    }

    /**
     * Registers the client listener. The first call wraps it in a ForwardingListener on the main
     * handler and gives that to SocketListener. Later calls only retarget it, so SocketListener
     * keeps the same instance.
     */
    @Override
    public void onError(MessageListener messageListener) {
        if (forwardingListener == null) {
            forwardingListener = new ForwardingListener(messageListener, mainHandler);
            socketListener.setMessageListener(forwardingListener);
        } else {
            forwardingListener.setTarget(messageListener);
        }

    }

    @Override
    public void onMessage(long msgId, String msgCode, String UUIDStudyID, String UUIDFID) {
        Message msg = socketHandler.obtainMessage(MSG_SEND_STUDY);
        // Study send command 200001, carrying the message code and the two ids passed in.
        SocketCommand<StudyCommandData> commandSocketCommand = new SocketCommand<>(200001, new StudyCommandData(msgCode, UUIDStudyID, UUIDFID));
        msg.obj = new RetryCommand(msgId, GsonUtils.toJson(commandSocketCommand));
        LogUtils.debug(TAG, "sendStudyToWeb:" + msg.obj);
        // Fails fast with no network: the send is reported as failed and an error of type 0 is
        // raised, and nothing is queued.
        if (!networkAvailable) {
            if (forwardingListener != null) {
                forwardingListener.onSendFailed(msgId);
                forwardingListener.onError(new WebSocketError(0, "网络无法连接"));
            }
            return;
        }
        if (!authenticated) {
            // Posted before the send, so authentication runs first on the handler thread. If the
            // token cannot be sent, the study send finds authenticated false and waits in
            // retryQueue.
            socketHandler.sendEmptyMessage(MSG_AUTH);
        }
        socketHandler.sendMessage(msg);
    }

    /**
     * Called for network availability, not socket opening; socket opening is handled in
     * SocketListener.onOpen.
     */
    @Override
    public void onOpen() {
        networkAvailable = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // reconnects when a network exists.
        return START_STICKY;
    }


    /**
     * Forwards system network events as open, loss of the last network and type changes (2 Wi-Fi,
     * 1 cellular, 3 other).
     */
    private static class NetworkMonitor extends ConnectivityManager.NetworkCallback {

        ConnectionListener listener;
        /**
         * Lets onDisconnected fire only when the last network is lost. For example, with Wi-Fi and
         * cellular both up, losing Wi-Fi leaves one entry and makes no call.
         */
        private final Set<Network> networks = new HashSet<>();

        public NetworkMonitor(ConnectionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            networks.add(network);
            listener.onOpen();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            //此处获取网络类型
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                LogUtils.debug(TAG, "onCapabilitiesChanged: 网络类型为wifi");
                listener.onStateChanged(2);
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                LogUtils.debug(TAG, "onCapabilitiesChanged: 蜂窝网络");
                listener.onStateChanged(1);
            } else {
                LogUtils.debug(TAG, "onCapabilitiesChanged: 其他网络");
                listener.onStateChanged(3);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            networks.remove(network);
            if (networks.isEmpty()) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * No-op: a change in network type does not touch the socket.
     */
    @Override
    public void onStateChanged(int networkType) {

    }

    /**
     * Receives OkHttp socket events on OkHttp's threads. State changes are posted to the
     * SocketHandler, while commands and errors go to messageListener, the ForwardingListener that
     * moves them to the main thread.
     */
    private static class SocketListener extends okhttp3.WebSocketListener {

        private Handler handler;
        private ConcurrentLinkedQueue<RetryCommand> retryQueue;
        /**
         * Null until the service's onError first installs the ForwardingListener; events before
         * that are dropped.
         */
        private MessageListener messageListener;

        public void setMessageListener(MessageListener messageListener) {
            this.messageListener = messageListener;
        }

        public SocketListener(Handler handler, Context context) {
            this.handler = handler;
        }

        public void setRetryQueue(ConcurrentLinkedQueue<RetryCommand> retryQueue) {
        }

        // closing
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            LogUtils.debug(TAG, "websocket onClosing: " + reason);
        }

        // opened
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            LogUtils.debug(TAG, "websocket open ");
            // Every newly opened socket is authenticated through this message.
            handler.sendEmptyMessage(MSG_AUTH);
        }


        // text message received
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            LogUtils.debug(TAG, "onMessage:" + text);
            try {
                JSONObject jsonObject = new JSONObject(text);
                int commandId = jsonObject.getInt("commandId");
                // 500001 is the heartbeat reply. Any other command forwards its data text and then
                // posts MSG_DISCONNECT, which cancels the socket and clears authentication.
                if (commandId == 500001) {
                    handler.sendEmptyMessage(MSG_PONG);
                } else {
                    String data = jsonObject.getString("data");
                    LogUtils.debug(TAG, "onMessage mMsgListener:" + messageListener);
                    if (messageListener != null) {
                        messageListener.onCommand(commandId, data);
                    }
                    handler.sendEmptyMessage(MSG_DISCONNECT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (messageListener != null) {
                    messageListener.onError(new WebSocketError());
                }
            }
        }

        // closed
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            LogUtils.debug(TAG, "websocket onClosed: " + reason);
        }

        // failure
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            LogUtils.debug(TAG, "onFailure:Thread :" + Thread.currentThread().getName());
            LogUtils.debug(TAG, "websocket onFailure: " + t.toString() + " response:" + response);
            // Passes the failed socket along, so the handler clears authentication only if it is
            // still the current one.
            handler.sendMessage(handler.obtainMessage(MSG_SOCKET_FAILURE, webSocket));
            if (messageListener != null) {
                String errorMsg = null;
                int errorType = 1;
                // An unknown host maps to error type 0, the no-network case. Timeouts and protocol
                // errors keep type 1. Any other throwable reports nothing to the client, and no
                // reconnect is started here.
                if (t instanceof UnknownHostException) {
                    errorMsg = "网络无法连接";
                    errorType = 0;
                } else if (t instanceof SocketTimeoutException || t instanceof ProtocolException) {
                    errorMsg = " 连接服务器失败，请检查网络";
                }
                if (errorMsg != null) {
                    messageListener.onError(new WebSocketError(errorType, errorMsg));
                }

            }
        }
    }
}
