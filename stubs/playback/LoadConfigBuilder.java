/*
 * Stand-in for the media engine's load-control builder: holds the engine's default buffer settings
 * until ChannelUtils.createConfig changes them, marks it built and makes a LoadConfig.
 */
package playback;

import java.util.HashMap;

import com.google.common.base.Preconditions;

import memory.BufferAllocator;

public class LoadConfigBuilder {
    public boolean built;
    public BufferAllocator allocator;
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
        Preconditions.checkState(!built);
        primaryMin = secondaryMin = min;
        primaryMax = secondaryMax = max;
        primaryStart = secondaryStart = start;
        if (shareDurations == null) {
            shareDurations = Boolean.TRUE;
        }
    }
}
