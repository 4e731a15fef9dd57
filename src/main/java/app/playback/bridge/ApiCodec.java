/*
 * The instance API's message codec. The messenger carries Java values, so messages pass as they
 * are and only the API's data class needs encoding in a reply: a PlaybackState travels as the list
 * of its fields.
 */
package app.playback.bridge;

import java.util.List;

public final class ApiCodec implements io.flutter.plugin.common.MessageCodec {
    public static final ApiCodec INSTANCE = new ApiCodec();

    public Object decode(Object message) {
        return message;
    }

    public Object encode(Object value) {
        if (value instanceof List<?> list) {
            return list.stream().map(this::encode).toList();
        }
        return value instanceof PlaybackState state ? List.of(state.playPosition, state.bufferPosition) : value;
    }
}
