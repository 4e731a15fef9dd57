/*
 * Stand-in for media3's audio output: holds the platform AudioTrack.
 */
package audio;

import android.media.AudioTrack;

public final class AudioTrackHolder {
    public final AudioTrack audioTrack;

    public AudioTrackHolder(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }
}
