/*
 * Records microphone audio to a given file as AMR-NB in a 3GP container and reports through the
 * caller's Handler. startRecord starts the recorder and the amplitude polling. stopRecord works
 * out the length, checks the file and sends one result message before stopping the recorder, and
 * release tears the recorder down.
 */
package com.zennetra.youwo.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class AudioRecoder {
    public static final String TAG = "AudioRecoder";
    private String mRecordFileName;
    private Handler mHandler;
    private MediaRecorder mRecoder;
    private long beginRecordTime = 0;
    private long endRecordTime = 0;
    private long recordTimes = 0;

    /**
     * 录音振幅
     */
    private Runnable amplitudeRunnable = new Runnable() {
        public void run() {
            getMaxAmplitude();
        }
    };

    public AudioRecoder(String recordFileName, Handler handler) {
        this.mRecordFileName = recordFileName;
        this.mHandler = handler;
    }

    public void startRecord() {
        Log.d(TAG, "startRecord");

        // The recorder is created on first use and reset on later calls, so one instance can
        // record repeatedly into the same file.
        if (mRecoder == null) {

            mRecoder = new MediaRecorder();
        } else {
            mRecoder.reset();
        }
        mRecoder.setAudioSource(MediaRecorder.AudioSource.MIC);

        mRecoder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecoder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        if (null != mRecordFileName) {
            mRecoder.setOutputFile(mRecordFileName);
        }

        // Cleared first so that a failed prepare or start leaves recordTimes at 0 in stopRecord.
        beginRecordTime = 0;
        try {
            mRecoder.prepare();
            mRecoder.start();
            // The start time is set and amplitude polling is posted only if start() succeeds.
            beginRecordTime = System.currentTimeMillis();
            mHandler.post(amplitudeRunnable);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止录音
     */
    public void stopRecord(Context context) {
        mHandler.removeCallbacks(amplitudeRunnable);
        endRecordTime = System.currentTimeMillis();
        // Example: begin 1000 ms, end 3500 ms gives 2500 ms, which getRecordTimes truncates to 2
        // s.
        recordTimes = beginRecordTime > 0 ? endRecordTime - beginRecordTime : 0;

        File recordFile = new File(mRecordFileName);
        // With no file at all, no message is sent.
        if (recordFile.exists() && recordFile.isFile()) {
            if (recordFile.length() > 0) {
                int length = getRecordTimes();
                // Whole seconds are compared, so anything under 1000 ms sends 65526 and 60999 ms
                // still counts as 60; longer recordings get a toast but still send 65286.
                if (length < 1) {
                    mHandler.sendEmptyMessage(65526);
                    Toast.makeText(context, "录音时间不能少于1s", Toast.LENGTH_SHORT).show();
                } else {
                    if (length > 60) {
                        Toast.makeText(context, "录音时间不能超过60s", Toast.LENGTH_SHORT).show();
                    }
                    mHandler.sendEmptyMessage(65286);
                }

            } else {
                // 有文件，且文件大小为0
                mHandler.sendEmptyMessageDelayed(65527, 500);
            }
        }

        // Listeners are cleared before stop; if stop throws, the recorder is reset instead.
        if (null != mRecoder) {
            try {
                mRecoder.setOnErrorListener(null);
                mRecoder.setOnInfoListener(null);
                mRecoder.setPreviewDisplay(null);
                mRecoder.stop();

            } catch (Exception e) {
                e.printStackTrace();
                mRecoder.reset();
            }
        }

    }

    public void release() {
        mHandler.removeCallbacks(amplitudeRunnable);

        if (mRecoder != null) {
            try {
                // The inner catch keeps a failing stop from skipping reset and release, and the
                // recorder is dropped even if those fail.
                try {
                    mRecoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mRecoder.reset();
                mRecoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecoder = null;
        }
    }

    public int getRecordTimes() {
        return (int) (recordTimes / 1000);
    }

    public long getRecoderMilliseconds() {
        return recordTimes;
    }

    public void reset() {
        // Without the record permission no recording started, so there may be no recorder.
        if (mRecoder != null) {
            mRecoder.reset();
        }
    }

    public void getMaxAmplitude() {
        if (mHandler != null) {
            // Reposts first so polling continues every 100 ms; the peak since the last read is
            // divided by 3000, so 9000 becomes 3.
            mHandler.postDelayed(amplitudeRunnable, 100);
            // 这个值  需要根据不同机型对比测试的到的数值
            int amp = mRecoder.getMaxAmplitude() / 3000;
            Message msg = mHandler.obtainMessage();
            msg.what = 65288;
            msg.arg1 = amp;
            mHandler.sendMessage(msg);
        }

    }
}
