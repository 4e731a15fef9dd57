/* The options a video player is built with: the context and the video asset to play. */
package a5;

import android.content.Context;

public final class f_2 {
    public final Context b;
    public final k1.e_2 c;

    public f_2(Context context, k1.e_2 asset) {
        this.b = context;
        this.c = asset;
    }
}
