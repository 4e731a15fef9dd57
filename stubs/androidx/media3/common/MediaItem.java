/* Stand-in for the media engine's MediaItem: its local configuration (uri and tag). */
package androidx.media3.common;

public class MediaItem {
    public final LocalConfiguration localConfiguration;

    public MediaItem(LocalConfiguration localConfiguration) {
        this.localConfiguration = localConfiguration;
    }

    /** Stand-in for the media engine's MediaItem.LocalConfiguration: where to load from and the app's tag. */
    public static class LocalConfiguration {
        public final String uri;
        public final Object tag;

        public LocalConfiguration(String uri, Object tag) {
            this.uri = uri;
            this.tag = tag;
        }
    }
}
