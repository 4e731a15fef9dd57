/* Stand-in for Flutter's MethodCall: a method name and its arguments. */
package r4;

import java.util.Map;

public class c_2 {
    public final Object j;
    public final Object k;

    public c_2(String method, Object arguments) {
        this.j = method;
        this.k = arguments;
    }

    /** The argument under key when the arguments are a map, else null. */
    @SuppressWarnings("unchecked")
    public <T> T g(String key) {
        return k instanceof Map ? (T) ((Map<?, ?>) k).get(key) : null;
    }
}
