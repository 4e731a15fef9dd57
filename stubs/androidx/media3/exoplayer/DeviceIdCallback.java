/* Stand-in for the media engine's device-id callback. */
package androidx.media3.exoplayer;

import java.util.function.IntConsumer;

public class DeviceIdCallback implements IntConsumer {
    public void accept(int deviceId) {
    }
}
