/*
 * Backs a grid of order attachments: an add-picture tile, one voice-record tile and picture tiles,
 * showing no more than mPictureNum items. getView sizes each tile from the screen width and picks
 * its look from SendItem.itemType and recordStatus. Press-and-hold on the record tile drives the
 * shared AudioRecoder, and isRecordFinished makes sure each recording is started and stopped only
 * once. Playback uses a lazily created AudioPlayer that reads either the item's local path or a
 * downloaded copy of mCanInfo.audio. User actions go to the supplied Handler as numbered messages,
 * with the tapped position in arg1 for deletions.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.audio.AudioRecoder;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.RoundProgressBar;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.List;

public class SendOrderPictureAdapter extends BaseAdapter {

    private CanInfo mCanInfo;
    private List<SendItem> mDatas;
    /**
     * Upper bound on the number of tiles getCount reports, whatever the list size.
     */
    private int mPictureNum;
    private Context mContext;
    private Handler mHandler;
    private AudioPlayer player;
    private AudioRecoder recoder;
    /**
     * Shared by the touch listener, the finished-state redraw and the cancel button. While true, a
     * new press does not start the recorder; it is reset only by a cancel tap or by
     * setRecordFinished(false).
     */
    private boolean isRecordFinished = false;
    /**
     * Kept as a field because the download callback reads it when the download completes, not when
     * the download is requested.
     */
    private String loadUrl;
    /**
     * recoder and handler are used without null checks, so both must be non-null before the record
     * tile is pressed or any action fires.
     */
    public SendOrderPictureAdapter(Context context, List<SendItem> data, Handler handler, int pictureNum, AudioRecoder recoder) {
        super();
        this.mContext = context;
        this.mDatas = data;
        this.mHandler = handler;
        this.mPictureNum = pictureNum;
        this.recoder = recoder;
    }


    @Override
    public int getCount() {
        // Caps the count, so with 10 items and a limit of 9 only 9 tiles are shown; the last item
        // is never drawn.
        return mDatas.size() > mPictureNum ? mPictureNum : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes mDatas directly and ignores the cap, so a position past mPictureNum still
        // resolves here.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHandler;
        if (convertView == null) {
            viewHandler = new ViewHolder();
            // With a null parent the root's XML layout params are dropped, which is why tile sizes
            // are set in code below.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.send_help_new_recycler_view_adapter, null);

            viewHandler.iv_picture = (SimpleDraweeView) convertView.findViewById(R.id.iv_picture);
            viewHandler.iv_cancel = (ImageView) convertView.findViewById(R.id.iv_cancel);
            viewHandler.rl_record = (RelativeLayout) convertView.findViewById(R.id.rl_record);
            viewHandler.iv_player = (ImageView) convertView.findViewById(R.id.iv_player);
            viewHandler.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            viewHandler.tv_record_length = (TextView) convertView.findViewById(R.id.tv_record_length);
            viewHandler.progressBar = (RoundProgressBar) convertView.findViewById(R.id.rpb_progress);
            // Caching the holder in the tag means findViewById runs only when a row is first
            // inflated.
            convertView.setTag(viewHandler);
        } else {
            viewHandler = (ViewHolder) convertView.getTag();
        }

        SendItem curItem = mDatas.get(position);

        // Display metrics are re-read on every getView call.
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);

        // Four tiles per row after a 42dp allowance. If SizeUtils.dip2px(mContext, 42) returns
        // 126, a 1080px screen gives (1080 - 126) / 4 = 238px square tiles.
        int width = (outMetrics.widthPixels - SizeUtils.dip2px(mContext, 42))/ 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        // The delete badge is a quarter of the tile, 59px in the 238px example, and is pinned to
        // the top-right corner with 5dp insets.
        int cancelWidth = width / 4;
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(cancelWidth, cancelWidth);
        cancelParams.setMargins(0, SizeUtils.dip2px(mContext,5), SizeUtils.dip2px(mContext, 5), 0);//修改margin值
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewHandler.iv_cancel.setLayoutParams(cancelParams);
        if (curItem.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
            viewHandler.iv_picture.setLayoutParams(layoutParams);
            viewHandler.iv_picture.setVisibility(View.VISIBLE);
            viewHandler.rl_record.setVisibility(View.GONE);
            viewHandler.iv_cancel.setVisibility(View.INVISIBLE);
            Tools.setImageLoader(curItem.getDrawableResUri(), viewHandler.iv_picture);
            // Clears any record touch listener a recycled view may still carry.
            viewHandler.iv_picture.setOnTouchListener(null);
        } else if (curItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
            // The record tile is drawn only at position 0; at any other position the view is
            // returned unchanged.
            if (position != 0) {
               return convertView;
            }
            // The idle record tile is shown as a plain image that reacts to press and hold.
            if (curItem.recordStatus == SendItem.RECORD_INIT_STATUS) {
                Tools.setImageLoader(curItem.getDrawableResUri(), viewHandler.iv_picture);
                viewHandler.iv_cancel.setVisibility(View.INVISIBLE);
                viewHandler.iv_picture.setLayoutParams(layoutParams);
                viewHandler.iv_picture.setVisibility(View.VISIBLE);
                viewHandler.rl_record.setVisibility(View.GONE);
                // A final copy so the anonymous touch listener can reach this row's views.
                final ViewHolder viewHolder= viewHandler;
                viewHandler.iv_picture.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                Log.d("SendOrderPictureAdapter", "ACTION_DOWN");
                                // Returning false on ACTION_DOWN means this gesture delivers no
                                // further events here, so no UP arrives to stop a recording.
                                if(!Tools.checkRecordPermission(mContext)){//无系统权限
                                    mHandler.sendEmptyMessage(65527);
                                    return false;
                                }
                                v.setPressed(true);
                                Tools.setImageLoader("drawable://" + R.drawable.record_item_playing, viewHolder.iv_picture);
                                // Keeps the scrolling parent from taking over the gesture while
                                // the finger is held down to record.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                try {
                                    // A second press after a recording has finished only changes
                                    // the icon; it does not start the recorder again.
                                    if (!isRecordFinished) {
                                        recoder.startRecord();
                                        mHandler.sendEmptyMessage(65525);
                                    }
                                    // Returning true is required to receive the later ACTION_UP or
                                    // ACTION_CANCEL.
                                    return true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    v.setPressed(false);
                                    Tools.setImageLoader("drawable://" + R.drawable.record_item, viewHolder.iv_picture);
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    return  false;
                                }
                            }
                            case MotionEvent.ACTION_CANCEL:
                            // Lifting the finger and a cancelled gesture both end the recording.
                            case MotionEvent.ACTION_UP: {
                                Log.d("SendOrderPictureAdapter", "ACTION_UP");
                                v.setPressed(false);
                                Tools.setImageLoader("drawable://" + R.drawable.record_item, viewHolder.iv_picture);
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                // The flag is set before stopRecord so stop runs at most once per
                                // recording, even if both UP and CANCEL arrive.
                                if (!isRecordFinished) {
                                    isRecordFinished = true;
                                    recoder.stopRecord(mContext);
                                }

                                return true;
                            }
                            default:
                                return false;

                        }
                    }


                });
            } else if (curItem.recordStatus == SendItem.RECORD_FINISH_STATUS || curItem.recordStatus == SendItem.RECORD_PLAY_OVER) {
                // Used for both the just-recorded and the played-to-end states, with the length
                // shown as seconds followed by a quote mark.
                viewHandler.tv_record_length.setText(curItem.audioLen + "\"");
                viewHandler.iv_cancel.setVisibility(View.VISIBLE);
                viewHandler.rl_record.setVisibility(View.VISIBLE);
                viewHandler.iv_picture.setVisibility(View.GONE);



                viewHandler.rl_record.setLayoutParams(layoutParams);
                // The play button is the tile width divided by 2.37, so a 238px tile gives (int)
                // 100.42 = 100px, centred with the progress ring laid over it.
                int playerWidth = (int) (width / 2.37);
                RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(playerWidth, playerWidth);
                playerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                viewHandler.iv_player.setLayoutParams(playerParams);
                viewHandler.iv_player.setImageResource(R.drawable.voice_begin);
                viewHandler.progressBar.setLayoutParams(playerParams);
                viewHandler.progressBar.setProgress(0);
                // Redrawing this state halts any playback still running.
                if (player != null && player.isPlaying()) {
                    player.stopPlay();
                }
                // Covers a FINISH status set from outside while the recorder is still running: it
                // marks the recording finished, notifies the handler with 65286, then stops the
                // recorder.
                if (curItem.recordStatus == SendItem.RECORD_FINISH_STATUS && !isRecordFinished) {
                    isRecordFinished = true;
                    mHandler.sendEmptyMessage(65286);
                    recoder.stopRecord(mContext);
                }
            } else if (curItem.recordStatus == SendItem.PLAYING) {
                // Same layout as the finished state, but with the playing icon and live progress.
                viewHandler.tv_record_length.setText(curItem.audioLen + "\"");
                viewHandler.iv_cancel.setVisibility(View.VISIBLE);
                viewHandler.rl_record.setVisibility(View.VISIBLE);
                viewHandler.iv_picture.setVisibility(View.GONE);
                viewHandler.rl_record.setLayoutParams(layoutParams);
                int playerWidth = (int) (width / 2.37);
                RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(playerWidth, playerWidth);
                playerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                viewHandler.iv_player.setLayoutParams(playerParams);
                viewHandler.iv_player.setImageResource(R.drawable.voice_play);
                viewHandler.progressBar.setLayoutParams(playerParams);
                if (player != null) {
                    // Progress is counted in tenths of a second. A 4500 ms clip gives a max of 45,
                    // so curItem.progress must use the same unit.
                    int max = player.getMaxMilliseconds() / 100;
                    viewHandler.progressBar.setMax(max);
                    viewHandler.progressBar.setProgress(curItem.progress);
                }
            }
            // Set in every record state, including the idle one, where the player view is hidden.
            viewHandler.iv_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    playOrStop(v, position );
                }
            });

            viewHandler.iv_cancel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){

                    // Playback is stopped before deletion, and the flag is cleared so the next
                    // press can record again.
                    if (player != null && player.isPlaying()) {
                        player.stopPlay();
                    }
                    isRecordFinished = false;
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = position;
                    // 65287 asks the handler to delete the recording at arg1.
                    msg.what = 65287;
                    mHandler.sendMessage(msg);//删除录音
                }
            });
        } else {
            viewHandler.iv_picture.setLayoutParams(layoutParams);
            viewHandler.iv_picture.setVisibility(View.VISIBLE);
            // Removes a record touch listener left on a recycled view.
            viewHandler.iv_picture.setOnTouchListener(null);
            viewHandler.rl_record.setVisibility(View.GONE);
            viewHandler.iv_cancel.setVisibility(View.VISIBLE);
            viewHandler.iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = position;
                    // 65294 asks the handler to delete the picture at arg1.
                    msg.what = 65294;
                    mHandler.sendMessage(msg);//删除图片
                }
            });
            // 录音项播放时不重新加载图片
            if (mDatas.get(0).recordStatus != SendItem.PLAYING) {
                // Skipped while the record tile is playing, because every notifyDataSetChanged for
                // progress would otherwise reload each picture. This check assumes index 0 holds
                // the record item.
                Tools.setImageLoader(mDatas.get(position).path, viewHandler.iv_picture);
            }
        }
        return convertView;
    }
    /**
     * Whether this holds an audio length above 0 decides if playback downloads mCanInfo.audio or
     * plays the item's own path.
     */
    public void setCanInfo(CanInfo canInfo) {
        this.mCanInfo = canInfo;
    }
    /**
     * Toggles playback. A tap while playing stops it, resets the icon and sends 16769826.
     * Otherwise it plays either the local recording or the remote one.
     */
    private void playOrStop(View v, int position) {
        if (player != null && player.isPlaying()) {
            player.stopPlay();
            ((ImageView) v).setImageResource(R.drawable.voice_begin);
            mHandler.sendEmptyMessage(16769826);
        } else {
            // A null mCanInfo or a length of 0 or less means the audio is the locally recorded
            // file at the item's path.
            if (mCanInfo == null || mCanInfo.audioLen <= 0) {
                if (player == null) {
                    player = new AudioPlayer();
                }
                player.setUpdateSeconds(false);
                player.startPlay(mDatas.get(position).path, mHandler);
                ((ImageView) v).setImageResource(R.drawable.voice_play);
            } else {
                downloadRecord(v);
            }
        }

    }

    /**
     * Stops playback only when a player exists and is playing; the recorder is left alone.
     */
    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stopPlay();
        }
    }

    /**
     * Lets the owner re-enable recording, for example after removing the recorded item through the
     * handler.
     */
    public void setRecordFinished(boolean recordFinished) {
        this.isRecordFinished = recordFinished;
    }

    /**
     * Requires a non-null mCanInfo. The URL combines the current user's uid with mCanInfo.audio,
     * and a local copy of that URL is played without downloading.
     */
    public void downloadRecord(final View view) {
        loadUrl = UpLoadingUtils.getRecordURL(UserInfoManager.instance.getMyUserInfo().uid, mCanInfo.audio);
        if (UpLoadingUtils.isLocalFileExist(loadUrl)) {
            if (player == null) {
                player = new AudioPlayer();
            }
            player.setUpdateSeconds(false);
            player.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);

        } else {
            // Only completion is handled; the prepare, progress, pause and error callbacks do
            // nothing.
            UpLoadingUtils.downLoadRecord(loadUrl, new DownloadTaskListener() {
                        @Override
                        public void onPrepare(DownloadTask downloadTask) {

                        }

                        @Override
                        public void onStart(DownloadTask downloadTask) {

                        }

                        @Override
                        public void onDownloading(DownloadTask downloadTask) {
                        }

                        @Override
                        public void onPause(DownloadTask downloadTask) {

                        }

                        @Override
                        public void onCompleted(DownloadTask downloadTask) {
                            // The player is created lazily here as well, because the download may
                            // finish before any local playback has run.
                            if (player == null) {
                                player = new AudioPlayer();
                            }
                            player.setUpdateSeconds(false);
                            player.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
                            ((ImageView) view).setImageResource(R.drawable.voice_play);

                        }

                        @Override
                        public void onError(DownloadTask downloadTask, int errorCode) {

                        }
                    }

            );

        }
    }
    /**
     * Caches one row's child views for reuse through the view tag.
     */
    class ViewHolder {
        public RelativeLayout rl_root;
        public RelativeLayout rl_record;
        public ImageView iv_cancel;
        public SimpleDraweeView iv_picture;
        public RoundProgressBar progressBar;
        public ImageView  iv_player;
        public TextView   tv_record_length;
    }
}
