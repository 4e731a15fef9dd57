/* Stand-in for the timed-text parser's span marker: SubtitleNode puts it over text
 * that is collected but dropped, and CueTimeline deletes what it covers. */
package app.subtitles;

public final class RemovedTextSpan {
}
