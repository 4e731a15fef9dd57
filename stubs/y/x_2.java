/* Stand-in for the media engine's MediaItem: its local configuration (uri and tag). */
package y;

public class x_2 {
    public final u_2 b;

    public x_2(u_2 localConfiguration) {
        this.b = localConfiguration;
    }
}
