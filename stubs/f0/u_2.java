/* Stand-in for the media engine's int-valued events; kind 0 is repeat mode changed, the only one used. */
package f0;

public class u_2 implements b0.q_2.Event {
    public final int value;
    public final int kind;

    public u_2(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    public void invoke(Object listener) {
        if (kind == 0 && listener instanceof y.j0_2) {
            ((y.j0_2) listener).onRepeatModeChanged(value);
        }
    }
}
