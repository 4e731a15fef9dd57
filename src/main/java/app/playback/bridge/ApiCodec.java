/*
 * The instance API's message codec. The messenger carries Java values, so only the API's data
 * class needs encoding: a PlaybackState travels as the list of its fields.
 */
package app.playback.bridge;

import java.util.List;

public final class ApiCodec {
    public static final ApiCodec INSTANCE = new ApiCodec();

    public Object encode(Object value) {
        return value instanceof PlaybackState state ? List.of(state.playPosition, state.bufferPosition) : value;
    }
}
