/*
 * Downloads a file over HTTP into a directory as a background task, resuming a partial ".tmp" file
 * with a Range request and renaming it to the final name once the copy loop ends, and also offers
 * static helpers for file names, size text, download checks, installed-package checks and starting
 * APKs or apps. doInBackground takes the URL and target directory, publishes whole-percent
 * progress while writing, and returns the final path or null. onProgressUpdate and onPostExecute
 * pass that on to the DownLoaderListener together with the URL and a "current/total" megabyte
 * string kept in mStrRate. isDownload and getDownloadFile derive the same file name through
 * getFileNameFromUrl, so they find exactly what doInBackground writes.
 */
package com.zennetra.youwo.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.zennetra.youwo.listeners.DownLoaderListener;
import com.ta.common.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 下载管理器
 */
public class DownLoaderManager extends AsyncTask<String, Integer, String> {
    private static final String TAG = "DownLoaderManager";
    public static final String APKS_PATH = "/.youwo/apks";
    public static final String PARENT_PATH = "/.youwo";
    /**
     * 是否已取消下载
     */
    private boolean isCancel = false;

    private Context mContext;
    private DownLoaderListener mProgressListener;
    /**
     * Set from the first task argument so progress and result callbacks can name the download they
     * belong to.
     */
    private String mDownUrl;
    /**
     * Size text such as "4.0/10.0" in megabytes, refreshed before each progress report and once
     * after the loop, then handed to the listener.
     */
    private String mStrRate;


    /**
     * The listener may be null; each callback checks it before use.
     */
    public DownLoaderManager(Context context,
                             DownLoaderListener progressListener) {
        this.mContext = context;
        this.mProgressListener = progressListener;
    }


    /**
     * <b>功能描述：</b> 线程执行方法 <br>
     */
    @Override
    protected String doInBackground(String... paras) {
        // paras[0] is the URL and paras[1] the target directory; both are required, or the
        // indexing below throws.
        Log.d(TAG, "downloading ...");
        String urlStr = paras[0];
        String downloadPath = paras[1];
        mDownUrl = urlStr;
        Log.d(TAG, "download url " + urlStr);
        Log.d(TAG, "download path " + downloadPath);

        // 如果相应的文件夹不存在，则创建文件夹
        File path = new File(downloadPath);
        if (!path.exists()) {
            path.mkdirs();
        }

        // 下载文件名称
        String fileName = getFileNameFromUrl(urlStr);

        // 已下载的文件
        File downFile = new File(downloadPath, fileName);

        // A finished file with the same name counts as done and is returned without any network
        // access; a partial download lives under the ".tmp" name and never matches here.
        if (downFile.exists()) {
            return downFile.getPath();
        }

        // 临时下载文件
        String downloadFileTmpName = fileName + ".tmp";
        File tempFile = new File(downloadPath, downloadFileTmpName);

        HttpURLConnection httpConnection = null;

        InputStream inputStream = null;

        OutputStream outputStream = null;

        try {

            // 创建url对象
            URL url = new URL(urlStr);

            // 创建HttpURLConnection对象
            httpConnection = (HttpURLConnection) url.openConnection();
            // 设置连接超时
            httpConnection.setConnectTimeout(5000);
            // 设置请求方法
            httpConnection.setRequestMethod("GET");


            // Bytes already in the temp file give the resume offset; File.length returns 0 when
            // the file does not exist, so a fresh download starts at 0.
            long startPosition = tempFile.length();
            // Asks for everything from the offset onward, e.g. "bytes=4194304-" after 4 MB are
            // already on disk.
            String start = "bytes=" + startPosition + "-";
            // 重新设置下载开始节点
            httpConnection.setRequestProperty("range", start);

            // 建立连接
            httpConnection.connect();

            int responseCode = httpConnection.getResponseCode();

            // Only 206 Partial Content is accepted, even for a fresh download from offset 0; a 200
            // reply or any error code returns null, which onPostExecute reports as a failure.
            if (responseCode != 206) {// 如果连接失败

                // 返回
                return null;
            }

            // 获得文件输入流
            inputStream = httpConnection.getInputStream();


            // This is the length of the remaining part only, so the total below adds the resume
            // offset back.
            int contentLength = httpConnection.getContentLength();

            byte[] buf = new byte[1024];

            int readedLength = 0;

            // 输出文件流,往临时文件中写数据
            outputStream = new FileOutputStream(tempFile, true);

            // Running byte count including what was already on disk, used for the size text; the
            // stream above is opened in append mode so new bytes follow the resumed part.
            long downloadFile = startPosition;

            // E.g. 4194304 bytes on disk plus 6291456 still to come gives 10485760 bytes in total.
            long fileAllSize = contentLength + startPosition;

            // One twentieth of the total is the 5% step: 524288 bytes for a 10 MB file. For totals
            // under 20 bytes it is 0 and the step reports below are skipped.
            long percentFile = fileAllSize / 20;

            long tempLongValue = 0;
            int count;
            int rate = 0;

            String strAllSize = bytes2MB(fileAllSize);
            String strCurrSize;
            // Lets the inner loop below run exactly once, before the first chunk is written.
            long nPublishProgress = 1;
            // 循环写文件

            while ((readedLength = inputStream.read(buf)) > 0) {
                if (isCancel) {
                    break;
                }

                // 首次写入前发布起始进度
                while (nPublishProgress > 0) {
                    nPublishProgress--;
                    strCurrSize = bytes2MB(downloadFile);
                    mStrRate = strCurrSize + "/" + strAllSize;
                    // The starting percentage covers the resumed part, e.g. 4194304 * 100 /
                    // 10485760 = 40.
                    int startRate = (int) (downloadFile * 100 / fileAllSize);
                    this.publishProgress(startRate);
                }

                outputStream.write(buf, 0, readedLength);

                downloadFile += readedLength;
                // startPosition now counts bytes since the last report; on the first pass it still
                // includes the resume offset.
                startPosition += readedLength;

                // 每下载约5%发布一次进度
                if (percentFile > 0 && startPosition >= percentFile) {
                    // Whole steps covered since the last report. On the first chunk of a resumed
                    // download this catches up at once: (4194304 + 1024) / 524288 = 8 steps, so
                    // rate rises by 40 to 40. The counter is then reset to 0, so each later 524288
                    // bytes adds 5.
                    tempLongValue = startPosition / percentFile;
                    count = (int) (tempLongValue * 5);
                    Log.d(TAG, "count = " + count);
                    rate += count;
                    startPosition = 0;
                    strCurrSize = bytes2MB(downloadFile);
                    mStrRate = strCurrSize + "/" + strAllSize;
                    this.publishProgress(rate);
                    Log.d(TAG, "文件已经下载" + rate + "%");
                }
            }

            // Final size text, shown with the 100% report in onPostExecute.
            strCurrSize = bytes2MB(downloadFile);
            mStrRate = strCurrSize + "/" + strAllSize;
            Log.d(TAG, "文件已经下载成功!");

            inputStream.close();

            outputStream.close();

            // Moving the temp file to the final name is what lets the existence checks here, in
            // isDownload and in getDownloadFile treat the download as finished.
            tempFile.renameTo(downFile);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // On any failure the ".tmp" file stays, so the next run resumes from its length.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Streams are closed here as well so an exception in the middle of the copy does not
            // leave them open.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return downFile.getAbsolutePath();
    }

    /**
     * <b>功能描述：</b>从URL中获取文件名称 <br>
     */
    public static String getFileNameFromUrl(String strUrl) {

        String fileName = null;

        // Null input gives null.
        if (strUrl != null) {

            String[] tempStrArray = strUrl.split("/");

            // Takes the text after the last slash, query string included: ".../game.rar" gives
            // "game.rar", ".../a.apk?v=2" gives "a.apk?v=2".
            fileName = tempStrArray[tempStrArray.length - 1];

            // A blank last segment, as from an empty URL, yields null.
            if (fileName.trim().length() == 0) {

                fileName = null;
            }

            if (fileName != null) {
                // The first argument is a regular expression; "game.rar" becomes "game.apk".
                fileName = fileName.replaceAll(".rar", ".apk");
            }
        }

        // 返回文件名称
        return fileName;
    }

    /**
     * <b>功能描述：</b>格式化文本大小显示<br>
     */

    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024);
        // Divides by 1024 to two decimals, rounding away from zero: 1500 bytes gives 1.47 and the
        // text "1.47  KB ".
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "  KB ");
    }


    /**
     * <b>功能描述：</b>格式化文本大小显示<br>
     */

    public static String bytes2MB(long fileSize) {
        BigDecimal fileSizeTmp = new BigDecimal(fileSize);
        int byteToMb = 1024 * 1024;

        BigDecimal megaByte = new BigDecimal(byteToMb);
        // Same rounding in megabytes: 1572864 bytes gives "1.5", 10485760 gives "10.0", and a
        // single byte gives "0.01".
        float returnValue = fileSizeTmp.divide(megaByte, 2,
                BigDecimal.ROUND_UP).floatValue();

        return "" + returnValue;
    }

    /**
     * <b>功能描述：</b>更新下载进度 <br>
     */
    @Override
    protected void onProgressUpdate(Integer... values) {

        super.onProgressUpdate(values);

        // Only the first value is used; the size text comes from mStrRate, not from the arguments.
        int rate = values[0];

        if (mProgressListener != null) {

            mProgressListener.onProgress(rate, mStrRate, mDownUrl);
        }
    }

    /**
     * <b>功能描述：</b> 下载结束 <br>
     */
    @Override
    protected void onPostExecute(String strPath) {
        super.onPostExecute(strPath);
        // A non-null path is reported as 100% rather than through a separate completion call, and
        // the path itself is not passed on; null, from any failed step, goes to downloadFail.
        if ((strPath != null) && (mProgressListener != null)) {
            mProgressListener.onProgress(100, mStrRate, mDownUrl);
        } else if (mProgressListener != null) {
            mProgressListener.downloadFail(mDownUrl);
        }
    }

    /**
     * <b>功能描述：</b>根据URL地址和下载文件保存路径判断文件是否已下载 <br>
     */
    public static boolean isDownload(String urlStr, String downloadPath) {

        Log.d(TAG, "download url " + urlStr);
        Log.d(TAG, "download path " + downloadPath);
        File path = new File(downloadPath);
        // Only the finished file counts; a ".tmp" partial download returns false, as does a URL
        // that yields no file name.
        if (path.exists()) {

            // 下载文件名称
            String fileName = getFileNameFromUrl(urlStr);

            if (fileName != null) {
                // 已下载的文件
                File downFile = new File(downloadPath, fileName);
                if (downFile.exists()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Like isDownload but without the directory check; returns the finished file's absolute path,
     * or null when the file or the file name is missing.
     */
    public static String getDownloadFile(String urlStr, String downloadPath) {
        String fileName = getFileNameFromUrl(urlStr);

        if (fileName != null) {
            // 已下载的文件
            File downFile = new File(downloadPath, fileName);
            if (downFile.exists()) {
                return downFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Opens the package installer for a local APK through an ACTION_VIEW intent with a file URI;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void installApk(Context context, String apkFilePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file" + "://" + apkFilePath), "application/vnd.android.package-archive");

        context.startActivity(intent);
    }

    /**
     * Scans every installed package in turn; strApkName must be a package name and is compared
     * exactly.
     */
    public static boolean isApkInstalled(Context context, String strApkName) {

        boolean bRet = false;

        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> listPackageInfo = packageManager.getInstalledPackages(0);

        for (PackageInfo tmp : listPackageInfo) {

            if (tmp.packageName.equals(strApkName)) {
                bRet = true;

                break;
            }
        }
        return bRet;
    }

    /**
     * Starts the given activity by explicit package and class name; startActivity throws if no
     * such component exists.
     */
    public static void startApp(Context context, String packName,
                                String className) {

        ComponentName comp = new ComponentName(packName, className);

        Intent it = new Intent();

        it.setComponent(comp);

        it.setAction(Intent.ACTION_VIEW);

        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(it);
    }

    /**
     * Null when external storage is not mounted, so callers must check before building paths from
     * it.
     */
    public static String getSdCardPath() {

        boolean exist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (exist) {
            return Environment.getExternalStorageDirectory().getPath();
        }

        return null;
    }
}
