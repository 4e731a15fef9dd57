/* Stand-in for the media engine's handler wrapper: posts messages and runnables to one thread's looper. */
package androidx.media3.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SystemHandlerWrapper {
    public final Handler a;

    public SystemHandlerWrapper(Looper looper, Handler.Callback callback) {
        this.a = new Handler(looper, callback);
    }

    public static SystemMessage c() {
        return new SystemMessage();
    }

    public SystemMessage b(int what, Object obj) {
        SystemMessage message = c();
        message.a = a.obtainMessage(what, obj);
        return message;
    }

    public boolean d(Runnable runnable) {
        return a.post(runnable);
    }

    public void e() {
        a.removeCallbacksAndMessages(null);
    }

    /** Stand-in for the media engine's handler message: one android.os.Message to send. */
    public static class SystemMessage {
        public Message a;

        public void b() {
            a.sendToTarget();
        }
    }
}
