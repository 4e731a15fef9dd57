/*
 * Immutable major.minor.patch version with an optional pre-release label. Ordering goes through a
 * key that is built lazily from the instance. Equality and hashing use only the three numbers.
 */
package app.core;

import java.math.BigInteger;

import compute.Computation;
import text.Strings;
import text.StringConcat;

public final class SemanticVersion implements Comparable {
    public static final SemanticVersion DEFAULT;
    // Comparison key, computed on first use
    public final kotlin.Lazy bigInteger;
    public final int major;
    public final int minor;
    public final int patch;
    public final String preRelease;

    static {
        new SemanticVersion(0, 0, 0, "");
        DEFAULT = new SemanticVersion(0, 1, 0, "");
        new SemanticVersion(1, 0, 0, "");
    }

    public SemanticVersion(int i, int i2, int i3, String str) {
        this.major = i;
        this.minor = i2;
        this.patch = i3;
        this.preRelease = str;
        this.bigInteger = kotlin.LazyKt.lazy(new Computation(3, this));
    }

    /**
     * Compares the lazily computed keys of both versions, so each key is built on the first
     * comparison that needs it. Any argument that is not a SemanticVersion fails the cast.
     */
    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        SemanticVersion semanticVersion = (SemanticVersion) obj;
        BigInteger bigInteger = (BigInteger) this.bigInteger.getValue();
        return bigInteger.compareTo((BigInteger) semanticVersion.bigInteger.getValue());
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (!(obj instanceof SemanticVersion)) {
            return false;
        }
        SemanticVersion semanticVersion = (SemanticVersion) obj;
        return this.major == semanticVersion.major && this.minor == semanticVersion.minor && this.patch == semanticVersion.patch;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Same fields as equals. For 1.2.3: (1+527)*31 = 16368, plus 2 is 16370, times 31 is
        // 507470, plus 3 is 507473.
        return ((((this.major + 527) * 31) + this.minor) * 31) + this.patch;
    }

    @Override // java.lang.Object
    public final String toString() {
        String preRelease = this.preRelease;
        // A null or blank label gives no suffix. A label of "rc1" gives the suffix "-rc1".
        String suffix = !Strings.isBlank(preRelease) ? StringConcat.concat("-", preRelease) : "";
        return StringConcat.appendAndBuild(new StringBuilder().append(this.major).append('.').append(this.minor).append('.'), this.patch, suffix);
    }
}
