/*
 * Reads the platform's decoder list off the UI thread (kind 24) and answers, on the owner's UI
 * thread, a map with one flag per format of interest to live playback (true when some decoder
 * takes it) and the names of all decoders. A failure to read the list answers an empty map.
 */
package background;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActivityTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object result;

    public ActivityTask(int kind, Object owner, Object result) {
        this.kind = kind;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        Map<String, Object> capabilities = new LinkedHashMap<>();
        try {
            Set<String> types = new HashSet<>();
            List<String> decoders = new ArrayList<>();
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    decoders.add(info.getName());
                    for (String type : info.getSupportedTypes()) {
                        types.add(type.toLowerCase());
                    }
                }
            }
            String[][] formats = {{"avc", "video/avc"}, {"hevc", "video/hevc"}, {"mpeg2", "video/mpeg2"},
                    {"vp9", "video/x-vnd.on2.vp9"}, {"av1", "video/av01"}, {"ac3", "audio/ac3"},
                    {"eac3", "audio/eac3"}};
            for (String[] format : formats) {
                capabilities.put(format[0], types.contains(format[1]));
            }
            capabilities.put("decoders", decoders);
        } catch (RuntimeException e) {
            capabilities = Collections.emptyMap();
        }
        Map<String, Object> answer = capabilities;
        ((Activity) this.owner).runOnUiThread(() -> ((MethodChannel.Result) this.result).success(answer));
    }
}
