/* Stand-in for the media engine's handler message: one android.os.Message to send. */
package b0;

import android.os.Message;

public class l0_2 {
    public Message a;

    public void b() {
        a.sendToTarget();
    }
}
