/* Stand-in for the media engine's AnalyticsListener.EventTime: no listener of the app reads when an event happened. */
package g0;

public class a_2 {
}
