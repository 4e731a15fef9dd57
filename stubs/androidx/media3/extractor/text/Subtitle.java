/* Stand-in for the media engine's subtitle interface: a timeline of event times
 * and the cues that show at a given time. */
package androidx.media3.extractor.text;

import java.util.List;

public interface Subtitle {
    /** Index of the first event time after timeUs, or -1 when there is none. */
    int d(long timeUs);

    /** Event time at index. */
    long j(int index);

    /** Cues showing at timeUs. */
    List r(long timeUs);

    /** Number of event times. */
    int z();
}
