/* Stand-in for the media engine's DataSpec: the uri a transfer reads. */
package d0;

public class k {
    public final String uri;

    public k(String uri) {
        this.uri = uri;
    }
}
