/*
 * Stand-in for media3's Extractor: the media engine is not rebuilt, so an extractor here only
 * names the container format it would read.
 */
package androidx.media3.extractor;

public interface Extractor {
}
