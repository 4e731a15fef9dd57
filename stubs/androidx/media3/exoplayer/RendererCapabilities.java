/*
 * Stand-in for media3's RendererCapabilities: only its Listener, which holds the object it reports
 * to.
 */
package androidx.media3.exoplayer;

public interface RendererCapabilities {
    final class Listener {
        public final Object target;

        public Listener(Object target) {
            this.target = target;
        }
    }
}
