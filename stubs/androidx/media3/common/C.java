/* Stand-in for the media engine's C: the constant for an unset time. */
package androidx.media3.common;

public final class C {
    public static final long TIME_UNSET = -9223372036854775807L;
}
