/*
 * Keeps one process-wide WebSocket connection to the URL in the current user session. It turns the
 * server's JSON text frames into typed models and posts them on the default EventBus. Callers run
 * initialize first, which builds the socket, Handler and cache, and then call connect; the
 * library's callbacks on this adapter drive the rest. While connected, a Handler-driven ping goes
 * out every 30 seconds. Any close without a normal-closure client frame starts a fresh connection,
 * and the newest model for each server command stays readable through getLatestCachedCommand.
 */
package com.solvoto.devel.socket.client;

import android.os.Handler;

import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketCloseCode;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;
import com.solvoto.devel.apiv3Services.V3CallService;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.singleton.KnowledgeApp;
import com.solvoto.devel.socket.model.SocketAlertUpdatedModel;
import com.solvoto.devel.socket.model.SocketBookModel;
import com.solvoto.devel.socket.model.SocketBroadcastModel;
import com.solvoto.devel.socket.model.SocketCommand;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.socket.model.SocketCommunityModel;
import com.solvoto.devel.socket.model.SocketMediaModel;
import com.solvoto.devel.socket.model.SocketTagModel;
import com.solvoto.devel.socket.model.SocketTopicModel;
import com.solvoto.devel.socket.model.SocketTopicReadModel;
import com.solvoto.devel.utils.LogUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebSocketClient extends WebSocketAdapter {
    private static final String LOG_TAG = WebSocketClient.class.getCanonicalName();
    /**
     * The same delay is used before the first ping after connecting and between later pings, so
     * pings go out 30 s apart.
     */
    private final int PING_WAIT_TIME_IN_MILLIS = 30000;

    private static WebSocketClient instance = null;

    private com.neovisionaries.ws.client.WebSocket webSocket;
    private Handler handler;
    /**
     * Holds the latest decoded model for each command string, so a newer message with the same
     * command overwrites the older one. It is created, and therefore emptied, by initialize.
     */
    private HashMap<String, SocketCommandModel> cachedModels;
    /**
     * Reposts itself after each ping, so once started it runs every 30 s on the Handler's thread
     * until removeCallbacks stops it in onDisconnected or disconnect.
     */
    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            ping();
            handler.postDelayed(this, PING_WAIT_TIME_IN_MILLIS);
        }
    };

    public WebSocketClient() {
    }

    /**
     * Creates the shared instance on the first call under the class lock; later calls return the
     * same object.
     */
    public static WebSocketClient getInstance() {
        synchronized (WebSocketClient.class) {
            if (instance == null) {
                instance = new WebSocketClient();
            }
        }
        return instance;
    }

    /**
     * Builds the socket but does not open it. Returns false when there is no session or when URI
     * parsing or socket creation throws. Each call swaps in a new Handler and an empty cache.
     */
    public boolean initialize() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, and pings later run on that thread.
        handler = new Handler();
        cachedModels = new HashMap<>();

        UserSession userSession = SessionManager.getInstance().getSession();

        if (userSession != null) {
            try {
                webSocket = new WebSocketFactory().createSocket(new URI(userSession.getWebsocketUrl()));
                // Registers this adapter so the callbacks below receive this socket's events.
                webSocket.addListener(this);

                LogUtils.d(LOG_TAG, "WebSocketClient initialized");
                return true;
            } catch (Exception e) {
                LogUtils.d(LOG_TAG, "Error connecting to Web Socket: " + e.getMessage());
            }
        }

        return false;
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
        super.onConnected(websocket, headers);
        LogUtils.d(LOG_TAG, "Socket onConnected");

        SocketCommandModel messageModel = new SocketCommandModel();
        messageModel.setCommand(SocketCommand.CONNECTED);
        EventBus.getDefault().post(messageModel);

        // Library callbacks arrive on a socket thread, and posting to the Handler moves pings onto
        // the Handler's thread. The first ping fires 30 s after the connection opens.
        handler.postDelayed(pingRunnable, PING_WAIT_TIME_IN_MILLIS);
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame
            clientCloseFrame, boolean closedByServer) throws Exception {
        super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
        LogUtils.d(LOG_TAG, "Socket onDisconnected");
        LogUtils.d(LOG_TAG, "Socket Close Code = " + (clientCloseFrame != null ? clientCloseFrame.getCloseCode() : null));
        LogUtils.d(LOG_TAG, "Socket Close Reason = " + (clientCloseFrame != null ? clientCloseFrame.getCloseReason() : null));

        // Only attempt to reconnect if websocket closed was unexpected.
        if (clientCloseFrame == null || clientCloseFrame.getCloseCode() != WebSocketCloseCode.NORMAL) {
            // recreate builds a new socket from the old one's settings. The returned socket
            // replaces the field, so later sends and disconnects use it. Example: a dropped
            // network leaves no client close frame, so this branch runs.
            webSocket = websocket.recreate().connectAsynchronously();
        }

        // Stops the ping loop for the closed socket; the next onConnected starts a new one.
        handler.removeCallbacks(pingRunnable);
    }

    @Override
    public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
        super.onConnectError(websocket, exception);
        LogUtils.d(LOG_TAG, "Socket onConnectError");
    }

    @Override
    public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
        super.onError(websocket, cause);
        LogUtils.d(LOG_TAG, "Socket onError");
    }

    @Override
    public void onTextMessage(WebSocket websocket, String text) throws Exception {
        super.onTextMessage(websocket, text);
        LogUtils.d(LOG_TAG, "Socket onTextMessage: " + text);

        // Decodes the text into the base model to read its command, then parses the same text
        // again into the matching type. Commands with no branch below, such as structureUpdated,
        // are neither cached nor posted.
        SocketCommandModel messageModel = new Gson().fromJson(text, SocketCommandModel.class);
        if (SocketCommand.TOPIC_UPDATED.equals(messageModel.getCommand())) {
            SocketCommunityModel model = new Gson().fromJson(text, SocketCommunityModel.class);
            cachedModels.put(model.getCommand(), model);
            EventBus.getDefault().post(model);
        } else if (SocketCommand.TOPIC_READ.equals(messageModel.getCommand())) {
            SocketTopicReadModel model = new Gson().fromJson(text, SocketTopicReadModel.class);
            cachedModels.put(model.getCommand(), model);
            EventBus.getDefault().post(model);
        } else if (SocketCommand.TOPIC_MEMBERS_UPDATED.equals(messageModel.getCommand())) {
            SocketTopicModel model = new Gson().fromJson(text, SocketTopicModel.class);
            cachedModels.put(model.getCommand(), model);
            EventBus.getDefault().post(model);
        } else if (SocketCommand.MEDIA_UPDATED.equals(messageModel.getCommand())) {
            SocketMediaModel model = new Gson().fromJson(text, SocketMediaModel.class);
            cachedModels.put(model.getCommand(), model);
            EventBus.getDefault().post(model);
        } else if (SocketCommand.TAG_UPDATED.equals(messageModel.getCommand())) {
            SocketTagModel model = new Gson().fromJson(text, SocketTagModel.class);
            cachedModels.put(model.getCommand(), model);
            EventBus.getDefault().post(model);
        } else if (SocketCommand.BROADCAST_UPDATED.equals(messageModel.getCommand())) {
            SocketBroadcastModel model = new Gson().fromJson(text, SocketBroadcastModel.class);
            // A broadcast that carries a call is handed to the call service before it is cached
            // and posted.
            if (model.getCall() != null) {
                V3CallService.getInstance(KnowledgeApp.getContext()).callReceived(model);
            }
            cachedModels.put(model.getCommand(), model);
            EventBus.getDefault().post(model);
        } else if (SocketCommand.BOOK_UPDATED.equals(messageModel.getCommand())) {
            SocketBookModel model = new Gson().fromJson(text, SocketBookModel.class);
            cachedModels.put(model.getCommand(), model);
            EventBus.getDefault().post(model);
        } else if (SocketCommand.ALERTS_UPDATED.equals(messageModel.getCommand())) {
            SocketAlertUpdatedModel model = new Gson().fromJson(text, SocketAlertUpdatedModel.class);
            cachedModels.put(model.getCommand(), model);
            model.getUnseenMessageAlertCount();
            model.getUnseenEventAlertCount();
            EventBus.getDefault().post(model);
        }
    }

    /**
     * Returns true only while the socket is opening or open. A socket that was never connected,
     * one that has closed, and a null socket before initialize all give false.
     */
    public boolean isInitialized() {
        if (webSocket != null && (WebSocketState.OPEN == webSocket.getState() || WebSocketState.CONNECTING == webSocket.getState())) {
            LogUtils.d(LOG_TAG, "isInitialized true");
            return true;
        }
        LogUtils.d(LOG_TAG, "isInitialized false");
        return false;
    }

    /**
     * Does nothing until initialize has created a socket; the outcome arrives later through
     * onConnected or onConnectError.
     */
    public void connect() {
        if (webSocket != null) {
            LogUtils.d(LOG_TAG, "Socket connecting");
            webSocket.connectAsynchronously();
        }
    }

    public void disconnect() {
        if (webSocket != null) {
            LogUtils.d(LOG_TAG, "Socket disconnect");
            // Normal closure status code, so onDisconnected does not reconnect.
            webSocket.disconnect(WebSocketCloseCode.NORMAL);
            handler.removeCallbacks(pingRunnable);
        }
    }

    /**
     * Like the other senders, does nothing before initialize, and otherwise sends the model
     * serialized to JSON as a text frame.
     */
    public void subscribeToEncoding(int mediaId) {
        if (webSocket != null) {
            SocketMediaModel m = new SocketMediaModel();
            m.setCommand(SocketCommand.SUBSCRIBE_TO_ENCODING);
            m.setMediaId(mediaId);

            String text = new Gson().toJson(m);
            LogUtils.d(LOG_TAG, "Socket sending: " + text);
            webSocket.sendText(text);
        }
    }

    /**
     * A positive bookId sends a book model that names the book. A bookId of zero or less sends the
     * bare command with no book id.
     */
    public void subscribeToAlerts(int bookId) {
        if (webSocket != null) {
            String text;
            if (bookId > 0) {
                SocketBookModel book = new SocketBookModel();
                book.setCommand(SocketCommand.SUBSCRIBE_TO_ALERTS);
                book.setBookId(bookId);
                text = new Gson().toJson(book);
            } else {
                SocketCommandModel command = new SocketCommandModel();
                command.setCommand(SocketCommand.SUBSCRIBE_TO_ALERTS);
                text = new Gson().toJson(command);
            }
            LogUtils.d(LOG_TAG, "Socket sending: " + text);
            webSocket.sendText(text);
        }
    }

    /**
     * subscribeToBook and unsubscribeToBook send the same book model and differ only in the
     * command string.
     */
    public void subscribeToBook(int bookId) {
        if (webSocket != null) {
            SocketBookModel m = new SocketBookModel();
            m.setCommand(SocketCommand.SUBSCRIBE);
            m.setBookId(bookId);

            String text = new Gson().toJson(m);
            LogUtils.d(LOG_TAG, "Socket sending: " + text);
            webSocket.sendText(text);
        }
    }

    public void unsubscribeToBook(int bookId) {
        if (webSocket != null) {
            SocketBookModel m = new SocketBookModel();
            m.setCommand(SocketCommand.UNSUBSCRIBE);
            m.setBookId(bookId);

            String text = new Gson().toJson(m);
            LogUtils.d(LOG_TAG, "Socket sending: " + text);
            webSocket.sendText(text);
        }
    }

    /**
     * Returns null when no message with that command has arrived since the cache was created or
     * cleared. Needs initialize to have run, because the map is made there.
     */
    public SocketCommandModel getLatestCachedCommand(String command) {
        return cachedModels.get(command);
    }

    public void clearCachedCommands() {
        cachedModels.clear();
    }

    /**
     * An application-level keep-alive sent as an ordinary text frame, not a WebSocket ping frame.
     */
    private void ping() {
        if (webSocket != null) {
            SocketCommandModel command = new SocketCommandModel();
            command.setCommand(SocketCommand.PING);

            String text = new Gson().toJson(command);
            LogUtils.d(LOG_TAG, "Socket sending: " + text);
            webSocket.sendText(text);
        }
    }

}
