/* Stand-in for the media engine's device-id callback. */
package f0;

import java.util.function.IntConsumer;

public class d0_2 implements IntConsumer {
    public void accept(int deviceId) {
    }
}
