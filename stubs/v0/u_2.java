/* Stand-in for the media engine's MediaLoadData: the track type of a completed load (the first track group's, -1 when the load gave none). */
package v0;

public class u_2 {
    public final int b;

    public u_2(int trackType) {
        this.b = trackType;
    }
}
