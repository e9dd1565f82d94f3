/*
 * Stand-in for the downloadmanagerlib library's DownloadManager: downloads each task over OkHttp 2 on
 * a background thread into saveDirPath + fileName, reporting to the task's listener on the main thread.
 */
package git.dzc.downloadmanagerlib.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addDownloadTask(final DownloadTask task, final DownloadTaskListener listener) {
        main.post(() -> listener.onPrepare(task));
        executor.execute(() -> download(task, listener));
    }

    private void download(DownloadTask task, DownloadTaskListener listener) {
        main.post(() -> listener.onStart(task));
        File file = new File(task.getSaveDirPath(), task.getFileName());
        // Written beside the target and renamed at the end, so a half-done file is never found.
        File part = new File(file.getPath() + ".part");
        int code = -1;
        try {
            Response response = client.newCall(new Request.Builder().url(task.getUrl()).build()).execute();
            code = response.code();
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("HTTP " + code);
            }
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    main.post(() -> listener.onDownloading(task));
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot move " + part + " to " + file);
            }
            main.post(() -> listener.onCompleted(task));
        } catch (IOException | IllegalArgumentException e) {
            part.delete();
            final int errorCode = code >= 300 ? code : -1;
            main.post(() -> listener.onError(task, errorCode));
        }
    }
}
