/* Stand-in for the media engine's renderers factory: its context and one option flag. */
package b1;

import android.content.Context;

public class g_2 {
    public final Context context;
    public boolean i;

    public g_2(Context context, Context applicationContext) {
        this.context = context;
    }
}
