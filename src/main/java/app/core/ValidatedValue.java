/*
 * Wraps a value that has passed its checks so far, so that further conditions can be chained
 * through require until one fails.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import spec.Validation;

public final class ValidatedValue extends Validation {
    public final Object value;
    public final int verificationMode;
    public final Reporter fallback;

    public ValidatedValue(Object obj, int i, Reporter reporter) {
        super();
        this.value = obj;
        this.verificationMode = i;
        this.fallback = reporter;
    }

    @Override
    public final Validation require(String message, Function1 condition) {
        Object obj = this.value;
        // The condition must return a Boolean. When it is false, a Failure carries on the value,
        // message, reporter and mode, so later calls act on that Failure instead of this object.
        return (Boolean) condition.invoke(obj) ? this : new Failure(obj, message, this.fallback, this.verificationMode);
    }

    @Override
    public final Object getValue() {
        return this.value;
    }
}
