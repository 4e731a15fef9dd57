/*
 * Stand-in for two of the media engine's holders merged under one name: the device-id listener
 * (the context it is registered on and the callback) and the Kotlin module-name lookup cache that
 * ModuleNameLookup keeps, built with its three looked-up methods (null where they can't be had).
 */
package c4;

public class l_2 {
    public Object j;
    public Object k;

    public l_2(Object getModule, Object getDescriptor, Object name, int kind) {
    }
}
