/*
 * String checks: isBlank is true for null, for the empty string and for whitespace only.
 */
package text;

import kotlin.text.StringsKt;

public final class Strings {
    private Strings() {}

    public static boolean isBlank(String s) {
        return s == null || StringsKt.isBlank(s);
    }
}
