/* Stand-in for the media engine's MediaPeriodId: the uid of the period. */
package androidx.media3.exoplayer.source;

public class MediaPeriodId {
    public final Object periodUid;

    public MediaPeriodId(Object uid) {
        this.periodUid = uid;
    }
}
