/*
 * Writes a fixed until value into the JSONObject it is given, changing that object in place.
 */
package app.channel;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UntilJsonWriter implements Function1 {
    public final double until;

    public UntilJsonWriter(double d) {
        this.until = d;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            JSONObject json = (JSONObject) obj;
            json.put("until", this.until);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            // JSONObject.put rejects NaN or infinite doubles with a checked JSONException, which
            // leaves here unwrapped.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable T) throws T {
        throw (T) T;
    }
}
