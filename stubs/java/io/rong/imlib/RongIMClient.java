// Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient): only the members this app uses.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, TOKEN_INCORRECT }

        void onChanged(ConnectionStatus status);
    }

    /**
     * Only UNKNOWN here, while RongCloud's ErrorCode enum defines many error codes.
     */
    public enum ErrorCode { UNKNOWN }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }
}
