/* Stand-in for the media engine's object-valued events (kind 6: audio attributes changed); no listener of the app takes them. */
package b2;

public class k implements b0.q_2.Event {
    public k(int kind, Object value) {
    }

    public void invoke(Object listener) {
    }
}
