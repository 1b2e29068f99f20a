// Stand-in for the downloads library (not served): a thin wrapper of Android's DownloadManager that keeps
// its records in table tbl_downloads of Downloads.db.
package ext.downloads.lib.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class DownloadUtils {
    private DownloadUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** A directory without a leading slash is relative to external storage. */
    public static boolean isRelativePath(String path) {
        return !isEmpty(path) && !path.startsWith("/");
    }

    /** 0 (PERMISSION_GRANTED) when the app may write to external storage. */
    public static int checkPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isValidDirectory(Context context, String directory) {
        if (isEmpty(directory)) return false;
        File dir = isRelativePath(directory) ? new File(Environment.getExternalStorageDirectory(), directory) : new File(directory);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static int getTargetSdk(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
