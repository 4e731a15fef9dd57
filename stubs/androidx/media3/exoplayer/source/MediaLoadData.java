/* Stand-in for the media engine's MediaLoadData: the track type of a completed load (the first track group's, -1 when the load gave none). */
package androidx.media3.exoplayer.source;

public class MediaLoadData {
    public final int trackType;

    public MediaLoadData(int trackType) {
        this.trackType = trackType;
    }
}
