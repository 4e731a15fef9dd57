/*
 * Stand-in for a media3 audio-sink listener type that kind 0 only null-checks.
 */
package crypto.proto;

public interface SinkListener {
}
