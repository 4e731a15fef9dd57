/* Stand-in for the media engine's player builder: the suppliers it hands the player, used once. */
package f0;

import android.content.Context;

public class n_2 {
    public Object d;
    public Object f;
    public boolean w;

    public n_2(Context context, b1.g_2 renderersFactory) {
    }
}
