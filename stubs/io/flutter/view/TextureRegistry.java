/* Stand-in for Flutter's TextureRegistry: hands out surfaces that the engine would composite. */
package io.flutter.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Numbers producers from zero and only stores each callback, never calling it, unlike Flutter,
 * whose engine calls it.
 */
public class TextureRegistry {
    private long nextId;

    public SurfaceProducer createSurfaceProducer() {
        return new SurfaceProducer(nextId++);
    }

    public static class SurfaceProducer {
        public interface Callback {
            void onSurfaceAvailable();

            void onSurfaceCleanup();
        }

        private final long id;
        private Surface surface;
        public Callback callback;
        public boolean released;

        public SurfaceProducer(long id) {
            this.id = id;
        }

        public long id() {
            return id;
        }

        public Surface getSurface() {
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(0));
            }
            return surface;
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public void release() {
            released = true;
            if (surface != null) {
                surface.release();
            }
        }
    }
}
