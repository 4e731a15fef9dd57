/*
 * Track choices on a player. Track ids are "<group index>:<track index>" over the player's current
 * track groups, as describeTracks lists them and selectTrack accepts them; selectTrack also takes
 * "auto" (or no id) to go back to the automatic choice of that type and "off" to turn the type off.
 * setMaximumMode drops manual video choices and sets or clears the highest-bitrate preference.
 */
package app.playback.bridge;

import androidx.media3.exoplayer.ExoPlayer;

import f0.f0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y.s0_2;
import y.v0_2;
import y.w0_2;

public final class TrackUtils {
    private TrackUtils() {
    }

    public static void setMaximumMode(ExoPlayer player, boolean maximum) {
        f0_2 engine = (f0_2) player;
        v0_2 parameters = engine.C();
        parameters.u = maximum;
        parameters.v.values().removeIf(override -> override.a.c == 2);
        engine.setTrackSelectionParameters(parameters);
    }

    /** False when the id names no track of the type. */
    public static boolean selectTrack(ExoPlayer player, int type, String id) {
        f0_2 engine = (f0_2) player;
        v0_2 parameters = engine.C();
        s0_2 override = null;
        if (id != null && !"auto".equals(id) && !"off".equals(id)) {
            String[] parts = id.split(":");
            List<w0_2> groups = engine.w().a;
            try {
                int groupIndex = Integer.parseInt(parts[0]);
                int trackIndex = Integer.parseInt(parts[1]);
                w0_2 group = groups.get(groupIndex);
                if (parts.length != 2 || group.b.c != type || trackIndex < 0 || trackIndex >= group.a) {
                    return false;
                }
                override = new s0_2(group.b, List.of(trackIndex));
            } catch (RuntimeException notATrack) {
                return false;
            }
        }
        parameters.v.values().removeIf(existing -> existing.a.c == type);
        if (override != null) {
            parameters.v.put(override.a, override);
        }
        if ("off".equals(id)) {
            parameters.disabledTypes.add(type);
        } else {
            parameters.disabledTypes.remove(type);
        }
        engine.setTrackSelectionParameters(parameters);
        return true;
    }

    /** One map per track of the type: id, selected, supported, and width, height, bitrate, label, language when known. */
    public static List<Map<String, Object>> describeTracks(f0_2 player, int type) {
        List<Map<String, Object>> tracks = new ArrayList<>();
        List<w0_2> groups = player.w().a;
        for (int g = 0; g < groups.size(); g++) {
            w0_2 group = groups.get(g);
            if (group.b.c != type) {
                continue;
            }
            for (int i = 0; i < group.a; i++) {
                y.p_2 format = group.b.d[i];
                Map<String, Object> track = new HashMap<>();
                track.put("id", g + ":" + i);
                track.put("selected", group.e[i]);
                track.put("supported", group.d[i] == 4);
                putKnown(track, "width", format.w);
                putKnown(track, "height", format.x);
                putKnown(track, "bitrate", format.k);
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
