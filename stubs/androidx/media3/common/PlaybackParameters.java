/* Stand-in for the media engine's PlaybackParameters: a value holding the playback speed, which must be above 0. */
package androidx.media3.common;

public class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        com.google.common.base.Preconditions.checkArgument(speed > 0);
        this.speed = speed;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlaybackParameters && ((PlaybackParameters) o).speed == speed;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(speed);
    }
}
