/*
 * Stand-in for the Kotlin module-name lookup cache that ModuleNameLookup keeps, built with its three
 * looked-up methods (null where they can't be had).
 */
package reflection;

public class ModuleNameCache {
    public ModuleNameCache(Object getModule, Object getDescriptor, Object name, int kind) {
    }
}
