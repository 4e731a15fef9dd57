/* Stand-in for the media engine's DataSpec: the uri a transfer reads. */
package androidx.media3.datasource;

public class DataSpec {
    public final String uri;

    public DataSpec(String uri) {
        this.uri = uri;
    }
}
