/*
 * Stand-in for androidx.core's FileProvider: the provider the manifest declares, and its path
 * strategy, built from the provider's android.support.FILE_PROVIDER_PATHS meta-data (the
 * <cache-path> entries that the app declares) as name → root directory.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileProvider extends ContentProvider {
    /** The path strategy: an authority and its named root Files. */
    public static final class SimplePathStrategy {
        public final String authority;
        public final HashMap roots = new HashMap();

        public SimplePathStrategy(String authority) {
            this.authority = authority;
        }

        /** Whether the file path is the root itself or lies under it. */
        public static boolean belongsToRoot(String file, String root) {
            return file.equals(root) || file.startsWith(root.endsWith("/") ? root : root + "/");
        }
    }

    /** The path strategy of the provider under authority. */
    public static SimplePathStrategy getPathStrategy(Context context, String authority, int flags) {
        // A new strategy is built on every call; androidx keeps one per authority in a cache.
        SimplePathStrategy strategy = new SimplePathStrategy(authority);
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        XmlResourceParser paths = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
        if (paths == null) {
            throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
        }
        try {
            for (int type = paths.next(); type != XmlPullParser.END_DOCUMENT; type = paths.next()) {
                // Only <cache-path> entries are read; androidx also maps files-path, external-path
                // and the other path tags.
                if (type == XmlPullParser.START_TAG && "cache-path".equals(paths.getName())) {
                    String path = paths.getAttributeValue(null, "path");
                    File root = path == null ? context.getCacheDir() : new File(context.getCacheDir(), path);
                    strategy.roots.put(paths.getAttributeValue(null, "name"), root.getCanonicalFile());
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return strategy;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null, unlike androidx, which gives a cursor with name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null, unlike androidx, which gives a MIME type from the extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing, unlike androidx, which deletes the file.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
