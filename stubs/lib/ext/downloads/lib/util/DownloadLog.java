// Stand-in for the downloads library (not served): a thin wrapper of Android's DownloadManager that keeps
// its records in table tbl_downloads of Downloads.db.
package ext.downloads.lib.util;

import android.util.Log;

public final class DownloadLog {
    private DownloadLog() {
    }

    public static void log(String message) {
        Log.d("Downloads", message);
    }
}
