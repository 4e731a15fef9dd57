/* Stand-in for the media engine's Player.PositionInfo: the position (ms) around a discontinuity. */
package y;

public class k0_2 {
    public final long positionMs;

    public k0_2(long positionMs) {
        this.positionMs = positionMs;
    }
}
