/* Stand-in for the media engine's fixed events; kind 8 is the release-timeout player error, the only one used. */
package a0;

import java.util.concurrent.TimeoutException;

public class c_2 implements b0.q_2.Event {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    public void invoke(Object listener) {
        if (kind == 8 && listener instanceof y.j0_2) {
            ((y.j0_2) listener).onPlayerError(new TimeoutException("Player release timed out"));
        }
    }
}
