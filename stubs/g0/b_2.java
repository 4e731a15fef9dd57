/* Stand-in for the media engine's AnalyticsListener: load and bandwidth callbacks with empty defaults. */
package g0;

public interface b_2 {
    default void v(v0.u_2 loadData) {}

    default void B(s0.g_2 loadError, boolean wasCanceled) {}

    /** A transfer of bytes took elapsedMs. */
    default void k(a_2 eventTime, int elapsedMs, long bytes) {}
}
