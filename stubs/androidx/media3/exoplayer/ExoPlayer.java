/* Stand-in for the media engine's player interface: a marker that the engine stand-in ExoPlayerImpl implements, and its builder. */
package androidx.media3.exoplayer;

import android.content.Context;

import java.util.function.Supplier;

public interface ExoPlayer {
    /** Stand-in for the media engine's player builder: the suppliers it hands the player, used once. */
    class Builder {
        public Object mediaSourceFactorySupplier;
        public Object loadControlSupplier;
        public boolean buildCalled;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
        }
    }

    /** Stand-in for the media engine's builder suppliers (kind 0 load control, kind 1 media-source factory). */
    class InstanceSupplier implements Supplier<Object> {
        public final Object value;

        public InstanceSupplier(int kind, Object value) {
            this.value = value;
        }

        public Object get() {
            return value;
        }
    }
}
