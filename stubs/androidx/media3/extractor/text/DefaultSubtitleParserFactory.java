/*
 * Stand-in for media3's DefaultSubtitleParserFactory, its default SubtitleParser.Factory.
 */
package androidx.media3.extractor.text;

public final class DefaultSubtitleParserFactory implements SubtitleParser.Factory {
}
