/* Stand-in for the downloadmanagerlib library's DownloadTask: what to download and where to save it. */
package git.dzc.downloadmanagerlib.download;

public class DownloadTask {
    private String id;
    private String url;
    private String saveDirPath;
    private String fileName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    /** The directory; the file is saveDirPath + fileName, so the path ends with a separator. */
    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
