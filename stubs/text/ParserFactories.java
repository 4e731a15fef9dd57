/*
 * Stand-in for media3's default SubtitleParser.Factory.
 */
package text;

import common.ParserFactory;

public final class ParserFactories {
    public static final ParserFactory DEFAULT = new ParserFactory();
}
