/* Stand-in for the media engine's AudioAttributes: a value holding the content type. */
package androidx.media3.common;

public class AudioAttributes {
    public final int contentType;

    public AudioAttributes(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioAttributes && ((AudioAttributes) o).contentType == contentType;
    }

    @Override
    public int hashCode() {
        return contentType;
    }
}
