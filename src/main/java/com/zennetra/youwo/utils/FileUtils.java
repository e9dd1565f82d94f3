/*
 * Builds paths for recording files under the app cache directory.
 */
package com.zennetra.youwo.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * 录音临时文件的完整路径：应用缓存目录下的 record 目录加上文件名，例如 ".../cache/record/audio_record.wav"。
     * 目录不存在时创建。
     */
    public static String getRecordFileName(Context context, String name) {
        File dir = new File(context.getCacheDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the path is returned; no file is created here.
        return new File(dir, name).getAbsolutePath();
    }
}
