/* Video player options: whether the player's audio mixes with other apps' audio. */
package app.playback.bridge;

public final class MixWithOthers {
    public final boolean a;

    public MixWithOthers(boolean mixWithOthers) {
        this.a = mixWithOthers;
    }
}
