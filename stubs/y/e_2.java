/* Stand-in for the media engine's AudioAttributes: a value holding the content type. */
package y;

public class e_2 {
    public final int contentType;

    public e_2(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof e_2 && ((e_2) o).contentType == contentType;
    }

    @Override
    public int hashCode() {
        return contentType;
    }
}
