/*
 * The step that follows a saved receiver exit policy. Nothing is left to do once the policy is
 * stored, so it only completes.
 */
package callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SimpleCallback implements Function0 {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
