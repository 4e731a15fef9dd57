/*
 * Holds a static c4.l_2 built at class load and a settable one, cache.
 */
package app.context;

import c4.l_2;

public abstract class ModuleNameLookup {
    public static l_2 cache;
    public static final l_2 unavailable = new l_2(null, null, null, 8);
}
