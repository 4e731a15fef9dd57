/*
 * Stand-in for the Kotlin module-name lookup cache that h5.e_2 keeps, built with its three
 * looked-up methods (null where they can't be had).
 */
package reflection;

public class ModuleNameCache {
    public ModuleNameCache(Object getModule, Object getDescriptor, Object name, int kind) {
    }
}
