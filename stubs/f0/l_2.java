/* Stand-in for the media engine's builder suppliers (kind 0 load control, kind 1 media-source factory). */
package f0;

import java.util.function.Supplier;

public class l_2 implements Supplier<Object> {
    public final Object value;

    public l_2(int kind, Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
