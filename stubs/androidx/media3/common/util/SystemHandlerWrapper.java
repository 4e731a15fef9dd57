/* Stand-in for the media engine's handler wrapper: posts messages and runnables to one thread's looper. */
package androidx.media3.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SystemHandlerWrapper {
    public final Handler handler;

    public SystemHandlerWrapper(Looper looper, Handler.Callback callback) {
        this.handler = new Handler(looper, callback);
    }

    public static SystemMessage obtainSystemMessage() {
        return new SystemMessage();
    }

    public SystemMessage obtainMessage(int what, Object obj) {
        SystemMessage message = obtainSystemMessage();
        message.message = handler.obtainMessage(what, obj);
        return message;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public void removeCallbacksAndMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Stand-in for the media engine's handler message: one android.os.Message to send. */
    public static class SystemMessage {
        public Message message;

        public void sendToTarget() {
            message.sendToTarget();
        }
    }
}
