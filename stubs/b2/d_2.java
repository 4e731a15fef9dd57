/* Stand-in for the media engine's subtitle interface (decision 3): a timeline of event times
 * and the cues that show at a given time. */
package b2;

import java.util.List;

public interface d_2 {
    /** Index of the first event time after timeUs, or -1 when there is none. */
    int d(long timeUs);

    /** Event time at index. */
    long j(int index);

    /** Cues showing at timeUs. */
    List r(long timeUs);

    /** Number of event times. */
    int z();
}
