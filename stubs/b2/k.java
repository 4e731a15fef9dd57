/* Stand-in for the media engine's object-valued events; kind 6 is audio attributes changed, the only one used. */
package b2;

public class k implements b0.q_2.Event {
    public final int kind;
    public final Object value;

    public k(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public void invoke(Object listener) {
        if (kind == 6 && listener instanceof y.j0_2) {
            ((y.j0_2) listener).onAudioAttributesChanged((y.e_2) value);
        }
    }
}
