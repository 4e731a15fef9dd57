/* Stand-in for the media engine's subtitle interface: a timeline of event times
 * and the cues that show at a given time. */
package androidx.media3.extractor.text;

import java.util.List;

public interface Subtitle {
    /** Index of the first event time after timeUs, or -1 when there is none. */
    int getNextEventTimeIndex(long timeUs);

    /** Event time at index. */
    long getEventTime(int index);

    /** Cues showing at timeUs. */
    List getCues(long timeUs);

    /** Number of event times. */
    int getEventTimeCount();
}
