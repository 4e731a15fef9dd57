/*
 * A value under validation: require adds a condition and gives the validation that follows it;
 * getValue gives the value, or what the failed validation makes of it.
 */
package spec;

import kotlin.jvm.functions.Function1;

public abstract class Validation {
    public Validation() {}

    public abstract Validation require(String message, Function1 condition);

    public abstract Object getValue();
}
