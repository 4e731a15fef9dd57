/*
 * Stand-in for media3's DefaultAudioSink (the media engine is not rebuilt): the state its output
 * callbacks read and write.
 */
package audio;

import common.ValueHolder;

public final class AudioTrackSink {
    public ValueHolder listener;
    public Object callback;
    public OutputConfiguration configuration;
    public AudioTrackHolder trackHolder;
    public long lastFeedElapsedRealtimeMs;
    public boolean wakeupEnabled;
    public boolean detectUnderrun;
    public boolean underrunDetected;
}
