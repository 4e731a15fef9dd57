/*
 * Stand-in for the output-prefix-to-variant map of Tink's AES-SIV serialization (private in Tink):
 * RAW gives NO_PREFIX, TINK gives TINK, CRUNCHY and LEGACY give CRUNCHY.
 */
package siv;

import com.google.crypto.tink.daead.AesSivParameters;
import com.google.crypto.tink.proto.OutputPrefixType;

import java.util.EnumMap;
import java.util.Map;

public final class AesSivVariants {
    public static final Map<OutputPrefixType, AesSivParameters.Variant> BY_OUTPUT_PREFIX_TYPE =
            new EnumMap<>(OutputPrefixType.class);

    static {
        BY_OUTPUT_PREFIX_TYPE.put(OutputPrefixType.RAW, AesSivParameters.Variant.NO_PREFIX);
        BY_OUTPUT_PREFIX_TYPE.put(OutputPrefixType.TINK, AesSivParameters.Variant.TINK);
        BY_OUTPUT_PREFIX_TYPE.put(OutputPrefixType.CRUNCHY, AesSivParameters.Variant.CRUNCHY);
        BY_OUTPUT_PREFIX_TYPE.put(OutputPrefixType.LEGACY, AesSivParameters.Variant.CRUNCHY);
    }
}
