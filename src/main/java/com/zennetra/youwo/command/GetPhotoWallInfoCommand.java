/*
 * Reads or replaces a user's photo wall, depending on the type of the request data. A Long uid is
 * answered from the static datas cache or, on a miss, by asking the server for that uid's wall
 * ids. An UpdatePhotoWallBean first uploads each newly picked image and then sends the full id
 * list to the server. Both replies store the resulting id array under uid in the shared cache, so
 * later reads for that user skip the request, across all instances.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.UpdatePhotoWallBean;
import com.zennetra.youwo.photowall.utils.ImageItem;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import domian.ClientRequestAccessTradeSelectPhotoWall;
import domian.ClientRequestAccessTradeUpdatePhotoWall;
import domian.TradeResponseAccessClientSelectPhotoWall;
import domian.TradeResponseAccessClientUpdatePhotoWall;

import java.io.File;
import java.util.HashMap;

import procotol.BaseData;

import socket.NetEngine;

/**
 *获取照片墙数据
 * 
 */
public class GetPhotoWallInfoCommand extends TACommand {
    /**
     * Static, so it is shared by every instance of this command; it maps a uid to that user's
     * photo id array.
     */
    private static HashMap<Long, long[]> datas = new HashMap<Long, long[]>();
    /**
     * uid and updatePhotoWallBean are kept in fields so the reply callbacks know which user and
     * which ids to cache.
     */
    private long uid;
    private UpdatePhotoWallBean updatePhotoWallBean;

    @Override
    protected void executeCommand() {
        TARequest request = getRequest();
        // Data of any other type sends nothing.
        if (request.getData() instanceof Long) {
            uid = (Long) request.getData();

            if (datas.containsKey(uid)) {
                sendSuccessMessage(datas.get(uid));
                return;
            } else {
                NetEngine.getInstance().send(ClientRequestAccessTradeSelectPhotoWall.getPck(uid),
                        TradeResponseAccessClientSelectPhotoWall.CMD_ID, getRecvCallBack, true);
            }
        } else if (request.getData() instanceof UpdatePhotoWallBean) {

            updatePhotoWallBean = (UpdatePhotoWallBean) request.getData();
            uid = updatePhotoWallBean.uid;

            if (updatePhotoWallBean.tempSelectBitmap != null) {
                // Images are uploaded one at a time, and the i-th selected image goes with
                // newids[i], so newids needs at least as many entries. The first upload returning
                // -1 sends failure and stops before the update request, while earlier images stay
                // uploaded.
                for (int i = 0; i < updatePhotoWallBean.tempSelectBitmap.size(); i++) {
                    ImageItem imageItem = updatePhotoWallBean.tempSelectBitmap.get(i);
                    File file = new File(imageItem.getImagePath());
                    if (UpLoadingUtils.uploadPicWall(file, updatePhotoWallBean.newids[i]) == -1) {
                        sendFailureMessage(null);
                        return;
                    }
                }
            }

            // ids is the complete new list for the wall, and its length is sent as the count.
            NetEngine.getInstance().send(
                    ClientRequestAccessTradeUpdatePhotoWall.getPck(updatePhotoWallBean.ids.length,
                            updatePhotoWallBean.ids), TradeResponseAccessClientUpdatePhotoWall.CMD_ID, updateRecvCallBack,
                    true);
        }
    }

    protected NetEngine.BaseDataSocketRecvCallBack getRecvCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
        @Override
        public void onSocketRecv(BaseData serverResp) {
            TradeResponseAccessClientSelectPhotoWall inforesp = (TradeResponseAccessClientSelectPhotoWall) serverResp;
            // The reply is cached without checking a result field, so whatever photoWall arrives
            // becomes the cached value.
            datas.put(uid, inforesp.photoWall);
            sendSuccessMessage(inforesp.photoWall);
        }

        @Override
        public void onTimeOut() {

        }
    };
    protected NetEngine.BaseDataSocketRecvCallBack updateRecvCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
        @Override
        public void onSocketRecv(BaseData serverResp) {
            TradeResponseAccessClientUpdatePhotoWall inforesp = (TradeResponseAccessClientUpdatePhotoWall) serverResp;
            // Only a zero result updates the cache and reports success. The cache then holds the
            // ids that were sent, not a copy read back from the server.
            if (inforesp.result == 0) {

                datas.put(uid, updatePhotoWallBean.ids);
                sendSuccessMessage(datas.get(uid));
            }
        }

        @Override
        public void onTimeOut() {

        }
    };
}
