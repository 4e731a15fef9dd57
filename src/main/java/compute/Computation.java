/*
 * Lazily computed values handed to kotlin.LazyKt.lazy, told apart by a kind number. Kind 3, the
 * only one in use, is the ordering key of a SemanticVersion: major << 64 | minor << 32 | patch as a BigInteger. The
 * pre-release label is left out, so that ordering agrees with equals.
 */
package compute;

import java.math.BigInteger;

import app.core.SemanticVersion;
import kotlin.jvm.functions.Function0;

public final class Computation implements Function0 {
    public final int kind;
    public final Object captured;

    public Computation(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public Object invoke() {
        SemanticVersion version = (SemanticVersion) this.captured;
        return BigInteger.valueOf(version.major).shiftLeft(32).or(BigInteger.valueOf(version.minor)).shiftLeft(32)
                .or(BigInteger.valueOf(version.patch));
    }
}
