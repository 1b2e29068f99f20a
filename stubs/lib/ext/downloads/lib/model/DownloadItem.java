// Stand-in for the downloads library (not served): a thin wrapper of Android's DownloadManager that keeps
// its records in table tbl_downloads of Downloads.db.
package ext.downloads.lib.model;

public class DownloadItem {
    public String id;
    public String name;
    public int percent;
    public long downloadedBytes;
    public long totalBytes;
    public String localUri;
}
