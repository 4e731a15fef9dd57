/* Stand-in for the media engine's load error info: what failed to load. */
package s0;

public class g_2 {
    public final Exception error;

    public g_2(Exception error) {
        this.error = error;
    }
}
