/* CombinedContext: lookup, removal, folding, order-insensitive equality, hashing and rendering. */
package app.context;

import static org.junit.Assert.*;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import org.junit.Test;

/**
 * Builds chains by nesting CombinedContext(left, element) and checks them against the elements put
 * in.
 */
public class CombinedContextTest {
    /**
     * An element with a chosen key. Its toString is the name, so rendering shows the order of
     * elements.
     */
    static final class Named extends AbstractCoroutineContextElement {
        final String name;

        Named(CoroutineContext.Key<?> key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Four distinct keys; KD is never given to an element, so lookups and removals with it find
     * nothing.
     */
    static final CoroutineContext.Key<Named> KA = new CoroutineContext.Key<Named>() {}, KB = new CoroutineContext.Key<Named>() {},
            KC = new CoroutineContext.Key<Named>() {}, KD = new CoroutineContext.Key<Named>() {};

    @Test
    public void chainLooksUpRemovesFoldsAndComparesAsASet() {
        Named a = new Named(KA, "A"), b = new Named(KB, "B"), c = new Named(KC, "C");
        CombinedContext abc = new CombinedContext(new CombinedContext(a, b), c);
        // The same three elements as abc in reverse order, for the equality and hash checks.
        CombinedContext cba = new CombinedContext(new CombinedContext(c, b), a);

        assertSame(a, abc.get(KA));
        assertSame(c, abc.get(KC));
        assertNull(abc.get(KD));
        // Removing KC from a chain whose outermost element is C2 removes only C2 and exposes the
        // older C.
        assertSame(c, new CombinedContext(abc, new Named(KC, "C2")).minusKey(KC).get(KC));
        Named newer = new Named(KA, "A2");
        // An element added later with the same key hides the earlier one on lookup.
        assertSame(newer, new CombinedContext(abc, newer).get(KA));

        assertEquals("[A, B, C]", abc.toString());
        assertEquals(Integer.valueOf(3), abc.fold(0, (n, element) -> n + 1));
        assertEquals(abc, cba);
        assertEquals(abc.hashCode(), cba.hashCode());
        // Elements are compared with equals, which Named does not override. So a new C with the
        // same key and name still makes the chains unequal.
        assertNotEquals(abc, new CombinedContext(new CombinedContext(a, b), new Named(KC, "C")));
        assertNotEquals(abc, new CombinedContext(a, b));

        assertEquals("[B, C]", abc.minusKey(KA).toString());
        assertEquals("[A, B]", abc.minusKey(KC).toString());
        // Removing a key that is not present returns the very same instance.
        assertSame(abc, abc.minusKey(KD));
        // Removing one of two elements gives back the other element itself, not a wrapper.
        assertSame(b, new CombinedContext(a, b).minusKey(KA));
        assertSame(a, new CombinedContext(a, b).minusKey(KB));
    }
}
