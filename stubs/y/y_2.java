/* Stand-in for the media engine's MediaLibraryInfo: the registered module names. */
package y;

import java.util.HashSet;

public class y_2 {
    public static final HashSet<String> a = new HashSet<>();
    public static String b = "";
}
