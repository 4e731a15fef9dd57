/*
 * Base class holding an int l, given with a completion at construction and returned by e(), with a
 * fallback toString.
 */
package h5;

import o5.g_2;
import o5.p_2;

public abstract class f_2 extends b_2 implements o5.e_2 {
    public final int l;

    public f_2(int l, f5.d_2 completion) {
        super(completion);
        this.l = l;
    }

    @Override
    public final int e() {
        return this.l;
    }

    // Without a completion the lambda is rendered by its function interface.
    @Override
    public final String toString() {
        if (i == null) {
            p_2.a.getClass();
            String rendered = this.getClass().getGenericInterfaces()[0].toString();
            if (rendered.startsWith("kotlin.jvm.functions.")) {
                // 21 is the length of that prefix, so "kotlin.jvm.functions.Function1<...>"
                // becomes "Function1<...>".
                rendered = rendered.substring(21);
            }

            g_2.d(rendered, "renderLambdaToString(...)");
            return rendered;
        } else {
            return super.toString();
        }
    }
}
