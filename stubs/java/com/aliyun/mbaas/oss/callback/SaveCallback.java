/* Stand-in for the old Aliyun OSS SDK's SaveCallback: an upload's progress and end, on a background thread. */
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public interface SaveCallback {
    void onSuccess(String objectKey);

    /** Reported once, when everything is sent. */
    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException ossException);
}
