/*
 * Debug strings: b gives an object's identity hash code in hex.
 */
package v5;

public final class v_2 {
    private v_2() {}

    public static String b(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
