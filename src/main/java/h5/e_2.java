/*
 * Holds a static ModuleNameCache built at class load and a settable one, b.
 */
package h5;

import reflection.ModuleNameCache;

public abstract class e_2 {
    public static ModuleNameCache b;
    public static final ModuleNameCache a = new ModuleNameCache(null, null, null, 8);
}
