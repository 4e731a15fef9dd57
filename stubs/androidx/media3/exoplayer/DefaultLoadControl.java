/*
 * Stand-in for media3's DefaultLoadControl: the buffer durations (ms) for streamed (primary) and
 * local (secondary) playback, the target buffer size in bytes and the time-over-size choice; and
 * its Builder.
 */
package androidx.media3.exoplayer;

import java.util.HashMap;

import com.google.common.base.Preconditions;

import androidx.media3.exoplayer.upstream.DefaultAllocator;

public class DefaultLoadControl {
    public final DefaultAllocator allocator;
    public final int primaryMin, secondaryMin, primaryMax, secondaryMax;
    public final int primaryStart, secondaryStart, primaryResume, secondaryResume;
    public final int targetBufferBytes;
    public final boolean prioritizeTimeOverSize;
    public final HashMap<String, Integer> extras;

    public DefaultLoadControl(DefaultAllocator allocator, int primaryMin, int secondaryMin, int primaryMax,
                              int secondaryMax, int primaryStart, int secondaryStart, int primaryResume,
                              int secondaryResume, int targetBufferBytes, boolean prioritizeTimeOverSize,
                              HashMap<String, Integer> extras) {
        this.allocator = allocator;
        this.primaryMin = primaryMin;
        this.secondaryMin = secondaryMin;
        this.primaryMax = primaryMax;
        this.secondaryMax = secondaryMax;
        this.primaryStart = primaryStart;
        this.secondaryStart = secondaryStart;
        this.primaryResume = primaryResume;
        this.secondaryResume = secondaryResume;
        this.targetBufferBytes = targetBufferBytes;
        this.prioritizeTimeOverSize = prioritizeTimeOverSize;
        this.extras = extras;
    }

    /**
     * Stand-in for media3's DefaultLoadControl.Builder: holds the engine's default buffer settings
     * until ChannelUtils.createConfig changes them, marks it built and makes a DefaultLoadControl.
     */
    public static class Builder {
        public boolean buildCalled;
        public DefaultAllocator allocator;
        public int primaryMin = 50000, primaryMax = 50000, primaryStart = 1000, primaryResume = 2000;
        public int secondaryMin = 1000, secondaryMax = 50000, secondaryStart = 1000, secondaryResume = 1000;
        public int targetBufferBytes = -1;
        public boolean prioritizeTimeOverSize;
        /** Null until a duration is set; then the secondary durations follow the primary ones. */
        public Boolean shareDurations;
        /** Per-player target buffer sizes; none is set here. */
        public final HashMap<String, Integer> extras = new HashMap<>();

        /** Sets the minimum, maximum and start buffer durations (ms) of both sets. */
        public void setDurations(int min, int max, int start) {
            Preconditions.checkState(!buildCalled);
            primaryMin = secondaryMin = min;
            primaryMax = secondaryMax = max;
            primaryStart = secondaryStart = start;
            if (shareDurations == null) {
                shareDurations = Boolean.TRUE;
            }
        }
    }
}
