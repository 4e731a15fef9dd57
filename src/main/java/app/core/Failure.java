/*
 * A validation whose condition failed. Further require calls keep the first failure and its message.
 * getValue acts by the verification mode: STRICT throws, LOG reports through the reporter and gives
 * null, QUIET gives null.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import spec.Validation;

public final class Failure extends Validation {
    public static final int STRICT = 1;
    public static final int LOG = 2;
    public static final int QUIET = 3;
    public static final String TAG = "Validation";

    public final Object value;
    public final String message;
    public final Reporter reporter;
    public final int verificationMode;

    public Failure(Object value, String message, Reporter reporter, int verificationMode) {
        this.value = value;
        this.message = message;
        this.reporter = reporter;
        this.verificationMode = verificationMode;
    }

    @Override
    public Validation require(String message, Function1 condition) {
        return this;
    }

    @Override
    public Object getValue() {
        String text = this.message + " value: " + this.value;
        if (this.verificationMode == STRICT) {
            throw new IllegalStateException(text);
        }
        if (this.verificationMode == LOG) {
            this.reporter.debug(TAG, text);
        }
        return null;
    }
}
