/* Stand-in for the media engine's handler wrapper: posts messages and runnables to one thread's looper. */
package b0;

import android.os.Handler;
import android.os.Looper;

public class m0_2 {
    public final Handler a;

    public m0_2(Looper looper, Handler.Callback callback) {
        this.a = new Handler(looper, callback);
    }

    public static l0_2 c() {
        return new l0_2();
    }

    public l0_2 b(int what, Object obj) {
        l0_2 message = c();
        message.a = a.obtainMessage(what, obj);
        return message;
    }

    public boolean d(Runnable runnable) {
        return a.post(runnable);
    }

    public void e() {
        a.removeCallbacksAndMessages(null);
    }
}
