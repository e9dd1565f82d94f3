/*
 * Builds storage keys and CDN image URLs for user pictures, voice recordings and static icons, and
 * moves data to and from the "youwo" object storage bucket. Every user key has the form branch +
 * uid + "/" + folder + "/" + id + extension, where the id is a millisecond timestamp unless the
 * caller supplies one; display URLs add the CDN host and an "@" image-processing suffix that
 * addRadius and addBlur later edit. Uploads come in two forms: asynchronous uploads that report
 * through SaveCallback, and blocking uploads that return the id on success or a failure value. The
 * shared static branch is empty until init sets it, so init must run before any key is built or
 * keys and URLs will lack that prefix. Voice recordings are downloaded into a disk cache folder
 * named after a hash of their URL.
 */
package com.zennetra.youwo.utils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.CopyObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.ta.util.TALogger;
import com.ta.util.cache.TAExternalOverFroyoUtils;

import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.io.File;

public class UpLoadingUtils {

    private static final String REC_URL = "http://storage.app.example/";
    private static final String CDN_URL = "http://img.app.example/";
    private static final String PHOTOTYPE = "_1e_1l_1o.webp";
    /**
     * Suffix for 300 by 300 thumbnails, used for head URLs; B_PHOTOTYPE keeps the original size
     * and only converts the image to webp.
     */
    private static final String S_PHOTOTYPE = "@300w_300h_1e_1l_1o.webp";
    private static final String B_PHOTOTYPE = "@1l_1o.webp";


    /**
     * Prefix that starts every object key and CDN path; it stays empty until init runs.
     */
    private static String branch = "";

    public static void init() {
        branch = "RELEASE/";
    }

    private static final String ACHIEVEMENT_URL = "http://tools.app.example/achievement/";
    private static final String GIFT_URL = "http://tools.app.example/gift/";
    private static final String SQUARE_URL = "http://tools.app.example/youwo-topic/";

    private static final String TASK_URL = "http://tools.app.example/task/";

    /**
     * Topic images are addressed by sid alone, with no branch or user folder.
     */
    public static String getSquareUrl(String sid) {
        return SQUARE_URL + sid + ".png";
    }

    /*防范各自类型  0：照片墙， 1：头像，2：订单消息图片，3：投稿*/
    public static final int PHOTOWALL = 0;
    public static final int HEAD = 1;
    public static final int DETALPHOTO = 2;
    public static final int CONTRIBUTE = 3;
    public static final int GROUP_HEAD = 8;
    public static final int URL = 16;

    /**
     * Maps a picture type code to its folder name; URL and any unknown code give an empty string.
     */
    public static String getType(int type) {
        String k = "";
        switch (type) {
            case PHOTOWALL:
                k = "picwall";
                break;
            case HEAD:
                k = "head";
                break;
            case DETALPHOTO:
                k = "orderImgs";
                break;
            case CONTRIBUTE:
                k = "contribute";
                break;
            case GROUP_HEAD:
                k = "groupImages";
                break;
        }
        return k;
    }

    /*
    mPHOTOTYPE  压缩类型
    三种
    1、压缩照片
    2、高斯模糊 @20-18bl   20是高斯半径，18是锐化
    3、圆角，@30-2ci_     30是圆角半径，@1000-1ci_(兼容360度，圆形)
    */

    /*根据图片类型生成指定宽高的url*/
    public static String getSizePicUrlFromType(Object uid, Object pictureUrl, int type,
                                               int width, int height) {
        // Builds the processing suffix from the requested size, e.g. 200 and 100 give
        // "@200w_100h_1e_1l_1o.webp".
        String mPHOTOTYPE = "@" + width + "w_" + height + "h_1e_1l_1o.webp";
        return getPicUrlFromType(uid, pictureUrl, type, mPHOTOTYPE);
    }

    /*根据图片类型生成可以的url
    压缩成 300*300
    */
    public static String getSmallPicUrlFromType(Object uid, Object pictureUrl, int type) {
        String mPHOTOTYPE = "@300w_300h_1e_1l_1o.webp";
        return getPicUrlFromType(uid, pictureUrl, type, mPHOTOTYPE);
    }

    /**
     * Returns only the bucket key, with no CDN host and no processing suffix, e.g. uid 42, token
     * 17, HEAD gives branch + "42/head/17.png"; types other than HEAD and DETALPHOTO give "".
     */
    public static String getNormalUrl(Object uid, Object pictureToken, int type) {
        String url = "";
        switch (type) {

            case HEAD:
                url = branch + uid + "/head/" + pictureToken + ".png";
                break;
            case DETALPHOTO:
                url = branch + uid + "/orderImgs/" + pictureToken + ".png";
                break;
        }
        return url;
    }

    /*根据图片类型生成可以的url*/
    public static String getBigPicUrlFromType(Object uid, Object pictureUrl, int type) {
        String mPHOTOTYPE = "@1l_1o.webp";
        return getPicUrlFromType(uid, pictureUrl, type, mPHOTOTYPE);
    }


    private static String getPicUrlFromType(Object uid, Object pictureToken, int type,
                                            String mPHOTOTYPE) {
        String url = "";
        switch (type) {
            case PHOTOWALL:
                // On the photo wall a token of "0" stands for the user's head image, read from
                // cached user info; if no info is found the URL stays empty. A uid that is not an
                // integer makes parseInt throw here.
                if (("" + pictureToken).equals("0")) {
                    /*头像*/
                    UserInfo mUserInfo = UserInfoManager.instance.getUserInfoById(Integer.parseInt("" + uid), false);
                    if (null != mUserInfo)
                        url = CDN_URL + branch + uid + "/head/" + mUserInfo.icon + ".png" + mPHOTOTYPE;
                } else {
                    /*其他*/
                    url = CDN_URL + branch + uid + "/picwall/" + pictureToken + ".png" + mPHOTOTYPE;
                }
                break;
            case HEAD: {
                /*头像*/
                url = CDN_URL + branch + uid + "/head/" + pictureToken + ".png" + mPHOTOTYPE;
                break;
            }
            case DETALPHOTO: {
                /*其他*/
                url = CDN_URL + branch + uid + "/orderImgs/" + pictureToken + ".png" + mPHOTOTYPE;
                break;
            }
            case CONTRIBUTE:{
                url = CDN_URL + branch + uid + "/contribute/" + pictureToken + ".png" + mPHOTOTYPE;
                break;
            }
            case GROUP_HEAD:
            {
                url = CDN_URL + branch + uid + "/groupImages/" + pictureToken + ".png" + mPHOTOTYPE;
                break;
            }
            case URL:
            {
                url = pictureToken + "";
                break;
            }
        }
        return url;
    }


    /*添加圆角*/
    public static String addRadius(String url, int radius) {
        String rad;
        // A radius of 360 selects the "@1000-1ci_" form, which rounds the image into a circle.
        if (radius == 360)
            rad = "@1000-1ci_";
        else
            rad = "@" + radius + "-2ci_";
        String[] split = url.split("@");
        return split[0] + rad + split[1];
    }

    /*添加模糊*/
    public static String addBlur(String url) {
        String[] split = url.split("@");
        if (split.length == 1) {
            return url + "@20-18bl";
        } else {
            return split[0] + "@20-18bl" + "_" + split[1];
        }
    }

    /*根据礼物ID生成地址
    type: 0：png格式，1：webp格式
    */
    public static String getGiftUrl(Object id, int type) {
        String url = "";
        // Types other than 0 and 1 give an empty string.
        switch (type) {
            case 0:
                url = GIFT_URL + id + ".png";
                break;
            case 1:
                url = GIFT_URL + id + ".webp";
                break;
        }
        return url;
    }

    /*成就的图片地址*/
    public static String getAchievementUrl(Object id) {
        return ACHIEVEMENT_URL + id + ".png";
    }


    /*获取任务图片地址*/
    public static String getTaskUrl(Object id) {
        return TASK_URL + id + ".png";
    }

    /**
     * 回调函数
     */
    public interface SaveCallback {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * Receives a ready-made user message; it may be called once for each non-null exception in
         * a single failure.
         */
        void onFailure(String msg);

        /**
         * Forwarded unchanged from the storage SDK's progress callback.
         */
        void onProgress(long currentSize, long totalSize);
    }

    /*上传图片到阿里云*/
    public static long upload(byte[] data, int type, SaveCallback saveCallback) {
        // Uploads under the logged-in user's uid with a timestamp id; see the fileId overload.
        return upload(data, type, saveCallback, 0);
    }

    /*上传图片到阿里云
    * fileId   若为0，则根据当前时间生成文件Id，若非0则直接使用
    * */
    public static long upload(byte[] data, int type, SaveCallback saveCallback, long fileId) {
        // The id is returned at once, before the asynchronous upload finishes, so callers can
        // store it and wait for SaveCallback.
        long id = (fileId == 0) ? System.currentTimeMillis() : fileId;
        return uploadCallback(UserInfoManager.instance.getMyUserInfo().uid, data, type,
                saveCallback, id);
    }


    public static long upload(byte[] data, int type, SaveCallback saveCallback, long fileId,
                              int uid) {
        long id = (fileId == 0) ? System.currentTimeMillis() : fileId;
        // Prefers the logged-in uid and falls back to the given uid only when the current user's
        // uid is 0.
        Object mid = (UserInfoManager.instance.getMyUserInfo().uid != 0) ? UserInfoManager.instance.getMyUserInfo().uid : uid;
        return uploadCallback(mid, data, type, saveCallback, id);
    }

    /**
     * Starts an asynchronous put of data under branch/mid/folder/id.png and returns id
     * immediately; the outcome reaches saveCallback through the SDK callbacks, so saveCallback
     * must not be null.
     */
    public static long uploadCallback(Object mid, byte[] data, int type, final SaveCallback saveCallback, long id) {
        String url = "";
        switch (type) {
            case PHOTOWALL:
                url = branch + mid + "/picwall/" + id + ".png";
                break;
            case HEAD:
                url = branch + mid + "/head/" + id + ".png";
                break;
            case DETALPHOTO: {
                url = branch + mid + "/orderImgs/" + id + ".png";
                break;
            }
            case GROUP_HEAD: {
                url = branch + mid + "/groupImages/" + id + ".png";
                break;
            }
            case CONTRIBUTE:
                url = branch + mid + "/contribute/" + id + ".png";

        }
        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest("youwo", url, data);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                saveCallback.onProgress(currentSize, totalSize);
            }
        });
        MyApplication.instance.youwoBucket.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                        saveCallback.onSuccess();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                          ClientException clientExcepion,
                                          ServiceException serviceException) {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            saveCallback.onFailure("上传失败，请检查网络是否正常。");
                        }
                        if (serviceException != null) {
                            // 服务异常
                            saveCallback.onFailure("不好意思我们的上传服务出现了问题。");
                        }
                    }
                });


        return id;
    }

    /**
     * Blocking upload under the logged-in user's uid; returns the new id, or 0 on failure.
     */
    public static long upload(byte[] data, int type) {
        return uploadSyne(UserInfoManager.instance.getMyUserInfo().uid, data, type);
    }


    /*同步上传图片数据，成功返回生成的文件ID，失败返回 0*/
    public static long uploadSyne(Object mid, byte[] data, int type) {
        // The current time in milliseconds is the file id, so two uploads in the same millisecond
        // to the same folder would use the same key.
        long id = System.currentTimeMillis();
        String url = "";
        switch (type) {
            case PHOTOWALL:
                url = branch + mid + "/picwall/" + id + ".png";
                break;
            case HEAD:
                url = branch + mid + "/head/" + id + ".png";
                break;
            case DETALPHOTO: {
                url = branch + mid + "/orderImgs/" + id + ".png";
                break;
            }
            case GROUP_HEAD: {
                url = branch + mid + "/groupImages/" + id + ".png";
                break;
            }
            case CONTRIBUTE:
                url = branch + mid + "/contribute/" + id + ".png";
        }

        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest("youwo", url, data);
        try {
            // Blocks the calling thread until the put completes; a ClientException or
            // ServiceException returns 0.
            MyApplication.instance.youwoBucket.putObject(put);
        } catch (ClientException e) {
            e.printStackTrace();
            return 0;
        } catch (ServiceException e) {
            ServiceException serviceException = e;
            TALogger.e("RequestId", serviceException.getRequestId());
            TALogger.e("ErrorCode", serviceException.getErrorCode());
            TALogger.e("HostId", serviceException.getHostId());
            TALogger.e("RawMessage", serviceException.getRawMessage());
            return 0;
        }
        return id;
    }

    /**
     * source and destination are keys in the same bucket; the copy runs asynchronously and its
     * result goes to ossCompletedCallback.
     */
    public static void copyImage(String source, String destination, OSSCompletedCallback ossCompletedCallback) {
        CopyObjectRequest request = new CopyObjectRequest("youwo", source, "youwo", destination);
        MyApplication.instance.youwoBucket.asyncCopyObject(request, ossCompletedCallback);
    }


    /*根据语音文件上传，返回生成的语音ID*/
    public static long uploadRecord(String recordPath) {
        // Blocking like uploadSyne, and 0 is returned when the upload failed;
        // getRecordURL rebuilds the playback URL from the uid and this id.
        long id = System.currentTimeMillis();
        // Unlike uploadSyne, this request reads the local file at recordPath instead of a byte
        // array.
        String url = branch + UserInfoManager.instance.getMyUserInfo().uid + "/record/" + id + ".wav";

        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest("youwo", url, recordPath);
        try {
            MyApplication.instance.youwoBucket.putObject(put);
        } catch (ClientException e) {
            e.printStackTrace();
            return 0;
        } catch (ServiceException e) {
            ServiceException serviceException = e;
            TALogger.e("RequestId", serviceException.getRequestId());
            TALogger.e("ErrorCode", serviceException.getErrorCode());
            TALogger.e("HostId", serviceException.getHostId());
            TALogger.e("RawMessage", serviceException.getRawMessage());
            return 0;
        }
        return id;
    }

    /**
     * Builds the same CDN path as getDownLoadOrderRecordURL, but with an int uid.
     */
    public static String getRecordURL(int uid, long id) {
        return CDN_URL + branch + uid + "/record/" + id + ".wav";
    }





    public static void downLoadRecord(String url, DownloadTaskListener mDownloadTaskListener) {
        DownloadTask downloadTask = new DownloadTask();

        //设置下载任务的ID
        //为保证唯一性，根据该下载任务对应的URl来生成唯一的ID
        String taskId = TAExternalOverFroyoUtils.hashKeyForDisk(url);
        downloadTask.setId(taskId);
        File dir = TAExternalOverFroyoUtils.getDiskCacheDir(MyApplication.instance, "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        downloadTask.setSaveDirPath(dir.getPath() + "/");
        downloadTask.setFileName(taskId);//设置文件名
        downloadTask.setUrl(url);

        // If the file is already cached, onCompleted runs at once on the calling thread and no
        // download is queued.
        if (!isLocalFileExist(url)) {
            DownloadManager downloadManager = DownloadManager.getInstance(MyApplication.instance);
            downloadManager.addDownloadTask(downloadTask, mDownloadTaskListener);
        }
        else{
            mDownloadTaskListener.onCompleted(downloadTask);
        }


    }



    /**
     * Uses the same hash of the url and the "record" cache folder as downLoadRecord, so it points
     * at the file that method saves.
     */
    public static String getLocalRecordPath(String url){
        String taskId = TAExternalOverFroyoUtils.hashKeyForDisk(url);  //根据url生成唯一的ID
        File dir = TAExternalOverFroyoUtils.getDiskCacheDir(MyApplication.instance, "record" + File.separator + taskId);
        return dir.getAbsolutePath();
    }

    /*根据录音url，判断本地文件是否存在*/
    public static boolean isLocalFileExist(String path) {
        String localPath = getLocalRecordPath(path);
        File f = new File(localPath);
        if (f.exists()) return true;
        return false;
    }


    /*
     * 旧版界面按用户 id 取头像：用户信息已缓存时用其头像文件（同 getSmallPicUrlFromType 的头像地址），
     * 否则为该用户目录下的 head/head.png。
     */
    public static String getHeadUrl(Object uid) {
        // Uses the 300 by 300 suffix, so the result always contains "@", which getRoundHeadUrl
        // relies on.
        return getPicUrlFromType(uid, headToken(uid), HEAD, S_PHOTOTYPE);
    }

    /*头像原图*/
    public static String getBigHeadUrl(Object uid) {
        return getPicUrlFromType(uid, headToken(uid), HEAD, B_PHOTOTYPE);
    }

    /*圆角头像，radius 为 360 时为圆形*/
    public static String getRoundHeadUrl(Object uid, int radius) {
        return addRadius(getHeadUrl(uid), radius);
    }

    /**
     * An icon of 0, missing user info or any exception, such as a uid that is not an integer, all
     * give the fallback token "head".
     */
    private static String headToken(Object uid) {
        try {
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Integer.parseInt("" + uid), false);
            if (userInfo != null && userInfo.icon != 0) {
                return "" + userInfo.icon;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "head";
    }

    /*订单图片的指定宽高缩略图*/
    public static String getSmallOrderPicUrl(Object uid, Object picId, int width, int height) {
        return getSizePicUrlFromType(uid, picId, DETALPHOTO, width, height);
    }

    /*订单图片原图*/
    public static String getDownloadOrderPicURL(Object uid, Object picId) {
        return getBigPicUrlFromType(uid, picId, DETALPHOTO);
    }

    /*订单语音*/
    public static String getDownLoadOrderRecordURL(Object uid, Object audioId) {
        return CDN_URL + branch + uid + "/record/" + audioId + ".wav";
    }

    /*照片墙缩略图*/
    public static String getPhotoWallUrl(Object uid, Object picId) {
        return getSmallPicUrlFromType(uid, picId, PHOTOWALL);
    }

    /*自己投稿图片的地址*/
    public static String getContributeStr(long id) {
        // Always uses the logged-in user's uid and the full-size suffix.
        return getBigPicUrlFromType(UserInfoManager.instance.getMyUserInfo().uid, id, CONTRIBUTE);
    }

    /*同步上传投稿图片，成功返回 id，失败返回 -1*/
    public static long uploadContribute(File file, long id) {
        // The id passed in becomes the file name, so the caller decides it.
        return uploadFileSyne("/contribute/" + id + ".png", file, id);
    }

    /*同步上传订单图片，成功返回 id，失败返回 -1*/
    public static long uploadOrderPic(File file, long id) {
        return uploadFileSyne("/orderImgs/" + id + ".png", file, id);
    }

    /*同步上传订单语音，成功返回 id，失败返回 -1*/
    public static long uploadOrderAudio(File file, long id) {
        return uploadFileSyne("/record/" + id + ".wav", file, id);
    }

    /*同步上传照片墙图片，成功返回 id，失败返回 -1*/
    public static long uploadPicWall(File file, long id) {
        return uploadFileSyne("/picwall/" + id + ".png", file, id);
    }

    /**
     * path must start with "/" because it is appended directly after the uid. Failures return -1,
     * unlike uploadSyne and uploadRecord, which return 0; only the service error code is logged.
     */
    private static long uploadFileSyne(String path, File file, long id) {
        String url = branch + UserInfoManager.instance.getMyUserInfo().uid + path;
        PutObjectRequest put = new PutObjectRequest("youwo", url, file.getAbsolutePath());
        try {
            MyApplication.instance.youwoBucket.putObject(put);
            return id;
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            TALogger.e("ErrorCode", e.getErrorCode());
        }
        return -1;
    }
}
