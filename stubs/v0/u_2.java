/* Stand-in for the media engine's MediaLoadData: the track type of a completed load (0 for a manifest). */
package v0;

public class u_2 {
    public final int b;

    public u_2(int trackType) {
        this.b = trackType;
    }
}
