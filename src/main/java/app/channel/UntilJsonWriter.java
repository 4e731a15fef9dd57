/*
 * Writes a fixed until value into the JSONObject it is given, changing that object in place.
 */
package app.channel;

import org.json.JSONObject;

public final class UntilJsonWriter implements n5.l_2 {
    public final double until;

    public UntilJsonWriter(double d) {
        this.until = d;
    }

    @Override
    public final Object c(Object obj) {
        try {
            JSONObject json = (JSONObject) obj;
            json.put("until", this.until);
            return d5.h_2.a;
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
