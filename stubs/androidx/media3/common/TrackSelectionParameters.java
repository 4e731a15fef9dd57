/*
 * Stand-in for the media engine's TrackSelectionParameters: viewport, force-highest-bitrate flag,
 * overrides by track group and disabled track types. The engine keeps one and reselects when it is set.
 */
package androidx.media3.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TrackSelectionParameters {
    public int viewportWidth = Integer.MAX_VALUE;
    public int viewportHeight = Integer.MAX_VALUE;
    public boolean forceHighestSupportedBitrate;
    public final Map<TrackGroup, TrackSelectionOverride> overrides = new HashMap<>();
    public final Set<Integer> disabledTrackTypes = new HashSet<>();
}
