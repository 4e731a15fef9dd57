/* Stand-in for the media engine's volume-changed event; no listener of the app takes it. */
package f0;

public class t_2 implements b0.q_2.Event {
    public t_2(float volume) {
    }

    public void invoke(Object listener) {
    }
}
