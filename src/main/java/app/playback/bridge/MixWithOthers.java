/* Whether a video player's audio mixes with other apps' audio. */
package app.playback.bridge;

public final class MixWithOthers {
    public final boolean enabled;

    public MixWithOthers(boolean mixWithOthers) {
        this.enabled = mixWithOthers;
    }
}
