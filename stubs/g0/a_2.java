/* Stand-in for the media engine's AnalyticsListener.EventTime: when an analytics event happened. */
package g0;

public class a_2 {
    public final long realtimeMs;

    public a_2(long realtimeMs) {
        this.realtimeMs = realtimeMs;
    }
}
