/*
 * Stand-in for the media engine's load control: the buffer durations (ms) for streamed (primary)
 * and local (secondary) playback, the target buffer size in bytes and the time-over-size choice.
 */
package playback;

import java.util.HashMap;

import memory.BufferAllocator;

public class LoadConfig {
    public final BufferAllocator allocator;
    public final int primaryMin, secondaryMin, primaryMax, secondaryMax;
    public final int primaryStart, secondaryStart, primaryResume, secondaryResume;
    public final int targetBufferBytes;
    public final boolean prioritizeTimeOverSize;
    public final HashMap<String, Integer> extras;

    public LoadConfig(BufferAllocator allocator, int primaryMin, int secondaryMin, int primaryMax,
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
}
