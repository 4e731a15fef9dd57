/* Stand-in for the media engine's wake lock, wifi lock and becoming-noisy helpers: the player switches them off; the stand-in holds no lock. */
package androidx.media3.exoplayer;

public class Toggle {
    public void setEnabled(boolean enabled) {
    }

    public void setStayAwake(boolean enabled) {
    }

    /** Released: off for good. */
    public void release() {
    }
}
