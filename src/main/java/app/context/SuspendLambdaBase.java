/*
 * Base class holding an int arity, given with a completion at construction and returned by getArity(), with a
 * fallback toString.
 */
package app.context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;

public abstract class SuspendLambdaBase extends ContinuationImpl implements FunctionBase<Object> {
    public final int arity;

    public SuspendLambdaBase(int arity, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    // Without a completion the lambda is rendered by its function interface.
    @Override
    public final String toString() {
        if (getCompletion() == null) {
            String rendered = this.getClass().getGenericInterfaces()[0].toString();
            if (rendered.startsWith("kotlin.jvm.functions.")) {
                // 21 is the length of that prefix, so "kotlin.jvm.functions.Function1<...>"
                // becomes "Function1<...>".
                rendered = rendered.substring(21);
            }

            Intrinsics.checkNotNullExpressionValue(rendered, "renderLambdaToString(...)");
            return rendered;
        } else {
            return super.toString();
        }
    }
}
