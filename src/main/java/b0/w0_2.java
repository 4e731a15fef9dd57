/* Video player options: whether the player's audio mixes with other apps' audio. */
package b0;

public final class w0_2 {
    public final boolean a;

    public w0_2(boolean mixWithOthers) {
        this.a = mixWithOthers;
    }
}
