/* Stand-in for the media engine's Timeline.Window: start time and clock offset of one item (ms). */
package y;

public class p0_2 {
    public long f = b0.s0_2.TIME_UNSET;
    public long g = b0.s0_2.TIME_UNSET;
    public boolean isLive;
}
