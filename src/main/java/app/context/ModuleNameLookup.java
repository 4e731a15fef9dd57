/*
 * Holds a static c4.l_2 built at class load and a settable one, b.
 */
package app.context;

import c4.l_2;

public abstract class ModuleNameLookup {
    public static l_2 b;
    public static final l_2 a = new l_2(null, null, null, 8);
}
