/* Stand-in for the media engine's MediaItem.LocalConfiguration: where to load from and the app's tag. */
package y;

public class u_2 {
    public final String uri;
    public final Object e;

    public u_2(String uri, Object tag) {
        this.uri = uri;
        this.e = tag;
    }
}
