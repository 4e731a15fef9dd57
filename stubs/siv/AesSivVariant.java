/*
 * Stand-in for Tink's AesSivParameters.Variant: each constant carries the real variant.
 */
package siv;

import com.google.crypto.tink.daead.AesSivParameters;

public final class AesSivVariant {
    public static final AesSivVariant TINK = new AesSivVariant(AesSivParameters.Variant.TINK);
    public static final AesSivVariant CRUNCHY = new AesSivVariant(AesSivParameters.Variant.CRUNCHY);
    public static final AesSivVariant NO_PREFIX = new AesSivVariant(AesSivParameters.Variant.NO_PREFIX);

    public final AesSivParameters.Variant value;

    private AesSivVariant(AesSivParameters.Variant value) {
        this.value = value;
    }
}
