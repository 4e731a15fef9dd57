/* Stand-in for the media engine's MediaLibraryInfo: the registered module names. */
package androidx.media3.common;

import java.util.HashSet;

public class MediaLibraryInfo {
    public static final HashSet<String> registeredModules = new HashSet<>();
    public static String registeredModulesString = "";
}
