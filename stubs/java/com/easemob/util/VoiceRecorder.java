/*
 * Stand-in for the Easemob chat SDK's VoiceRecorder: records the microphone with MediaRecorder to an
 * AMR file under the app's files (voice/), named after the user and the start time.
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
    /** What stopRecoding answers when nothing was recorded (no permission to record). */
    private static final int NO_PERMISSION = -1011;

    private MediaRecorder recorder;
    private File file;
    private long startTime;

    /** The handler is the screen's; this recorder sends it nothing. */
    public VoiceRecorder(Handler handler) {
    }

    /** Starts recording for user; answers the file's path. */
    public String startRecording(String appKey, String user, Context context) throws IOException {
        discardRecording();
        File dir = new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        startTime = System.currentTimeMillis();
        file = new File(dir, getVoiceFileName(user));
        file.createNewFile();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        return file.getAbsolutePath();
    }

    /** Stops; answers the length in whole seconds, or -1011 when no sound reached the file. */
    public int stopRecoding() {
        if (recorder == null) return 0;
        release();
        if (!file.isFile() || file.length() == 0) return NO_PERMISSION;
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public void discardRecording() {
        if (recorder == null) return;
        release();
        if (file != null) file.delete();
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public String getVoiceFileName(String user) {
        return user + startTime + ".amr";
    }

    private void release() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: the file stays empty
        }
        recorder.release();
        recorder = null;
    }
}
