/* Stand-in for the downloadmanagerlib library's DownloadTaskListener: a download's progress, on the main thread. */
package git.dzc.downloadmanagerlib.download;

public interface DownloadTaskListener {
    void onPrepare(DownloadTask downloadTask);

    void onStart(DownloadTask downloadTask);

    void onDownloading(DownloadTask downloadTask);

    /** Never called here: this DownloadManager has no pause. */
    void onPause(DownloadTask downloadTask);

    void onCompleted(DownloadTask downloadTask);

    /** errorCode is the HTTP status, or -1 when the connection or the file failed. */
    void onError(DownloadTask downloadTask, int errorCode);
}
