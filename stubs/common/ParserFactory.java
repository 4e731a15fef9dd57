/*
 * Stand-in for media3's SubtitleParser.Factory (the media engine is not rebuilt).
 */
package common;

public final class ParserFactory {
}
