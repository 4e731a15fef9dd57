/* Stand-in for the media engine's player interface: a marker that the engine stand-in f0.f0_2 implements. */
package androidx.media3.exoplayer;

public interface ExoPlayer {
}
