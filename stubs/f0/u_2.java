/* Stand-in for the media engine's int-valued events (kind 0: repeat mode changed); no listener of the app takes them. */
package f0;

public class u_2 implements b0.q_2.Event {
    public u_2(int value, int kind) {
    }

    public void invoke(Object listener) {
    }
}
