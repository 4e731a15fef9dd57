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
    public int e = Integer.MAX_VALUE;
    public int f = Integer.MAX_VALUE;
    public boolean u;
    public final Map<TrackGroup, TrackSelectionOverride> v = new HashMap<>();
    public final Set<Integer> disabledTypes = new HashSet<>();
}
