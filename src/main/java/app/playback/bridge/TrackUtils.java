/*
 * Track choices on a player. Track ids are "<group index>:<track index>" over the player's current
 * track groups, as describeTracks lists them and selectTrack accepts them; selectTrack also takes
 * "auto" (or no id) to go back to the automatic choice of that type and "off" to turn the type off.
 * setMaximumMode drops manual video choices and sets or clears the highest-bitrate preference.
 */
package app.playback.bridge;

import androidx.media3.common.Format;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TrackUtils {
    private TrackUtils() {
    }

    public static void setMaximumMode(ExoPlayer player, boolean maximum) {
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        TrackSelectionParameters parameters = engine.getTrackSelectionParameters();
        parameters.forceHighestSupportedBitrate = maximum;
        parameters.overrides.values().removeIf(override -> override.mediaTrackGroup.type == 2);
        engine.setTrackSelectionParameters(parameters);
    }

    /** False when the id names no track of the type. */
    public static boolean selectTrack(ExoPlayer player, int type, String id) {
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        TrackSelectionParameters parameters = engine.getTrackSelectionParameters();
        TrackSelectionOverride override = null;
        if (id != null && !"auto".equals(id) && !"off".equals(id)) {
            String[] parts = id.split(":");
            List<Tracks.Group> groups = engine.getCurrentTracks().groups;
            try {
                int groupIndex = Integer.parseInt(parts[0]);
                int trackIndex = Integer.parseInt(parts[1]);
                Tracks.Group group = groups.get(groupIndex);
                if (parts.length != 2 || group.mediaTrackGroup.type != type || trackIndex < 0 || trackIndex >= group.length) {
                    return false;
                }
                override = new TrackSelectionOverride(group.mediaTrackGroup, List.of(trackIndex));
            } catch (RuntimeException notATrack) {
                return false;
            }
        }
        parameters.overrides.values().removeIf(existing -> existing.mediaTrackGroup.type == type);
        if (override != null) {
            parameters.overrides.put(override.mediaTrackGroup, override);
        }
        if ("off".equals(id)) {
            parameters.disabledTrackTypes.add(type);
        } else {
            parameters.disabledTrackTypes.remove(type);
        }
        engine.setTrackSelectionParameters(parameters);
        return true;
    }

    /** One map per track of the type: id, selected, supported, and width, height, bitrate, label, language when known. */
    public static List<Map<String, Object>> describeTracks(ExoPlayerImpl player, int type) {
        List<Map<String, Object>> tracks = new ArrayList<>();
        List<Tracks.Group> groups = player.getCurrentTracks().groups;
        for (int g = 0; g < groups.size(); g++) {
            Tracks.Group group = groups.get(g);
            if (group.mediaTrackGroup.type != type) {
                continue;
            }
            for (int i = 0; i < group.length; i++) {
                Format format = group.mediaTrackGroup.formats[i];
                Map<String, Object> track = new HashMap<>();
                track.put("id", g + ":" + i);
                track.put("selected", group.trackSelected[i]);
                track.put("supported", group.trackSupport[i] == 4);
                putKnown(track, "width", format.width);
                putKnown(track, "height", format.height);
                putKnown(track, "bitrate", format.bitrate);
                if (format.label != null) {
                    track.put("label", format.label);
                }
                if (format.language != null) {
                    track.put("language", format.language);
                }
                tracks.add(track);
            }
        }
        return tracks;
    }

    private static void putKnown(Map<String, Object> track, String key, int value) {
        if (value > 0) {
            track.put(key, value);
        }
    }
}
