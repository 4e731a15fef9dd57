/* Stand-in for the media engine's renderers factory: one option flag. */
package b1;

import android.content.Context;

public class g_2 {
    public boolean i;

    public g_2(Context context, Context applicationContext) {
    }
}
