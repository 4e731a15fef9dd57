/* Stand-in for the media engine's Timeline.Window: start time and clock offset of one item (ms). */
package y;

public class p0_2 {
    public long f = -9223372036854775807L;
    public long g = -9223372036854775807L;
    public boolean isLive;
}
