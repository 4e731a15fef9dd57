/*
 * Holds a static ModuleNameCache built at class load and a settable one, cache.
 */
package app.context;

import reflection.ModuleNameCache;

public abstract class ModuleNameLookup {
    public static ModuleNameCache cache;
    public static final ModuleNameCache unavailable = new ModuleNameCache(null, null, null, 8);
}
