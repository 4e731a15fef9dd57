/* SemanticVersion ordering, equality and rendering; ValidatedValue require chains by verification mode. */
package app.core;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CoreTest {
    @Test
    public void versionsOrderByNumbersAndIgnoreTheLabel() {
        // 1.2.3 sorts before 1.10.0 because minor 2 is less than 10 as numbers. The rc1 label does
        // not affect the order.
        SemanticVersion a = new SemanticVersion(1, 10, 0, ""), b = new SemanticVersion(1, 2, 3, "rc1");
        SemanticVersion c = new SemanticVersion(2, 0, 0, ""), d = new SemanticVersion(1, 2, 3, "");
        List<SemanticVersion> list = new ArrayList<>(Arrays.asList(c, a, b));
        Collections.sort(list);
        assertEquals(Arrays.asList(b, a, c), list);
        assertTrue(new SemanticVersion(0, 0, 7, "").compareTo(SemanticVersion.DEFAULT) < 0);
        // b and d differ only in their label, yet they compare as 0, are equal and hash alike.
        assertEquals(0, b.compareTo(d));
        assertEquals(d, b);
        assertEquals(d.hashCode(), b.hashCode());
        assertEquals(507473, d.hashCode());
        assertNotEquals(a, c);
        assertEquals("1.2.3-rc1", b.toString());
        assertEquals("1.2.3", d.toString());
        // A blank or null label prints no "-label" suffix.
        assertEquals("1.2.3", new SemanticVersion(1, 2, 3, " ").toString());
        assertEquals("1.2.3", new SemanticVersion(1, 2, 3, null).toString());
    }

    @Test
    public void requireChainsKeepTheFirstFailureAndActByMode() {
        // In STRICT mode, a chain where every check passes returns the value.
        assertEquals("abc", new ValidatedValue("abc", Failure.STRICT, new Reporter())
                .require("not empty", v -> !((String) v).isEmpty())
                .require("short", v -> ((String) v).length() < 5).getValue());

        List<String> logged = new ArrayList<>();
        Reporter reporter = new Reporter() {
            @Override
            public void debug(String tag, String message) {
                logged.add(message);
            }
        };
        List<Object> seen = new ArrayList<>();
        // In LOG mode the first failure logs "label value: value" through debug and makes getValue
        // null. Later checks are never run, so seen stays empty.
        assertNull(new ValidatedValue("abc", Failure.LOG, reporter)
                .require("too long", v -> ((String) v).length() < 2)
                .require("never checked", v -> seen.add(v) && false).getValue());
        assertEquals(Arrays.asList("too long value: abc"), logged);
        assertTrue(seen.isEmpty());

        // In QUIET mode a failure also gives null, but nothing more is logged, so the count stays
        // at 1.
        assertNull(new ValidatedValue(5, Failure.QUIET, reporter).require("odd", v -> (Integer) v % 2 == 0).getValue());
        assertEquals(1, logged.size());
        try {
            // In STRICT mode the first failure's message is thrown as IllegalStateException, and
            // the later "big" check is not reached.
            new ValidatedValue(5, Failure.STRICT, reporter).require("even", v -> (Integer) v % 2 == 0)
                    .require("big", v -> false).getValue();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("even value: 5", expected.getMessage());
        }
    }
}
