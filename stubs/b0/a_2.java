/* Stand-in for the media engine's Log: info lines go to android.util.Log. */
package b0;

public class a_2 {
    public static void j(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
