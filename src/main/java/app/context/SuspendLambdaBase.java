/*
 * Base class holding an int l, given with a completion at construction and returned by getArity(), with a
 * fallback toString.
 */
package app.context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;

public abstract class SuspendLambdaBase extends ContinuationImpl implements FunctionBase<Object> {
    public final int l;

    public SuspendLambdaBase(int l, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.l = l;
    }

    @Override
    public final int getArity() {
        return this.l;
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
