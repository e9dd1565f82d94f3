/*
 * Uploads a list of SendItem attachments one after another on a background thread and reports to a
 * Handler. doInBackground expects the list as params[0] and the Handler as params[1]. It uploads
 * each item according to its type, writes the returned id into item.sendID, and stops at the first
 * upload that returns 0. Progress and the final outcome become Handler messages on the UI thread.
 * Ids are written back into the caller's own SendItem objects, so a new task run over the same
 * list skips items that are already uploaded.
 */
package com.zennetra.youwo.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.ArrayList;

public class SendHelpTask extends AsyncTask<Object,Integer,Boolean> {
    //发帖成功 end
    public static final int SEND_OSS_SUCCESS = 193;
    //发帖失败 end
    public static final int SEND_OSS_FAIL = 194;
    //发帖开始 end
    public static final int STARTSEND = 195;
    private ArrayList<SendItem> sendItems;
    private Handler handle;

    @Override
    protected Boolean doInBackground(Object... params) {
        sendItems = (ArrayList<SendItem>)params[0];
        handle = (Handler)params[1];
        // Each item gets an integer share, so 3 items give pre 33 and progress ends at 99, not
        // 100. An empty list has no items to share and reports success directly.
        int pre = sendItems.isEmpty() ? 100 : (100 / sendItems.size());
        for (int i=0;i<sendItems.size();i++){
            //如果已经成功直接跳过
            SendItem item = sendItems.get(i);
            // A non-zero sendID means an earlier run already uploaded this item; it still counts
            // toward progress.
            if (item.sendID != 0){
                publishProgress((i+1)*pre);
                continue;
            }
            //图片
            if (item.itemType == SendItem.ITEM_TYPE_PIC_TYPE){
                // Pictures flagged isUpload are skipped without a progress update, so the
                // percentage jumps ahead at the next item that is reported.
                if (item.isUpload){
                    continue;
                }
                item.sendID = UpLoadingUtils.upload(PictureUtil.getimage(item.path, true), UpLoadingUtils.DETALPHOTO);
                // Zero is the failure signal. Returning false abandons the rest of the list and
                // leads to SEND_OSS_FAIL.
                if (item.sendID == 0){
                    return false;
                }
            }
            else if (item.itemType == SendItem.ITEM_TYPE_RECORD_TYPE){
                item.sendID = UpLoadingUtils.uploadRecord(item.path);
                if (item.sendID == 0){
                    return false;
                }
            }
            else if (item.itemType == SendItem.ITEM_TYPE_GROUP_TYPE){
                item.sendID = UpLoadingUtils.upload(PictureUtil.getimage(item.path, true), UpLoadingUtils.GROUP_HEAD);
                if (item.sendID == 0){
                    return false;
                }
            }
            else if (item.itemType == SendItem.ITEM_TYPE_CONTRIBUTE){
                item.sendID = UpLoadingUtils.upload(PictureUtil.getimage(item.path, true),UpLoadingUtils.CONTRIBUTE);
                if (item.sendID == 0){
                    return false;
                }
            }
            // Item types outside the four branches reach this point with no upload and only
            // advance progress.
            publishProgress((i+1)*pre);
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        Message msg = Message.obtain();
        msg.what = STARTSEND;
        // Sent as text such as "66%" under STARTSEND.
        msg.obj = progress[0] + "%";
        handle.sendMessage(msg);
    }

    @Override
    protected void onPostExecute(Boolean o) {
        super.onPostExecute(o);
        Message msg = Message.obtain();
        msg.what = SEND_OSS_FAIL;
        msg.obj = "上传失败";
        // A false result sends SEND_OSS_FAIL with the failure text. A missing Handler drops the
        // result without any message.
        if (!o || handle == null){
            if (handle != null){
                handle.sendMessage(msg);
            }
        }
        else {
            handle.sendEmptyMessage(SEND_OSS_SUCCESS);
        }
        // Clearing the references after delivery keeps the finished task from holding on to the
        // Handler and the list.
        handle = null;
        sendItems = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
