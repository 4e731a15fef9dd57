/* Stand-in for the media engine's analytics collector: its listeners and the thread they are called on. */
package g0;

public class g_2 {
    public final b0.q_2 f = new b0.q_2(null);
    public final b0.m0_2 h;

    public g_2(b0.m0_2 handler) {
        this.h = handler;
    }

    /** Tells every analytics listener of one event now. */
    public void send(b0.q_2.Event event) {
        f.e(0, event);
    }

    public void release() {
        f.d();
    }
}
