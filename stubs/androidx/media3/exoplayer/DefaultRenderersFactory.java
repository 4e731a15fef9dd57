/* Stand-in for the media engine's renderers factory: one option flag. */
package androidx.media3.exoplayer;

import android.content.Context;

public class DefaultRenderersFactory {
    public boolean optionEnabled;

    public DefaultRenderersFactory(Context context, Context applicationContext) {
    }
}
