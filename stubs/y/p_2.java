/* Stand-in for the media engine's Format: what a track is (size, rate, codecs, bitrate, language, label). */
package y;

public class p_2 {
    public String label;
    public String language;
    public int w = -1;
    public int x = -1;
    public float B = -1f;
    public String p;
    public int k = -1;
    public float E = 1f;
    public ColorInfo H;

    /** Stand-in for the media engine's ColorInfo: color space, range and transfer. */
    public static class ColorInfo {
        public int a, b, c;
    }
}
