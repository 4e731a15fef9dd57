/* Stand-in for the media engine's volume-changed event. */
package f0;

public class t_2 implements b0.q_2.Event {
    public final float volume;

    public t_2(float volume) {
        this.volume = volume;
    }

    public void invoke(Object listener) {
        if (listener instanceof y.j0_2) {
            ((y.j0_2) listener).onVolumeChanged(volume);
        }
    }
}
