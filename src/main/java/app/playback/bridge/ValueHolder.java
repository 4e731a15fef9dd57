/*
 * Wraps one public, mutable, non-final string field.
 */
package app.playback.bridge;

/** Mutable holder for a single string. */
public final class ValueHolder {
    public String value;
}
