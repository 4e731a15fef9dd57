/* Stand-in for the media engine's decoder counters: rendered and dropped output buffers. */
package f0;

public class c_2 {
    public int e;
    public int g;
}
