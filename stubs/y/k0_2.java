/* Stand-in for the media engine's Player.PositionInfo: item index and position (ms) around a discontinuity. */
package y;

public class k0_2 {
    public final int itemIndex;
    public final long positionMs;

    public k0_2(int itemIndex, long positionMs) {
        this.itemIndex = itemIndex;
        this.positionMs = positionMs;
    }
}
