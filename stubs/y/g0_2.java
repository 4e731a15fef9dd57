/* Stand-in for the media engine's PlaybackParameters: a value holding the playback speed, which must be above 0. */
package y;

public class g0_2 {
    public final float speed;

    public g0_2(float speed) {
        com.google.common.base.Preconditions.checkArgument(speed > 0);
        this.speed = speed;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof g0_2 && ((g0_2) o).speed == speed;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(speed);
    }
}
