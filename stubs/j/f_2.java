/* Stand-in for androidx.core's FileProvider path strategy: an authority and its named root Files. */
package j;

import java.util.HashMap;

public final class f_2 {
    public final String a;
    public final HashMap b = new HashMap();

    public f_2(String authority) {
        this.a = authority;
    }

    /** Whether the file path is the root itself or lies under it. */
    public static boolean a(String file, String root) {
        return file.equals(root) || file.startsWith(root.endsWith("/") ? root : root + "/");
    }
}
