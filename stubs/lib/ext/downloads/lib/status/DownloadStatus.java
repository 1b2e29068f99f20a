// Stand-in for the downloads library (not served): a thin wrapper of Android's DownloadManager that keeps
// its records in table tbl_downloads of Downloads.db.
package ext.downloads.lib.status;

public enum DownloadStatus {
    RUNNING,
    PENDING,
    PAUSED,
    SUCCESSFUL,
    FAILED,
    NOT_FOUND
}
